// Stand-in for the Google Mobile Ads (AdMob) SDK's NativeAdOptions; not the network itself. See README.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    /**
     * Has no option setters here.
     */
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
