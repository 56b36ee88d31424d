/*
 * A no-argument callback for an ad event, such as a click.
 */
package com.zendanex.adsdk.nativeads;

public interface AdEventListener {
    void onEvent();
}
