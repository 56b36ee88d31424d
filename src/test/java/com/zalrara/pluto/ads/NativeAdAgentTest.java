/*
 * Drives NativeAdAgent end to end against an AdServiceStandIn that AdSdkTesting starts on a new
 * temporary folder for each test, optionally with a JSON config. The folder holds the ads files,
 * and tests delete or rewrite them to change what the server answers. Loads, listener calls and
 * clicks reach their callbacks only after flush, so each assertion comes after one. load is a
 * helper that returns Answers: the codes reported go into got, and the loaded ad comes from ad().
 * stop runs after every test, so no server outlives its test.
 */
package com.zalrara.pluto.ads;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static com.zendanex.adsdk.AdSdkTesting.load;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
        NativeAd ad = load("launcher_icon_ads", "XM").ad();
        List<List<NativeAd>> lists = new ArrayList<>();
        // Each loadAdList call passes one list to lists::add, so lists.get(n) is the answer to the
        // n-th call.
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_picks_apps").setSource("XM"), lists::add);
        flush();
        assertEquals("Cyan Browser", ad.getTitle());
        assertEquals("XM", ad.getSourceType());
        assertEquals(6, lists.get(0).size());

        List<String> actions = new ArrayList<>();
        // Setting a listener is enough for the ad's target to be reported and opened as
        // ACTION_VIEW, as the next assertions show.
        NativeAdAgent.setAdListener(ad, actions::add);
        flush();
        assertEquals("market://details?id=com.example.cyanbrowser", actions.get(0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.cyanbrowser", opened.getDataString());

        View view = new View(app);
        // Once registered, a click on the view calls the callback with "click" and opens the same
        // target a second time.
        NativeAdAgent.registerView(ad, view, () -> actions.add("click"));
        view.performClick();
        flush();
        assertEquals("click", actions.get(1));
        assertEquals("market://details?id=com.example.cyanbrowser", shadowOf(app).getNextStartedActivity().getDataString());
        // releaseAd removes the click listener it put on the view.
        NativeAdAgent.releaseAd(ad);
        assertFalse(view.hasOnClickListeners());
    }

    @Test public void routesByConfigFallsBackAndReportsOnlyTheLastError() throws Exception {
        // The config puts AM before XM in the priority list, groups launcher_icon_ads with FB and
        // XM, and gives group_slot the sources AM and FB.
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"adSourcePriority\":[\"AM\",\"XM\"],"
                + "\"groupedAds\":\"launcher_icon_ads##FB#fb_grouped,XM\",\"placementGroups\":\"AM,FB#group_slot\"}");
        // With no source given, the slot still ends with an XM ad after its earlier sources fail.
        assertEquals("Cyan Browser", load("launcher_icon_ads", null).ad().getTitle());
        // Both of group_slot's sources are tried, but got holds a single code, from the last one.
        assertEquals(List.of(1013), load("group_slot", null).got);
        assertEquals(List.of(1023), load("launcher_plugin_clean", "AM").got);
        assertEquals(List.of(1013), load("magic_oid", "FB").got);
        // A slot with no group follows the priority list and also ends with an XM ad.
        assertEquals("Indigo Cards", load("letao_admiral_icon", null).ad().getTitle());
    }

    @Test public void rejectsThrottledNullUninitialisedAndUnfilledRequests() throws Exception {
        File dir = tmp.newFolder();
        standIn = AdSdkTesting.start(dir, null);
        // With its file deleted, the slot has nothing on the server.
        assertTrue(new File(dir, "ads/launcher_plugin_clean.json").delete());
        Answers first = new Answers(), second = new Answers(), none = new Answers(), early = new Answers();
        // The two identical requests are made back to back: the first gets 1002 and the second,
        // refused at once, gets 1024.
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), first);
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), second);
        NativeAdAgent.loadAd(null, none);
        // Clearing the static appContext by reflection makes the next load act as if the agent
        // were not initialised, and it gets 1019.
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

    @Test public void asksAgainAfterANoFillAndForAnotherCount() throws Exception {
        File dir = tmp.newFolder();
        standIn = AdSdkTesting.start(dir, null);
        File clean = new File(dir, "ads/launcher_plugin_clean.json");
        // The bytes are kept so that the file can be restored after the first request finds it
        // missing.
        byte[] json = Files.readAllBytes(clean.toPath());
        assertTrue(clean.delete());
        List<List<NativeAd>> lists = new ArrayList<>();
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), lists::add);
        flush();
        Files.write(clean.toPath(), json);
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), lists::add);
        flush();
        // load asks for one ad, which is a different count from the list requests, so it makes its
        // own server hit.
        assertEquals("Lime Booster", load("launcher_plugin_clean", "XM").ad().getTitle());
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_plugin_clean").setSource("XM"), lists::add);
        flush();
        assertNull(lists.get(0));
        assertEquals(2, lists.get(1).size());
        assertEquals(2, lists.get(2).size());
        // There are only three hits: the no-fill list, the list after the file returns, and the
        // single-ad load; the third list is answered without asking the server.
        assertEquals(List.of("count=20", "count=20", "count=1"),
                standIn.hits().stream().filter(h -> h.path.equals("/ads/launcher_plugin_clean"))
                        .map(h -> h.query).collect(Collectors.toList()));
    }
}
