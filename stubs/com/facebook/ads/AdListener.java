// Stand-in for the Facebook Audience Network SDK's AdListener; not the network itself. See README.
package com.facebook.ads;

public interface AdListener {
    /** The ad loaded. */
    void onAdLoaded(Ad ad);

    /** The ad did not load. */
    void onError(Ad ad, AdError error);

    /** A registered view of the ad was clicked. */
    void onAdClicked(Ad ad);
}
