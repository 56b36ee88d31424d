/*
 * Posted after a page finishes loading. If no new navigation has started, the placement has not
 * expired and no URL has been resolved yet, it records the fixed fallback URL and reports it
 * through showFallback.
 */
package com.zendanex.adsdk.preload;

import android.text.TextUtils;

final class FallbackCheckTask implements Runnable {

	private WebLoadClient client;

	FallbackCheckTask(WebLoadClient webLoadClient) {
		client = webLoadClient;
	}

	@Override
	public final void run() {
		// Each of three cases skips the fallback. First, loaded is false when
		// shouldOverrideUrlLoading has started another navigation since the page finished. Second,
		// the placement has expired. Third, a URL has already been resolved.
		if (!client.task.owner.loaded
				|| (client.task.placement != null && client.task.placement.isExpired())
				|| !TextUtils.isEmpty(client.task.owner.url))
			return;
		client.task.owner.url = "http://fallback.example/list";
		WebPageLoader.showFallback(client.task.adCallback, client.task.owner.url);
	}
}
