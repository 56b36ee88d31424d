/*
 * A shared ad hub: loadNativeAd starts a load whose PlacementListener stores the ad under its
 * placement once it has loaded, and passes each callback on to the caller's listener and to every
 * registered activity. Activities register to hear about ads loaded for any placement and
 * unregister when they are gone.
 */
package com.zalrara.batterymodule.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the charging screen's Facebook-style native ads, keeps each loaded ad by placement, and
 * tells the caller's listener and every registered activity about loads, errors and clicks.
 */
public class AdController {
    /** Loaded ads by placement. */
    public static HashMap<String, NativeAd> ads = new HashMap<String, NativeAd>();
    /** The ad the charging screen showed last, to count each distinct ad once. */
    public static NativeAd lastAd;

    private static AdController instance;

    public int lockState;
    /**
     * Registration order is notification order.
     */
    private final List<AdListener> activities = new ArrayList<AdListener>();

    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void loadNativeAd(Context context, String placement, AdListener listener) {
        NativeAd nativeAd = new NativeAd(context, placement);
        // The wrapper remembers the placement and the ad so that onAdLoaded can file this exact
        // ad; the caller's listener may be null.
        nativeAd.setAdListener(new PlacementListener(placement, nativeAd, listener));
        nativeAd.loadAd();
    }

    public void registerActivity(AdListener activity) {
        // An activity registered twice is still notified only once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregisterActivity(AdListener activity) {
        activities.remove(activity);
    }

    /** The listener first, then the registered activities, each once; a copy, as they may unregister. */
    private Set<AdListener> targets(AdListener listener) {
        Set<AdListener> targets = new LinkedHashSet<AdListener>();
        // A null caller listener is skipped, which leaves only the registered activities.
        if (listener != null) {
            targets.add(listener);
        }
        targets.addAll(activities);
        return targets;
    }

    /**
     * One per load request; it lives on as the NativeAd's listener.
     */
    private final class PlacementListener implements AdListener {
        private final String placement;
        private final NativeAd nativeAd;
        private final AdListener listener;

        PlacementListener(String placement, NativeAd nativeAd, AdListener listener) {
            this.placement = placement;
            this.nativeAd = nativeAd;
            this.listener = listener;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A later load for the same placement replaces the earlier ad in the map.
            ads.put(placement, nativeAd);
            for (AdListener target : targets(listener)) {
                target.onAdLoaded(ad);
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // Errors store nothing, so an ad loaded earlier for this placement stays in the map.
            for (AdListener target : targets(listener)) {
                target.onError(ad, error);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            for (AdListener target : targets(listener)) {
                target.onAdClicked(ad);
            }
        }
    }
}
