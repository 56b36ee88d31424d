// Stand-in for the Google Mobile Ads (AdMob) SDK's AdRequest; not the network itself. See README.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * Has only build() here.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
