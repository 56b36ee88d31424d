/*
 * Callback that receives the single string an ad action produced.
 */
package com.zendanex.adsdk.nativeads;

/**
 * Told the URL an ad's action resolved to (or the fallback / error message).
 */
public interface AdActionListener {
    void onAction(String result);
}
