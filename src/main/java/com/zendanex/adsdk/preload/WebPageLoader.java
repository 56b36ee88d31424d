package com.zendanex.adsdk.preload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdPlacement;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.Set;

/**
 * Resolves an ad's landing URL by loading it in a WebView; url and loaded are written on the main
 * thread by WebLoadTask, WebLoadClient and FallbackCheckTask.
 */
public final class WebPageLoader {

	WebView webView;
	String  url    = null;
	boolean loaded = false;

	/**
	 * Wraps the URL in a fresh NativeAd so the click callback receives it as an ad.
	 */
	static void showFallback( AdActionListener adCallback,String fallbackUrl) {
		NativeAd nativeAd = new NativeAd();
		nativeAd.setUrl(fallbackUrl);
		BlowfishCipher.postAdClick(nativeAd, adCallback);
	}

	/**
	 * Returns the URL that the loader has resolved, or {@code null} if none
	 * has been found yet.
	 * 
	 * @return A {@code String} representing the resolved URL.
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * Only posts the work, because the WebView must be created on the main thread; this returns
	 * before any page loads.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public synchronized final void load(Context context, final String startUrl,
			AdActionListener adCallback, AdPlacement placement,
			long startTime, Set<String> visitedUrls) {
		HandlerManager.getMainHandler().post(
				new WebLoadTask(this, context, placement, visitedUrls,
						startTime, adCallback, startUrl));
	}
}
