/*
 * Runs on the alarm broadcast and requests an XM ad for placement "magic_oid" through
 * NativeAdAgent, discarding the result through NoopAdListener; without a prior init the request
 * fails silently into that listener.
 */
package com.zalrara.pluto.refresh;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;

final class RefreshAdTask implements Runnable {
  RefreshAdTask() {
  }

  public final void run() {
    NativeAdAgent.loadAd(AdRequestBuilder.create("magic_oid").setSource("XM"),
                         new NoopAdListener());
  }
}
