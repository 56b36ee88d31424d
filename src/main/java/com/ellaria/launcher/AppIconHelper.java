/*
 * Offers a static lookup of a bitmap for an activity's component name; getActivityIcon returns
 * null for every key, including null.
 */
package com.ellaria.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.util.HashMap;

public final class AppIconHelper
{

    static
    {
        new HashMap<>();
    }

    public static Bitmap getActivityIcon(final ComponentName key)
    {
        if (key != null)
        {
            key.toString();
        }
        return null;
    }
}
