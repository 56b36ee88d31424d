package com.ellaria.launcher.picks;

import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;

import java.util.List;

/**
 * Listener for picks apps loaded event
 */
final class AppsLoadedListener implements NativeAdListener {

    /**
     * Swift picks page
     */
    private PicksPage page;

    /**
     * @param page Swift picks page
     */
    AppsLoadedListener(final PicksPage page) {
        this.page = page;
    }

    @Override
    public final void onAdsLoaded(final List<NativeAd> nativeAdList) {
        // Relies on onCreateView having set page.adapter before issuing the load; a null list
        // leaves the list empty because getCount returns 0.
        page.adapter.setApps(nativeAdList);
    }
}
