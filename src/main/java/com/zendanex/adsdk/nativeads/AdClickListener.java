package com.zendanex.adsdk.nativeads;

/**
 * Told when a registered ad view is clicked.
 */
public interface AdClickListener extends AdEventListener {
}
