/*
 * The public way to create an AdRequest from a slot id.
 */
package com.zendanex.adsdk.nativeads;

public final class AdRequestBuilder {

    public static AdRequest create(String placementId) {
        return new AdRequest(placementId);
    }
}
