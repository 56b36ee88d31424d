/*
 * Builds a page made of a fixed header and an ad list. The header promotes six apps, each with an
 * installed or not-installed badge. Below it, a list is filled with native ads: the load request's
 * callback, AppsLoadedListener, hands the results to the package-visible adapter field. Clicks on
 * the back button and on the six header items all come to this class's onClick. Back dismisses the
 * page, and each header item opens a store listing and logs an analytics event. The adapter must
 * be created before the ad load starts, because the callback writes straight into it.
 */
package com.ellaria.launcher.picks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.R;
import com.ellaria.launcher.analytics.Analytics;
import com.ellaria.launcher.analytics.AnalyticsEvent;
import com.ellaria.launcher.plugin.PluginViewHolder;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;

/**
 * Swift picks page
 */
public final class PicksPage extends PluginViewHolder {

    /**
     * Context
     */
    private Context context;

    /**
     * List view
     */
    private ListView list;

    /**
     * Swift picks adapter
     */
    PicksAdapter adapter;

    /**
     * Hex puzzle item
     */
    private LinearLayout hexPuzzleItem;

    /**
     * Hex flow item
     */
    private LinearLayout hexFlowItem;

    /**
     * Plumber item
     */
    private LinearLayout plumberItem;

    /**
     * Solitaire item
     */
    private LinearLayout solitaireItem;

    /**
     * Collage item
     */
    private LinearLayout collageItem;

    /**
     * Galaxy font item
     */
    private LinearLayout galaxyFontItem;

    /**
     * Font typeface
     */
    private Typeface typeface = null;

    /**
     * @param context The context
     * @param launcher The launcher
     */
    public PicksPage(Context context, Launcher launcher) {
        // The launcher goes to the base holder, while the context is kept here because every
        // inflation, package check and URL open in this class runs through it.
        super(launcher);

        this.context = context;
    }

    @Override
    public final long getItemId() {
        // Returns the same fixed -1 for every instance instead of an id taken from any state.
        return -1L;
    }

