package com.zalrara.pluto.ads;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.AdSdkTesting.Answers;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;
import com.zendanex.adsdk.nativeads.NativeAd;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class NativeAdAgentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    @Test public void loadsXmAdsAndDrivesThemThroughTheirProvider() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        Answers answers = new Answers();
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_icon_ads").setSource("XM"), answers);
        List<List<NativeAd>> lists = new ArrayList<>();
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_picks_apps").setSource("XM"), lists::add);
        flush();
        NativeAd ad = answers.ad();
        assertEquals("Cyan Browser", ad.getTitle());
        assertEquals("XM", ad.getSourceType());
        assertEquals(6, lists.get(0).size());

        NativeAdAgent.trackImpression(ad);
        flush();
        assertTrue(standIn.hits().stream().anyMatch(h -> "/log/receive".equals(h.path) && "type=adshow".equals(h.query)));

        List<String> actions = new ArrayList<>();
        NativeAdAgent.setAdListener(ad, actions::add);
        flush();
        assertEquals("market://details?id=com.example.cyanbrowser", actions.get(0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.cyanbrowser", opened.getDataString());

        View view = new View(app);
        int[] clicks = {0};
        NativeAdAgent.registerView(ad, view, () -> clicks[0]++);
        view.performClick();
        flush();
        assertEquals(1, clicks[0]);
        assertEquals("market://details?id=com.example.cyanbrowser", shadowOf(app).getNextStartedActivity().getDataString());
        NativeAdAgent.releaseAd(ad);
        assertFalse(view.hasOnClickListeners());
    }

    @Test public void routesByConfigFallsBackAndReportsOnlyTheLastError() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"adSourcePriority\":[\"AM\",\"XM\"],"
                + "\"groupedAds\":\"launcher_icon_ads##FB#fb_grouped,XM\",\"placementGroups\":\"AM,FB#group_slot\"}");
        Answers grouped = new Answers(), group = new Answers(), am = new Answers(), fb = new Answers(), priority = new Answers();
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_icon_ads"), grouped);
        NativeAdAgent.loadAd(AdRequestBuilder.create("group_slot"), group);
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_plugin_clean").setSource("AM"), am);
        NativeAdAgent.loadAd(AdRequestBuilder.create("magic_oid").setSource("FB"), fb);
        NativeAdAgent.loadAd(AdRequestBuilder.create("letao_admiral_icon"), priority);
        flush();
        assertEquals("Cyan Browser", grouped.ad().getTitle());
        assertEquals(List.of(1013), group.got);
        assertEquals(List.of(1023), am.got);
        assertEquals(List.of(1013), fb.got);
        assertEquals("Indigo Cards", priority.ad().getTitle());
    }

    @Test public void rejectsThrottledNullUninitialisedAndUnfilledRequests() throws Exception {
        File dir = tmp.newFolder();
        standIn = AdSdkTesting.start(dir, null);
        assertTrue(new File(dir, "ads/launcher_plugin_clean.json").delete());
        Answers first = new Answers(), second = new Answers(), none = new Answers(), early = new Answers();
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), first);
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), second);
        NativeAdAgent.loadAd(null, none);
        Field appContext = NativeAdAgent.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        NativeAdAgent.loadAd(AdRequestBuilder.create("magic_oid"), early);
        flush();
        assertEquals(List.of(1002), first.got);
        assertEquals(List.of(1024), second.got);
        assertEquals(List.of(1010), none.got);
        assertEquals(List.of(1019), early.got);
    }
}
