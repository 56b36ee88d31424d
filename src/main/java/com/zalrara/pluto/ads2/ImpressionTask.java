package com.zalrara.pluto.ads2;

import com.zendanex.adsdk.nativeads.AdEventListener;

/**
 * Calls the listener's onEvent when run. The listener must be non-null.
 */
final class ImpressionTask implements Runnable
{
    private AdEventListener ad;

    ImpressionTask(AdEventListener listener)
    {
        this.ad = listener;
    }

    @Override
    public final void run()
    {
        this.ad.onEvent();
    }
}
