// Stand-in for the Google Mobile Ads (AdMob) SDK's AdListener; not the network itself. See README.
package com.google.android.gms.ads;

/**
 * Declares only onAdFailedToLoad.
 */
public abstract class AdListener {
    /** The load failed with the given error code (3: no fill). */
    public void onAdFailedToLoad(int errorCode) {
    }
}
