/*
 * Follows a click URL's redirects inside a WebView until it reaches a Play Store link, and reports
 * that link or a fallback through WebPageLoader.showFallback. All state lives on the WebLoadTask
 * and its owning WebPageLoader: the loaded flag, the resolved url, the shared visited-URL set and
 * the start time.
 */
package com.zendanex.adsdk.preload;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendanex.adsdk.config.AdConfigDefaults;

final class WebLoadClient extends WebViewClient {

	final WebLoadTask task;

	WebLoadClient(WebLoadTask webLoadTask) {
		task = webLoadTask;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Marks the page finished, then schedules FallbackCheckTask after the configured delay. A
		// redirect within that delay clears loaded again, so the check does nothing.
		task.owner.loaded = true;
		HandlerManager.getMainHandler().postDelayed(new FallbackCheckTask(this),
				AdConfigDefaults.delayMillis);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		boolean intercepted = true;

		// Each navigation clears loaded, so any FallbackCheckTask still pending from an earlier
		// page returns without acting.
		task.owner.loaded = false;

		/* Ignore once the placement has expired */
		if (task.placement != null&& task.placement.isExpired())
			return intercepted;

		// Set.add returns false for a URL already in the set, which catches redirect loops.
		// Math.abs keeps a clock that moves backwards from hiding a timeout.
		if (!task.visitedUrls.add(url) || // already visited
				Math.abs(System.currentTimeMillis() - task.startTime) > AdConfigDefaults.timeoutMillis){// timed out
			task.owner.url = "http://fallback.example/list";
			WebPageLoader.showFallback(task.adCallback, task.owner.url);
			return intercepted;
		}

		/*
		 * Stop at Play Store links and report them; let any other URL load.
		 */
		if (url != null
				&& (url.startsWith("market://") ||
						url.startsWith("http://play.google.com") ||
						url.startsWith("https://play.google.com"))) {
			task.owner.url = url;
			WebPageLoader.showFallback(task.adCallback, task.owner.url);
		} else {
			// Returning false lets the WebView load any URL that is not a store link.
			intercepted = false;
		}

		return intercepted;
	}
}
