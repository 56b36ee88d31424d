/*
 * Listener that discards both success and failure, for a scheduled load whose result nobody reads.
 */
package com.zalrara.pluto.refresh;

import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.NativeAd;

final class NoopAdListener implements AdCardListener {
  NoopAdListener() {
  }

  public final void onAdLoaded(NativeAd ad) {
  }

  public final void onAdFailed(String errorMessage, int errorCode) {
  }
}
