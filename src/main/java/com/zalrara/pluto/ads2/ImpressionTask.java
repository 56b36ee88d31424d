/*
 * Wraps a listener so a handler calls its onEvent on the handler's thread;
 * AdNotifier.reportImpression posts it.
 */
package com.zalrara.pluto.ads2;

import com.zendanex.adsdk.nativeads.AdEventListener;

final class ImpressionTask implements Runnable
{
    private AdEventListener listener;

    ImpressionTask(AdEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.onEvent();
    }
}
