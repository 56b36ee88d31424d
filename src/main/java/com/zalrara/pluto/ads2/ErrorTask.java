/*
 * Captures a listener and a message so that, once posted to a handler, it calls onAction with that
 * message on the handler's thread; the listener must be non-null.
 */
package com.zalrara.pluto.ads2;

import com.zendanex.adsdk.nativeads.AdActionListener;

final class ErrorTask implements Runnable
{
    private AdActionListener listener;
    private String errorMessage;

    ErrorTask(AdActionListener listener, final String errorMessage)
    {
        this.listener = listener;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run()
    {
        this.listener.onAction(this.errorMessage);
    }
}
