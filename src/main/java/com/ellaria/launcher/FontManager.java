/*
 * Supplies the typeface the launcher draws text with. It prefers a font file at a user-chosen path
 * and falls back to the bundled Roboto asset. The constructor reads the path and an enable flag
 * from the private prefs file, and setCustomFontPath writes them back. getTypeface caches its
 * result in typeface, and fontStale or an empty cache makes it reload the custom font on the next
 * call. Disabling the custom font clears the cache, so the default is loaded instead.
 */
package com.ellaria.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class FontManager
{
    private Context context;
    private boolean fontStale;
    private String customFontPath = "";
    private boolean customFontEnabled;
    private Typeface typeface;

    public FontManager(final Context context)
    {
        this.context = context;
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.ellaria.launcher.prefs", Context.MODE_PRIVATE);
        this.customFontPath = sharedPreferences.getString("CUSTOM_FONT_PATH", "");
        // The key pref_resetCustomFont serves as the enable flag and defaults to true, so with no
        // saved prefs the custom path is tried first; an empty path then gives no custom font.
        this.customFontEnabled = sharedPreferences.getBoolean("pref_resetCustomFont", true);
    }

    /**
     * Returns null when the path is empty or when both createFromFile attempts throw.
     */
    private Typeface loadCustomTypeface()
    {
        Typeface customTypeface = null;
        if (!TextUtils.isEmpty( this.customFontPath))
        {
            final File file = new File(this.customFontPath);
            try
            {
                customTypeface = Typeface.createFromFile(file);
            }
            catch (Exception e)
            {
                try
                {
                    customTypeface = Typeface.createFromFile(file);
                }
                catch (Exception ex) {
                    Log.e("FontManager", "load font error");
                }
            }
        }
        return customTypeface;
    }

    /**
     * Returns null only when both attempts to build the bundled fonts/Roboto-Regular.ttf asset
     * throw.
     */
    private Typeface loadDefaultTypeface()
    {
        Typeface defaultTypeface;
        try
        {
            defaultTypeface = Typeface.createFromAsset( this.context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        catch (Exception e)
        {
            try
            {
                defaultTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Regular.ttf");
            }
            catch (Exception ex)
            {
                Log.e("FontManager", "bind font error");
                defaultTypeface = null;
            }
        }
        return defaultTypeface;
    }
    
    /**
     * Example: with the custom font enabled and an empty cache, a readable file is cached and
     * returned. If that file fails to load, the default is cached instead, and because fontStale
     * is now false and the cache is non-null, the custom file is not tried again until fontStale
     * is set or the cache is cleared.
     */
    public final Typeface getTypeface()
    {
        if (this.customFontEnabled && (this.fontStale || this.typeface == null))
        {
            this.typeface = loadCustomTypeface();
            this.fontStale = false;
        }
        if (this.typeface == null)
        {
            this.typeface = this.loadDefaultTypeface();
        }
        return this.typeface;
    }

    public final void setCustomFontEnabled(final boolean enabled)
    {
        this.customFontEnabled = enabled;
        if (!this.customFontEnabled)
        {
            this.typeface = null;
            this.fontStale = true;
        }
    }

    /**
     * Returns false and changes nothing when no file exists at path; a null path throws from the
     * File constructor. Otherwise it stores the path, turns the custom font on and saves both with
     * a synchronous commit. It returns whether getTypeface, which reloads because fontStale is
     * set, yields any typeface, and that can be the default when the new file fails to load.
     */
    public final boolean setCustomFontPath(final String path)
    {
        boolean hasTypeface = false;
        if (!new File(path).exists())
        {
            Log.e("FontManager", "custom font not found with path:" + path);
        }
        else
        {
            this.customFontPath = path;
            this.fontStale = true;
            this.customFontEnabled = true;
            final SharedPreferences.Editor editor = context
                    .getSharedPreferences("com.ellaria.launcher.prefs", Context.MODE_PRIVATE).edit();
            editor.putString("CUSTOM_FONT_PATH", this.customFontPath);
            editor.putBoolean("pref_resetCustomFont", true);
            editor.commit();
            if (this.getTypeface() != null)
            {
                hasTypeface = true;
            }
        }
        return hasTypeface;
    }
}
