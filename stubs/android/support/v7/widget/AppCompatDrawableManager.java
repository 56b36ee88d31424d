// Stand-in for the support library's AppCompatDrawableManager (AppCompat); see README.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {
    private static final AppCompatDrawableManager INSTANCE = new AppCompatDrawableManager();

    public static AppCompatDrawableManager get() {
        return INSTANCE;
    }

    public Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /**
     * failIfNotKnown is ignored and no tint is applied, unlike AppCompat's manager.
     */
    public Drawable getDrawable(Context context, int id, boolean failIfNotKnown) {
        return context.getDrawable(id);
    }
}
