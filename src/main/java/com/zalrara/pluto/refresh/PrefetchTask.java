/*
 * Delayed job from AdPrefetcher that loads one ad for the same request through a new
 * XmNativeProvider and hands it to CacheFillListener, so the next fetchAd for that placement can
 * be served from the cache.
 */
package com.zalrara.pluto.refresh;

import android.content.Context;

import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.XmNativeProvider;

final class PrefetchTask implements Runnable {
  private Context context;
  private AdRequest adRequest;

  PrefetchTask(Context context, AdRequest adRequest) {
    this.context = context;
    this.adRequest = adRequest;
  }

  public final void run() {
    new XmNativeProvider(context)
        .loadAdList(adRequest, new CacheFillListener(adRequest), 1, false);
  }
}
