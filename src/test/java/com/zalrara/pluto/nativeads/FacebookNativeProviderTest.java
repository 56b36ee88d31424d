/*
 * Tests the Facebook provider through NativeAdAgent. Ads queued on
 * com.facebook.ads.NativeAd.served answer requests in order, and silent stops answers entirely.
 * advance moves the clock that the load timeout, the 30-second top-ups and expiry run on. The
 * router also refuses a slot that is asked for again within a second of real time, so the tests
 * sleep before repeating a load. cachedAds and adLoadTimes are static maps that tests read and
 * backdate directly.
 */
package com.zalrara.pluto.nativeads;

import static com.zendanex.adsdk.AdSdkTesting.advance;
import static com.zendanex.adsdk.AdSdkTesting.flush;
import static com.zendanex.adsdk.AdSdkTesting.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.ads.NativeAd.ServedAd;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zalrara.pluto.ads2.AdConfigParser;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.AdSdkTesting.Answers;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.nativeads.NativeAd;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import adservice.AdServiceStandIn;

/** The Facebook provider, reached through NativeAdAgent. */
@RunWith(RobolectricTestRunner.class)
public class FacebookNativeProviderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    /**
     * The body, social text and icon URL are all built from the title, so assertions can match
     * them back to the served ad.
     */
    private static ServedAd ad(String title) {
        return new ServedAd(title, title + " body", title + " social", "http://127.0.0.1/" + title + ".png", null);
    }

    @Test public void servedAdBecomesANativeAdAndPlacementComesFromConfigThenRequestThenDefault() throws Exception {
        // slot_config gets a placement from configValues and a different one from its group, while
        // slot_request gets only the group's.
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"configValues\":\"slot_config#place_config\","
                + "\"groupedAds\":\"slot_config##FB#place_request###slot_request##FB#place_request\"}");
        ServedAd config = ad("config"), request = ad("request"), fallback = ad("default");
        com.facebook.ads.NativeAd.served.addAll(List.of(config, request, fallback));
        Answers answers = load("slot_config", null);
        load("slot_request", null);
        load("slot_default", "FB");
        // The value from configValues beats the request's placement, and the slot that has neither
        // falls back to AdConfigParser.placementId.
        assertEquals("place_config", config.placement);
        assertEquals("place_request", request.placement);
        assertEquals(AdConfigParser.placementId, fallback.placement);

        NativeAd nativeAd = answers.ad();
        assertEquals("config body", nativeAd.getDescription());
        assertEquals("http://127.0.0.1/config.png", nativeAd.getIconUrl());
        assertEquals("FB", nativeAd.getSourceType());
        View view = new View(RuntimeEnvironment.getApplication());
        NativeAdAgent.registerView(nativeAd, view, answers);
        view.performClick();
        flush();
        assertEquals("click", answers.got.get(1));
    }

    @Test public void missingOidNoFillAndTimeoutEachReportTheirCode() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        // The empty oid reports 1004 and the no-fill slot reports 1013.
        assertEquals(List.of(1004), load("", "FB").got);
        assertEquals(List.of(1013), load("fb_nofill", "FB").got);
        com.facebook.ads.NativeAd.silent = true;
        Answers slow = load("fb_slow", "FB");
        // Nothing is reported one millisecond before timeoutMillis; the 1014 arrives exactly at
        // it.
        advance(AdConfigDefaults.timeoutMillis - 1);
        assertTrue(slow.got.isEmpty());
        advance(1);
        assertEquals(List.of(1014), slow.got);
    }

    @Test public void cachedOidServesUnusedCachedAdsAndTopsUpToItsLimitThirtySecondsLater() throws Exception {
        // Both the priority and the limit of fb_cached are 2.
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"priorities\":\"fb_cached#2\",\"limits\":\"fb_cached#2\"}");
        com.facebook.ads.NativeAd.served.addAll(List.of(ad("first"), ad("topup"), ad("spare")));
        assertEquals("first", load("fb_cached", "FB").ad().getTitle());
        advance(29999);
        // The first load takes "first", leaving 2; no top-up happens before 30000 ms, and at 30000
        // one ad is taken, leaving 1.
        assertEquals(2, com.facebook.ads.NativeAd.served.size());
        advance(1);
        assertEquals(1, com.facebook.ads.NativeAd.served.size());
        Thread.sleep(1000); // the router refuses a slot asked for again within 1 s
        // "topup" comes from the cache, so the served queue stays at 1.
        assertEquals("topup", load("fb_cached", "FB").ad().getTitle());
        advance(30000);
        // The cache still holds both "first" and "topup", 2 against a limit of 2, so the top-up 30
        // s later takes nothing.
        assertEquals("cache at its limit: no more top-ups", 1, com.facebook.ads.NativeAd.served.size());
    }

    @Test public void cachedAdsExpireAfterTheOidsPriorityInHours() throws Exception {
        // Priority 2 makes cached ads expire after 2 hours.
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"priorities\":\"fb_expiry#2\",\"limits\":\"fb_expiry#2\"}");
        com.facebook.ads.NativeAd.served.addAll(List.of(ad("first"), ad("topup"), ad("fresh")));
        load("fb_expiry", "FB");
        advance(30000);
        // Both expire; the first, already handed out, is kept and does not stop the scan.
        NativeAd first = FacebookNativeProvider.cachedAds.get("fb_expiry").get(0);
        NativeAd topup = FacebookNativeProvider.cachedAds.get("fb_expiry").get(1);
        // Both load times are set 2 hours and 1 second in the past, just beyond expiry.
        FacebookNativeProvider.adLoadTimes.put(first, System.currentTimeMillis() - 2 * 3600 * 1000L - 1000);
        FacebookNativeProvider.adLoadTimes.put(topup, System.currentTimeMillis() - 2 * 3600 * 1000L - 1000);
        // Sleeping a second gets past the router's refusal of repeated requests.
        Thread.sleep(1000);
        assertEquals("fresh", load("fb_expiry", "FB").ad().getTitle());
        assertFalse(FacebookNativeProvider.cachedAds.get("fb_expiry").contains(topup));
        assertTrue(FacebookNativeProvider.cachedAds.get("fb_expiry").contains(first));
    }
}
