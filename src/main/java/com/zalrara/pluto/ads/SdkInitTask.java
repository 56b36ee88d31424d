/*
 * Background job posted by the AdRouter constructor that loads stored ad config and then requests
 * a fresh copy, in that order.
 */
package com.zalrara.pluto.ads;

import android.content.Context;

import com.zendanex.adsdk.config.AdConfig;

final class SdkInitTask implements Runnable {
  private Context context;

  SdkInitTask(Context context) {
    this.context = context;

  }

  @Override public final void run() {
    AdConfig.loadConfig(context);
    AdConfig.requestConfig(context);
  }
}
