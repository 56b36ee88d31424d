/*
 * Holds static timestamps shared across the SDK and preloads a loading image from the configured
 * server.
 */
package com.zalrara.pluto.preload;

import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.preload.DeviceInfo;

public final class LoadingPreloader {
  /**
   * Read by AdRouter.requestAd; while it stays 0, every request sees the config as stale.
   */
  public static long lastRefreshTime = 0;
  public static long lastShowTime = 0;

  public static void preloadLoadingImage() {
    DeviceInfo.preloadImage(AdConfigDefaults.serverUrl + "/img/loading.jpg");
  }

}
