/*
 * Serves two roles. An instance is a title and description pair that AdConfigParser builds for
 * grouped ads. The static report methods hand ad callbacks to the main thread by posting a
 * Runnable to HandlerManager's main handler. Each report method does nothing for a null listener
 * and swallows any exception thrown while posting. reportImpression, reportError,
 * reportNativeLoaded and reportNativeError post tasks that call the given listener.
 */
package com.zalrara.pluto.ads2;

import com.zendanex.adsdk.nativeads.AdActionListener;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdEventListener;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.preload.HandlerManager;

public final class AdNotifier
{
    /**
     * Both fields stay null until set. parseGroupedAds sets the title for ads with one or two
     * parts, and the description only for ads with two.
     */
    private String title = null;
    private String description = null;

    /**
     * onEvent runs later on the main thread, never during this call.
     */
    public static void reportImpression(AdEventListener listener)
    {
        if (listener != null) {
            try {
                HandlerManager.getMainHandler().post(new ImpressionTask(listener));
                return;
            } catch (Exception ex) {}
        }
    }

    /**
     * Delivers message to onAction on the main thread. Null listeners and failed posts are dropped
     * without notice.
     */
    public static void reportError(AdActionListener listener, String message)
    {
        if (listener != null) {
            try {
                HandlerManager.getMainHandler().post(new ErrorTask(listener, message));
                return;
            } catch (Exception ex) {}
        }
    }

    public static void reportClick(NativeAdListener listener)
    {
        if (listener != null) {
            try {
                HandlerManager.getMainHandler().post(new NoopRunnable());
                return;
            } catch (Exception ex) {}
        }
    }

    /**
     * The ad, which may be null, reaches onAdLoaded on the main thread after this method has
     * returned.
     */
    public static void reportNativeLoaded(AdCardListener listener, NativeAd nativeAd)
    {
        if (listener != null) {
            try {
                HandlerManager.getMainHandler().post(new NativeLoadedTask(listener, nativeAd));
                return;
            } catch (Exception ex) {}
        }
    }

    /**
     * message and errorCode are passed unchanged to onAdFailed when the task runs.
     */
    public static void reportNativeError(AdCardListener listener, String message, int errorCode)
    {
        if (listener != null) {
            try {
                HandlerManager.getMainHandler().post(new NativeErrorTask(listener, message, errorCode));
                return;
            } catch (Exception ex) {}
        }
    }

    public static void reportEmpty(AdEventListener listener)
    {
        if (listener != null) {
            try {
                HandlerManager.getMainHandler().post(new NoopTask());
                return;
            } catch (Exception ex) {}
        }
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getDescription()
    {
        return this.description;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }
}
