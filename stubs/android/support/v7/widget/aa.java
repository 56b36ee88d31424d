// Stand-in for the support library's drawable manager (AppCompat, obfuscated as aa); see README.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class aa {
    private static final aa INSTANCE = new aa();

    public static aa a() {
        return INSTANCE;
    }

    public Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }

    public Drawable a(Context context, int id, boolean failIfNotKnown) {
        return context.getDrawable(id);
    }
}
