package com.ellaria.launcher.picks;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.ellaria.launcher.analytics.Analytics;
import com.ellaria.launcher.analytics.AnalyticsEvent;
import com.ellaria.launcher.plugin.LauncherPlugin;

/**
 * Swift picks plugin
 */
public final class PicksPlugin implements LauncherPlugin {

    /**
     * Launcher
     */
    private final Launcher launcher;

    /**
     * Layout Inflater
     */
    private LayoutInflater inflater;

    /**
     * Swift picks page
     */
    private PicksPage picksPage;

    /**
     * @param launcher The launcher
     */
    public PicksPlugin(Launcher launcher) {
        this.launcher = launcher;
        // The inflater is cached once for createIconView and createMenuView.
        inflater = this.launcher.getLayoutInflater();

        // One page is built here and reused by every call to onClick().
        picksPage = new PicksPage(this.launcher.getBaseContext(), this.launcher);
    }

    @Override
    public final BubbleTextView createIconView(ViewGroup parent) {
        // Passing parent with attachToRoot false applies its layout params to the view without
        // adding it; the caller does the adding.
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.plugin_menu_icon, parent, false);
        view.init();
        return view;
    }

    public final String getTitle() {
        return launcher.getString(R.string.picks_title);
    }

    @Override
    public final boolean onClick() {
        // Record the clicking event
        Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_PLUGIN, "swift_picks");

        picksPage.showLayout();

        return false;
    }

    @Override
    public final BubbleTextView createMenuView() {
        // With a null parent the layout params on the XML root are ignored, so the caller must set
        // them.
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.plugin_icon, null, false);
        view.init();
        return view;
    }

    @Override
    public final Drawable getIcon() {
        return launcher.getBaseContext().getResources().getDrawable(R.mipmap.picks_preview);
    }

    @Override
    public final void release() {

    }
}
