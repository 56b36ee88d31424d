/*
 * Static entry point for the app: init creates the single AdRouter, and every other call checks
 * its arguments, delegates to that router and turns missing init, null arguments or thrown
 * exceptions into callbacks on the supplied listener plus an exception report. init must run
 * first; trackImpression, registerView and releaseAd do not check for it, and any exception from a
 * missing router is caught and reported.
 */
package com.zalrara.pluto.ads;

import android.content.Context;
import android.view.View;

import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.report.AdDataUtil;
import com.zendanex.adsdk.report.AdReporter;

public final class NativeAdAgent {
  private static Context appContext = null;

  /**
   * Set by init and never reset, so isInitialized tells whether init has run at least once.
   */
  private static boolean initialized = false;

  private static AdRouter adRouter;

  public static void init(Context context) {
    initialized = true;
    appContext = context;
    adRouter = new AdRouter(context);
  }

  public static void loadAdList(AdRequest adRequest, NativeAdListener listener) {
    // Every failure path here signals the listener through AdNotifier.reportClick, with no message
    // or code.
    if (appContext == null) {
      AdNotifier.reportClick(listener);
      return;
    }
    try {
      if (adRequest == null) {
        AdNotifier.reportClick(listener);
      } else {
        adRouter.loadXmAd(adRequest, listener);
      }
    } catch (Exception e) {
      AdNotifier.reportClick(listener);
      AdReporter.reportException(appContext, e);
    }
  }

  public static void loadAd(AdRequest adRequest, AdCardListener listener) {
    if (appContext == null) {
      // Error codes: 1019 before init, 1010 for a null request, 1007 for a thrown exception with
      // its stack trace in the message; 1024 for throttling comes from AdRouter.
      AdNotifier
          .reportNativeError(listener, "SolarADAgent didn't init yet.",
                             1019);
      return;
    }
    try {
      if (adRequest == null) {
        AdNotifier
            .reportNativeError(listener, "load ad adRequestSetting is null",
                               1010);
      } else {
        adRouter.requestAd(adRequest, listener);
      }
    } catch (Exception e) {
      AdNotifier.reportNativeError(listener, "loadAd crash, " + AdDataUtil.stackTraceToString(e),
                                   1007);
      AdReporter.reportException(appContext, e);
    }

  }

  public static void trackImpression(NativeAd nativeAd) {
    try {
      if (nativeAd != null) {
        adRouter.trackImpression(nativeAd);
      }
    } catch (Exception e) {
      AdReporter.reportException(appContext, e);
    }
  }

  public static void registerView(NativeAd nativeAd, View view, AdClickListener listener) {
    try {
      // A null ad or view is reported through AdNotifier.reportImpression on the click listener,
      // and nothing is registered.
      if (nativeAd == null || view == null) {
        AdNotifier.reportImpression(listener);
        return;
      }
      adRouter.registerView(nativeAd, view, listener);
    } catch (Exception e) {
      AdNotifier.reportImpression(listener);
      AdReporter.reportException(appContext, e);
    }
  }

  public static void setAdListener(NativeAd nativeAd, AdActionListener adActionListener) {
    if (appContext == null) {
      // Unlike loadAd, errors here carry only a message and no code.
      AdNotifier.reportError(adActionListener, "Sample SDK didn't init yet.");
      return;
    }
    try {
      if (nativeAd == null) {
        AdNotifier.reportError(adActionListener, "nativeAd is null");
        return;
      }
      adRouter.setAdListener(nativeAd, adActionListener);
    } catch (Exception e) {
      AdNotifier.reportError(adActionListener, AdDataUtil.stackTraceToString(e));
      AdReporter.reportException(appContext, e);
    }
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static void releaseAd(NativeAd nativeAd) {
    try {
      if (nativeAd != null) {
        adRouter.releaseAd(nativeAd);
      }
    } catch (Exception e) {
      AdReporter.reportException(appContext, e);
    }
  }
}
