package com.zalrara.pluto.nativeads;

import com.google.android.gms.ads.AdListener;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdCardListener;

final class AdMobFailureListener extends AdListener {
    private AdCardListener listener;

    AdMobFailureListener(AdCardListener cardListener) {
        listener = cardListener;
    }

    /**
     * Every AdMob load failure is reported with code 1023. The SDK's own error code appears only
     * in the message text.
     */
    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        AdNotifier.reportNativeError(listener, "admob native ad load failed, admob sdk error code is " + errorCode, 1023);
    }
}
