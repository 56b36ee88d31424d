package com.zendanex.adsdk.nativeads;

import java.util.List;

public interface NativeAdListLoadListener {
    void onAdListLoaded(List<NativeAd> nativeAds);

    void onAdListError(String message, int errorCode);
}
