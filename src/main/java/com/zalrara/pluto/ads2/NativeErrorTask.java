/*
 * Carries a failure message and code to onAdFailed when run. AdNotifier.reportNativeError posts it
 * to the main handler after checking that the listener is non-null.
 */
package com.zalrara.pluto.ads2;

import com.zendanex.adsdk.nativeads.AdCardListener;

final class NativeErrorTask implements Runnable
{
    private AdCardListener listener;
    private String errorMessage;
    private int errorCode;

    NativeErrorTask(AdCardListener listener, String errorMessage, int errorCode)
    {
        this.listener = listener;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    @Override
    public final void run()
    {
        this.listener.onAdFailed(this.errorMessage, this.errorCode);
    }
}
