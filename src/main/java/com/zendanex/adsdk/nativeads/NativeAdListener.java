package com.zendanex.adsdk.nativeads;

import java.util.List;

public interface NativeAdListener {
    void onAdsLoaded(List<NativeAd> nativeAds);
}
