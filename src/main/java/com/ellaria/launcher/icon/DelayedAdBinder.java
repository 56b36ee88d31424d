/*
 * Runs on the polling thread. It spins until 1.5 s have passed since the card was built; then, if
 * the card is still showing, it dismisses the card and releases its ad. It clears the field
 * afterwards, so a later run skips the release. An IllegalArgumentException from the release is
 * swallowed.
 */
package com.ellaria.launcher.icon;

import com.zalrara.pluto.ads.NativeAdAgent;

final class DelayedAdBinder implements Runnable
{
    private AdLoadListener listener;

    DelayedAdBinder(final AdLoadListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        // Busy-waits until 1.5 s have passed since the card was built
        for (long now = System.currentTimeMillis(); now - listener.startTime < 1500L; now = System
                .currentTimeMillis())
        {
        }
        if (listener.owner.isShowing())
        {
            listener.owner.dismiss();
            try
            {
                if (listener.owner.nativeAd != null)
                {
                    NativeAdAgent.releaseAd(listener.owner.nativeAd);
                    listener.owner.nativeAd = null;
                }
            }
            catch (IllegalArgumentException ex)
            {
            }
        }
    }
}
