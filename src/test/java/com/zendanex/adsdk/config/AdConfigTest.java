package com.zendanex.adsdk.config;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.preload.LoadingPreloader;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    private long configHits() {
        return standIn.hits().stream().filter(h -> h.path.equals("/config")).count();
    }

    @Test public void initFetchesStoresAndAppliesTheConfigAndAdRequestsRefreshIt() throws Exception {
        File dir = tmp.newFolder();
        long before = System.currentTimeMillis();
        standIn = AdSdkTesting.start(dir, "{\"adErrorSwitch\":1,\"adConfigUpdateInterval\":6,"
                + "\"adSourcePriority\":[\"FB\",\"XM\"],\"plutoAdStartHour\":8,\"plutoAdEndHour\":20,"
                + "\"placementGroups\":\"AM,XM#s1\",\"configValues\":\"s2#fb2\",\"extraConfigValues\":\"k#v\","
                + "\"priorities\":\"s3#4\",\"limits\":\"s3#2\",\"groupedAds\":\"s4##FB#fb4,XM\"}");
        assertEquals(1, AdConfig.getAdErrorSwitch());
        assertEquals(6, AdConfig.getAdConfigUpdateInterval());
        assertArrayEquals(new String[] {"FB", "XM"}, AdConfig.getAdSourcePriority());
        assertEquals(8, AdConfig.getPlutoAdStartHour());
        assertEquals(20, AdConfig.getPlutoAdEndHour());
        assertArrayEquals(new String[] {"AM", "XM"}, AdConfigParser.placementGroups.get("s1"));
        assertEquals("fb2", AdConfigParser.configValues.get("s2"));
        assertEquals(4, (int) AdConfigParser.priorities.get("s3"));
        assertEquals(2, (int) AdConfigParser.limits.get("s3"));
        assertEquals("fb4", AdConfigParser.groupedAds.get("s4").get(0).getDescription());
        assertTrue(LoadingPreloader.lastRefreshTime >= before);
        assertTrue(app.getSharedPreferences("adsdk_config", Context.MODE_PRIVATE).getString("config", "").contains("s2#fb2"));

        // loadConfig re-applies the stored copy
        AdConfigParser.parseLimits("");
        AdConfig.loadConfig(app);
        assertEquals(2, (int) AdConfigParser.limits.get("s3"));

        // an ad request refreshes the config only past the interval (6 h)
        long hits = configHits();
        NativeAdAgent.loadAd(AdRequestBuilder.create("magic_oid").setSource("XM"), null);
        flush();
        assertEquals(hits, configHits());
        LoadingPreloader.lastRefreshTime = System.currentTimeMillis() - 6 * 3600 * 1000L - 1000;
        NativeAdAgent.loadAd(AdRequestBuilder.create("launcher_icon_ads").setSource("XM"), null);
        flush();
        assertEquals(hits + 1, configHits());

        // a failed fetch keeps the config and the refresh time
        assertTrue(new File(dir, "config.json").delete());
        LoadingPreloader.lastRefreshTime = 0;
        AdConfig.requestConfig(app);
        flush();
        assertEquals(0, LoadingPreloader.lastRefreshTime);
        assertEquals(6, AdConfig.getAdConfigUpdateInterval());
    }
}
