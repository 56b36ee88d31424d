/*
 * Delivers the captured ad, possibly null, to onAdLoaded when run. AdNotifier.reportNativeLoaded
 * posts it so that the callback runs on the main thread.
 */
package com.zalrara.pluto.ads2;

import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

final class NativeLoadedTask implements Runnable
{
    private AdCardListener listener;
    private NativeAd nativeAd;

    NativeLoadedTask(AdCardListener listener, NativeAd nativeAd)
    {
        this.listener = listener;
        this.nativeAd = nativeAd;
    }

    @Override
    public final void run()
    {
        this.listener.onAdLoaded(this.nativeAd);
    }
}
