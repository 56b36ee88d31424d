/*
 * Adapts a list-load listener to a single-ad card listener: on success it forwards the first ad in
 * the list, and on error the message and code, both through BlowfishCipher's post helpers instead
 * of calling the listener directly.
 */
package com.zalrara.pluto.refresh;

import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListLoadListener;
import com.zendanex.adsdk.preload.BlowfishCipher;

import java.util.List;

final class PrefetchCallback implements NativeAdListLoadListener {
  private AdCardListener callback;

  PrefetchCallback(AdCardListener callback) {
    this.callback = callback;
  }

  public final void onAdListError(String errorMessage, int errorCode) {
    BlowfishCipher.postAdError(callback, errorMessage, errorCode);
  }

  public final void onAdListLoaded(List<NativeAd> ads) {
    // Only the first ad is passed on; any others are dropped.
    BlowfishCipher.postAdLoaded(callback, ads.get(0));
  }
}
