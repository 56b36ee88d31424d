/*
 * Request subclass with chainable setters that each return this. The slot id is fixed when the
 * package-private constructor runs, so callers outside the package go through AdRequestBuilder.
 */
package com.zendanex.adsdk.nativeads;

/**
 * The request callers build with AdRequestBuilder.create(slot).
 */
public class AdRequest extends NativeAdRequest {

    AdRequest(String placementId) {
        this.oid = placementId;
    }

    public AdRequest setSource(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AdRequest setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public AdRequest setIconSize(String iconSize) {
        this.iconSize = iconSize;
        return this;
    }
}
