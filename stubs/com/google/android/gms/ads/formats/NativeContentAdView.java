// Stand-in for the Google Mobile Ads (AdMob) SDK's NativeContentAdView; not the network itself: a click on the
// view is counted on the ad it shows (the network's record of the click). See README.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Has no asset setters such as setHeadlineView here.
 */
public class NativeContentAdView extends FrameLayout {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setNativeAd(final NativeContentAd ad) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.clicks++;
            }
        });
    }
}
