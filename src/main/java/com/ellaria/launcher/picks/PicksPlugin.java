package com.ellaria.launcher.picks;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.du;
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
    private final du launcher;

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
    public PicksPlugin(du launcher) {
        this.launcher = launcher;
        // The inflater is cached once for createShortcut and createWidget.
        inflater = this.launcher.getLayoutInflater();

        // One page is built here and reused by every call to open().
        picksPage = new PicksPage(this.launcher.getBaseContext(), this.launcher);
    }

    @Override
    public final BubbleTextView createShortcut(ViewGroup viewGroup) {
        // Passing viewGroup with attachToRoot false applies its layout params to the view without
        // adding it; the caller does the adding.
        BubbleTextView view = (BubbleTextView) inflater.inflate(2130968613, viewGroup, false);
        view.a();
        return view;
    }

    public final String getTitle() {
        return launcher.getString(2131361975);
    }

    @Override
    public final boolean open() {
        // Record the clicking event
        Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_PLUGIN, "swift_picks");

        picksPage.showLayout();

        return false;
    }

    @Override
    public final BubbleTextView createWidget() {
        // With a null parent the layout params on the XML root are ignored, so the caller must set
        // them.
        BubbleTextView view = (BubbleTextView) inflater.inflate(2130968636, null, false);
        view.a();
        return view;
    }

    @Override
    public final Drawable getPreview() {
        return launcher.getBaseContext().getResources().getDrawable(2130903049);
    }

    @Override
    public final void release() {

    }
}
