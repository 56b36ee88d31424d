package com.zalrara.batterymodule.ad;

import android.content.Context;

import com.a.a.d.c.r;
import com.facebook.ads.g;
import com.facebook.ads.h;
import com.facebook.ads.p;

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
    public static HashMap<String, p> ads = new HashMap<String, p>();
    /** The ad the charging screen showed last, to count each distinct ad once. */
    public static p lastAd;

    private static AdController instance;

    public int lockState;
    private final List<h> activities = new ArrayList<h>();

    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void loadNativeAd(Context context, String placement, h listener) {
        p nativeAd = new p(context, placement);
        nativeAd.a(new PlacementListener(placement, nativeAd, listener));
        nativeAd.e();
    }

    public void registerActivity(h activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregisterActivity(h activity) {
        activities.remove(activity);
    }

    /** The listener first, then the registered activities, each once; a copy, as they may unregister. */
    private Set<h> targets(h listener) {
        Set<h> targets = new LinkedHashSet<h>();
        if (listener != null) {
            targets.add(listener);
        }
        targets.addAll(activities);
        return targets;
    }

    private final class PlacementListener implements h {
        private final String placement;
        private final p nativeAd;
        private final h listener;

        PlacementListener(String placement, p nativeAd, h listener) {
            this.placement = placement;
            this.nativeAd = nativeAd;
            this.listener = listener;
        }

        @Override
        public void a(r ad) {
            ads.put(placement, nativeAd);
            for (h target : targets(listener)) {
                target.a(ad);
            }
        }

        @Override
        public void a(r ad, g error) {
            for (h target : targets(listener)) {
                target.a(ad, error);
            }
        }

        @Override
        public void b(r ad) {
            for (h target : targets(listener)) {
                target.b(ad);
            }
        }
    }
}
