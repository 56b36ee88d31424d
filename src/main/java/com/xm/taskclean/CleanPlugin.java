/*
 * A launcher plugin that frees memory on a tap. onClick loads a native ad into the card, binds
 * CleanService on the first use or calls startClean on the bound service, and starts the icon
 * animation, whose end shows the card. The service reference and the bound flag are written by
 * CleanConnection, and release unbinds. getIcon must have run before onClick, because onClick uses
 * the drawable it creates.
 */
package com.xm.taskclean;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.plugin.LauncherPlugin;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;

public final class CleanPlugin implements LauncherPlugin {
    private final Launcher launcher;
    private LayoutInflater inflater;

    /**
     * Set and cleared by CleanConnection. It is valid only while bound is true.
     */
    CleanService service;
    boolean bound = false;
    private String placementId;
    private ServiceConnection connection;

    private CleanDrawable drawable;

    /**
     * Passed as the ad listener to every load and bound by CleanDrawable after each animation.
     */
    CleanCardView card;

    public CleanPlugin(Launcher launcher) {
        this.connection = new CleanConnection(this);
        // The same string is logged as the analytics label when the card's ad is tapped.
        this.placementId = "launcher_plugin_clean";
        this.launcher = launcher;
        this.inflater = this.launcher.getLayoutInflater();
        this.card = new CleanCardView(this.launcher);
    }

    public final Context getContext() {
        return launcher.getBaseContext();
    }

    @Override
    public final BubbleTextView createIconView(ViewGroup parent) {
        BubbleTextView iconView = (BubbleTextView)inflater.
                inflate(R.layout.plugin_menu_icon, parent, false);
        iconView.init();
        return iconView;
    }

    public final String getTitle() {
        return this.launcher.getString(R.string.task_clean);
    }

    @Override
    public final boolean onClick() {
        Log.i("TAG", "onClick>>>>>");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.launcher);
        int clickCount;
        if (preferences != null) {
            // The click count is kept in the default shared preferences and starts from 0.
            clickCount = preferences.getInt("click_clean_plugin", 0);
        } else {
            clickCount = 0;
        }
        // The first clicks request ads on the clean topic
        if (clickCount < 3) {
            NativeAdAgent.loadAd(AdRequestBuilder.
                    create(this.placementId).setTopic("topic-clean").setSource("XM"), this.card);
        } else {
            NativeAdAgent.loadAd(AdRequestBuilder.
                    create(this.placementId).setSource("XM"), this.card);
        }
        clickCount++;
        if (preferences != null) {
            preferences.edit().putInt("click_clean_plugin", clickCount).apply();
        }

        // The first click binds with BIND_AUTO_CREATE, and CleanConnection then starts the clean.
        // Later clicks call the service directly.
        if (!this.bound) {
            Intent intent = new Intent(this.launcher, CleanService.class);
            this.launcher.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        } else {
            this.service.startClean();
        }
        CleanDrawable drawable = this.drawable;
        // If a run is already in progress, the click neither restarts the animation nor sets
        // cleaning again.
        if (drawable.animator.tryStart()) {
            drawable.cleaning = true;
            drawable.invalidateSelf();
        }
        return false;
    }

    @Override
    public final BubbleTextView createMenuView() {
        BubbleTextView menuView = (BubbleTextView)inflater.
                inflate(R.layout.plugin_icon, null, false);
        menuView.init();
        return menuView;
    }

    @Override
    public final Drawable getIcon() {
        if (this.drawable == null) {
            this.drawable = new CleanDrawable(this);
        }
        return this.drawable;
    }

    @Override
    public final void release() {
        // Unbinds only when bound. The flag is cleared here because onServiceDisconnected is not
        // called for an unbind the client asks for.
        if (this.bound) {
            this.launcher.unbindService(this.connection);
            this.bound = false;
        }
    }
}
