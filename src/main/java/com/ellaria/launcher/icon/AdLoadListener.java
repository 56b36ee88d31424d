/*
 * Remembers which card was built and when. Its action callback ignores the result string and posts
 * a DelayedAdBinder to the polling thread, so the wait never runs on the caller's thread.
 */
package com.ellaria.launcher.icon;

import com.zendanex.adsdk.nativeads.AdActionListener;

final class AdLoadListener implements AdActionListener
{

    final AdCardHolder owner;
    final long startTime;

    AdLoadListener(final AdCardHolder owner, final long startTime)
    {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public final void onAction(final String result)
    {
        BackgroundThreads.getInstance().pollingHandler.post(new DelayedAdBinder(this));
    }
}
