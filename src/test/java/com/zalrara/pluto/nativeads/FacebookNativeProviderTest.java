package com.zalrara.pluto.nativeads;

import static com.zalrara.pluto.nativeads.AdLoadRecorder.advance;
import static com.zalrara.pluto.nativeads.AdLoadRecorder.load;
import static com.zalrara.pluto.nativeads.AdLoadRecorder.settle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.ads.p;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.ads2.AdNotifier;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.nativeads.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job 22: the Facebook provider, reached through NativeAdAgent as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookNativeProviderTest {

    @Before
    public void setUp() {
        AdLoadRecorder.reset();
    }

    @After
    public void tearDown() {
        AdLoadRecorder.restore();
    }

    private static p.Ad ad(String title) {
        return new p.Ad(title, title + " body", title + " social", "http://127.0.0.1/" + title + ".png",
                "http://127.0.0.1/" + title + "-cover.png");
    }

    @Test
    public void facebookRequestGetsTheServedAdAndItsViewClicksReachTheListener() {
        p.served.add(ad("fb"));

        AdLoadRecorder recorder = load("fb_slot", "FB");

        NativeAd nativeAd = recorder.ad;
        assertEquals("fb", nativeAd.getTitle());
        assertEquals("fb body", nativeAd.getDescription());
        assertEquals("http://127.0.0.1/fb.png", nativeAd.getIconUrl());
        assertEquals("FB", nativeAd.getSourceType());
        assertEquals("fb_slot", nativeAd.getOid());
        View view = new View(RuntimeEnvironment.getApplication());
        NativeAdAgent.registerView(nativeAd, view, recorder);
        view.performClick();
        settle();
        assertEquals(1, recorder.events);
    }

    @Test
    public void placementComesFromTheConfigThenTheRequestThenTheDefault() {
        AdNotifier material = new AdNotifier();
        material.setTitle("FB");
        material.setDescription("place_request");
        AdConfigParser.groupedAds.put("slot_config", Collections.singletonList(material));
        AdConfigParser.groupedAds.put("slot_request", Collections.singletonList(material));
        AdConfigParser.configValues.put("slot_config", "place_config");
        p.Ad config = ad("config");
        p.Ad request = ad("request");
        p.Ad fallback = ad("default");
        p.served.addAll(asList(config, request, fallback));

        load("slot_config", null);
        load("slot_request", null);
        load("slot_default", "FB");

        assertEquals("place_config", config.placement);
        assertEquals("place_request", request.placement);
        assertEquals(AdConfigParser.placementId, fallback.placement);
    }

    @Test
    public void missingOidNoFillAndTimeoutEachReportTheirCode() {
        assertEquals(1004, load("", "FB").code);

        AdLoadRecorder noFill = load("fb_nofill", "FB");
        assertEquals(1013, noFill.code);
        assertTrue(noFill.message.endsWith("No fill"));

        p.silent = true;
        AdLoadRecorder slow = load("fb_slow", "FB");
        advance(AdConfigDefaults.timeoutMillis - 1);
        assertEquals(0, slow.code);
        advance(1);
        assertEquals(1014, slow.code);
        assertNull(slow.ad);
    }

    @Test
    public void cachedOidServesUnusedCachedAdsAndTopsUpThirtySecondsLater() throws Exception {
        AdConfigParser.priorities.put("fb_cached", 2);
        AdConfigParser.limits.put("fb_cached", 2);
        p.served.addAll(asList(ad("first"), ad("topup"), ad("spare")));

        assertEquals("first", load("fb_cached", "FB").ad.getTitle());
        advance(29999);
        assertEquals(2, p.served.size());
        advance(1);
        assertEquals(1, p.served.size());

        Thread.sleep(1000); // the router refuses a slot asked for again within 1 s
        assertEquals("topup", load("fb_cached", "FB").ad.getTitle());
        assertEquals(1, p.served.size());
        advance(30000);
        assertEquals("cache at its limit: no more top-ups", 1, p.served.size());
    }

    @Test
    public void cachedAdsExpireAfterTheOidsPriorityInHours() throws Exception {
        AdConfigParser.priorities.put("fb_expiry", 2);
        AdConfigParser.limits.put("fb_expiry", 2);
        p.served.addAll(asList(ad("first"), ad("topup"), ad("fresh")));
        load("fb_expiry", "FB");
        advance(30000);
        NativeAd topup = FacebookNativeProvider.cachedAds.get("fb_expiry").get(1);
        assertEquals("topup", topup.getTitle());
        FacebookNativeProvider.adLoadTimes.put(topup, System.currentTimeMillis() - 2 * 3600 * 1000L - 1000);

        Thread.sleep(1000);
        assertEquals("fresh", load("fb_expiry", "FB").ad.getTitle());
        assertFalse(FacebookNativeProvider.cachedAds.get("fb_expiry").contains(topup));
    }
}
