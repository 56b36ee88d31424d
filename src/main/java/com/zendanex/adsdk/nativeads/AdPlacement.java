/*
 * A flag shared between a pending URL resolution and the code that owns the view. It is volatile,
 * so a write made on one thread is seen by a read on another.
 */
package com.zendanex.adsdk.nativeads;

/**
 * The on-screen place of an ad whose landing URL is being resolved. It expires when the ad's
 * view is unregistered, so a late result is dropped.
 */
public final class AdPlacement {
    private volatile boolean expired = false;

    void expire() {
        expired = true;
    }

    public boolean isExpired() {
        return expired;
    }
}
