/*
 * Runnable that WebPageLoader.load posts to the main handler: it creates a WebView with JavaScript
 * on, attaches a WebLoadClient that follows redirects, and loads the start URL.
 */
package com.zendanex.adsdk.preload;

import android.content.Context;
import android.webkit.WebView;

import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdPlacement;

import java.util.Set;

final class WebLoadTask implements Runnable {

	private String pageUrl;
	final WebPageLoader owner;
	private Context context;
	final AdPlacement placement;
	/**
	 * The caller's set, held as a raw type and shared with WebLoadClient for loop detection.
	 */
	final Set visitedUrls;
	/**
	 * The caller's start time, which WebLoadClient compares with the configured timeout.
	 */
	final long startTime;
	final AdActionListener adCallback;

	WebLoadTask(WebPageLoader webPageLoader, Context context, AdPlacement adPlacement,Set<String> visitedUrls , long startTime, AdActionListener adCallback, String url) {
		this.owner = webPageLoader;
		this.context = context;
		this.placement = adPlacement;
		this.visitedUrls = visitedUrls;
		this.startTime = startTime;
		this.adCallback = adCallback;
		this.pageUrl = url;
	}

	@Override
	public final void run() {
		try {
			// Creating the WebView happens on the main handler's thread, because a WebView must be
			// used on the thread that created it.
			owner.webView = new WebView(context);
			owner.webView.getSettings().setJavaScriptEnabled(true);
			owner.webView
					.setWebViewClient(new WebLoadClient(this));
			owner.webView.loadUrl(pageUrl);
		} catch (Exception e) {
			// Any failure while creating or loading the WebView stores the fixed fallback URL and
			// reports it at once.
			owner.url = "http://fallback.example/list";
			WebPageLoader.showFallback(adCallback, owner.url);
		}
	}
}