    @Override
    protected final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewFlipper) {
        // With a root given and no attachToRoot flag, the inflated layout is added into
        // viewFlipper, so the findViewById calls below search it through the container.
        layoutInflater.inflate(com.android.launcher3.R.layout.picks_page, viewFlipper);

        list = viewFlipper.findViewById(R.id.picks_list);
        // Routes the back button into this class's onClick, where it leads to dismiss().
        viewFlipper.findViewById(R.id.back_button).setOnClickListener(this);

        // Get the font typeface
        typeface = LauncherAppState.getInstance().getFontManager().getTypeface();

        // Prepare the list view header
        View headerView = View.inflate(context, com.android.launcher3.R.layout.picks_list_header, null);
        // The font manager's typeface is fetched once and shared by the header, the title and the
        // adapter; when it is null every text view keeps its layout font.
        if (typeface != null) {
            ((TextView) headerView.findViewById(R.id.header_title_2)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.header_title_3)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.header_title_4)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.header_title_5)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.header_title_6)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.header_title_7)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.hex_puzzle)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.galaxy_font)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.hex_puzzle_subtitle)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.collage_subtitle)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.plumber_subtitle)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.solitaire_subtitle)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.galaxyfont_subtitle)).setTypeface(typeface);
            ((TextView) headerView.findViewById(R.id.collage)).setTypeface(typeface);
        }
        // Check if Hex puzzle is installed
        if (AppUtils.isPackageInstalled(context, "com.framo.hexpuzzle")) {
            ((ImageView) headerView.findViewById(R.id.hex_puzzle_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_installed);
        } else {
            ((ImageView) headerView.findViewById(R.id.hex_puzzle_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_not_installed);
        }
        // Check if FlowHex is installed
        if (AppUtils.isPackageInstalled(context, "com.framo.hexflow")) {
            ((ImageView) headerView.findViewById(R.id.hex_flow_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_installed);
        } else {
            ((ImageView) headerView.findViewById(R.id.hex_flow_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_not_installed);
        }
        // Check if Plumber is installed
        if (AppUtils.isPackageInstalled(context, "com.zendanex.plumber")) {
            ((ImageView) headerView.findViewById(R.id.plumber_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_installed);
        } else {
            ((ImageView) headerView.findViewById(R.id.plumber_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_not_installed);
        }
        // Check if Solitaire is installed
        if (AppUtils.isPackageInstalled(context, "com.framo.game.solitaire")) {
            ((ImageView) headerView.findViewById(R.id.solitaire_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_installed);
        } else {
            ((ImageView) headerView.findViewById(R.id.solitaire_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_not_installed);
        }
        // Check if Collage is installed
        if (AppUtils.isPackageInstalled(context, "com.zendanex365.collage")) {
            ((ImageView) headerView.findViewById(R.id.collage_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_installed);
        } else {
            ((ImageView) headerView.findViewById(R.id.collage_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_not_installed);
        }
        // Check if Galaxy font is installed
        if (AppUtils.isPackageInstalled(context, "com.monotype.android.font.fontpack.only.galaxyfont")) {
            ((ImageView) headerView.findViewById(R.id.galaxy_font_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_installed);
        } else {
            ((ImageView) headerView.findViewById(R.id.galaxy_font_status)).
                    setImageResource(com.android.launcher3.R.drawable.picks_header_not_installed);
        }

        // Install badges above are set only while the view is being created; nothing in this class
        // refreshes them if a package is installed while the page is open.
        hexPuzzleItem = headerView.findViewById(R.id.hex_puzzle_item);
        hexFlowItem = headerView.findViewById(R.id.hex_flow_item);
        plumberItem = headerView.findViewById(R.id.plumber_item);
        solitaireItem = headerView.findViewById(R.id.solitaire_item);
        collageItem = headerView.findViewById(R.id.collage_item);
        galaxyFontItem = headerView.findViewById(R.id.galaxy_font_item);

        // All six items share this listener and are told apart by view id in onClick, so each
        // item's id must match one of its case labels.
        hexPuzzleItem.setOnClickListener(this);
        hexFlowItem.setOnClickListener(this);
        plumberItem.setOnClickListener(this);
        solitaireItem.setOnClickListener(this);
        collageItem.setOnClickListener(this);
        galaxyFontItem.setOnClickListener(this);

        // The header is added before setAdapter, which older ListView versions require. ListView
        // then offsets positions by the header, so the adapter's own positions start at the first
        // ad.
        list.addHeaderView(headerView);

        // Prepare the list view adapter
        adapter = new PicksAdapter(context, typeface);
        // The adapter must exist before loadAdList below, because AppsLoadedListener calls
        // adapter.setApps. Until that callback arrives, getCount returns 0 and only the header
        // shows.
        list.setAdapter(adapter);

        // Load picks
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_picks_apps").setSource("XM"),
                new AppsLoadedListener(this));

        // Title
        if (typeface != null) {
            ((TextView) viewFlipper.findViewById(R.id.title_view)).setTypeface(typeface);
        }

        // Returns the container that received the inflated layout, not the inflated child itself.
        return viewFlipper;
    }

    /**
     * Passes the container layout to the base holder, which does the showing. This is what
     * PicksPlugin.onClick calls each time the plugin is opened.
     */
    public final void showLayout() {
        super.showLayout(com.android.launcher3.R.layout.picks_page_container);
    }

    @Override
    public final void onClick(View v) {
        // Ids with no case here fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.back_button:
                // Back closes the page without logging an analytics event, unlike the other cases.
                dismiss();
                break;
            case R.id.hex_puzzle_item:
                AppUtils.openUrl(context, "market://details?id=com.framo.hexpuzzle&referrer=utm_source%3DSwift%26utm_medium%3Dcpc");
                // The analytics label is the literal given in each case and is not derived from
                // the view id or the package name.
                Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_APP, "hex_puzzle");
                break;
            case R.id.hex_flow_item:
                AppUtils.openUrl(context, "market://details?id=com.framo.hexflow&referrer=utm_source%3DSwift%26utm_medium%3Dcpc");
                Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_APP, "flow_hex");
                break;
            case R.id.plumber_item:
                AppUtils.openUrl(context, "market://details?id=com.zendanex.plumber&referrer=utm_source%3DSwift%26utm_medium%3Dcpc");
                Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_APP, "the_cube_legend");
                break;
            case R.id.solitaire_item:
                AppUtils.openUrl(context, "market://details?id=com.framo.game.solitaire&referrer=utm_source%3DSwift%26utm_medium%3Dcpc");
                Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_APP, "solitaire");
                break;
            case R.id.collage_item:
                AppUtils.openUrl(context, "market://details?id=com.zendanex365.collage&referrer=utm_source%3DSwift%26utm_medium%3Dcpc");
                Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_APP, "collage_maker");
                break;
            case R.id.galaxy_font_item:
                AppUtils.openUrl(context, "market://details?id=com.monotype.android.font.fontpack.only.galaxyfont&referrer=utm_source%3DSwift%26utm_medium%3Dcpc");
                Analytics.getInstance().logEvent(AnalyticsEvent.CLICK_APP, "galaxy_font");
                break;
        }
    }
}
