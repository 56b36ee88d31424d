/*
 * Tests that NativeAdAgent.init fetches the served config, stores it and applies it to AdConfig
 * and the AdConfigParser tables. It also tests that ad loads fetch the config again only once
 * adConfigUpdateInterval hours have passed since LoadingPreloader.lastRefreshTime.
 */
package com.zendanex.adsdk.config;

import static com.zendanex.adsdk.AdSdkTesting.load;
import static org.junit.Assert.*;

import android.app.Application;

import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.preload.LoadingPreloader;
import com.zendanex.adsdk.AdSdkTesting;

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

    /**
     * Counts config fetches among all the requests the server recorded.
     */
    private long configHits() {
        return standIn.hits().stream().filter(h -> h.path.equals("/config")).count();
    }

    @Test public void initFetchesStoresAndAppliesTheConfigAndAdRequestsRefreshItPastTheInterval() throws Exception {
        File dir = tmp.newFolder();
        long before = System.currentTimeMillis();
        // Parsed as the asserts show: placementGroups AM,XM#s1 gives s1 the sources AM and XM,
        // priorities s3#4 gives s3 the number 4, and groupedAds s4##FB#fb4,XM gives s4 a first
        // entry described as fb4.
        standIn = AdSdkTesting.start(dir, "{\"adErrorSwitch\":1,\"adConfigUpdateInterval\":6,"
                + "\"adSourcePriority\":[\"FB\",\"XM\"],\"plutoAdStartHour\":8,\"plutoAdEndHour\":20,"
                + "\"placementGroups\":\"AM,XM#s1\",\"configValues\":\"s2#fb2\","
                + "\"priorities\":\"s3#4\",\"limits\":\"s3#2\",\"groupedAds\":\"s4##FB#fb4,XM\"}");
        assertEquals(1, AdConfig.getAdErrorSwitch());
        assertArrayEquals(new String[] {"FB", "XM"}, AdConfig.getAdSourcePriority());
        assertEquals(8, AdConfig.getPlutoAdStartHour());
        assertEquals(20, AdConfig.getPlutoAdEndHour());
        assertArrayEquals(new String[] {"AM", "XM"}, AdConfigParser.placementGroups.get("s1"));
        assertEquals("fb2", AdConfigParser.configValues.get("s2"));
        assertEquals(4, (int) AdConfigParser.priorities.get("s3"));
        assertEquals("fb4", AdConfigParser.groupedAds.get("s4").get(0).getDescription());
        assertTrue(LoadingPreloader.lastRefreshTime >= before);

        AdConfigParser.parseLimits(""); // loadConfig re-applies the stored copy
        AdConfig.loadConfig(app);
        assertEquals(2, (int) AdConfigParser.limits.get("s3"));

        long hits = configHits();
        // A load within the interval makes no config request.
        load("magic_oid", "XM");
        assertEquals(hits, configHits());
        // Just over the 6-hour interval: 21,600,000 ms plus 1000 ms ago.
        LoadingPreloader.lastRefreshTime = System.currentTimeMillis() - 6 * 3600 * 1000L - 1000;
        assertTrue(new File(dir, "config.json").delete()); // a failed fetch keeps the config and the time
        load("launcher_icon_ads", "XM");
        // With config.json deleted the server answers 404; the extra hit shows that the load still
        // tried to fetch.
        assertEquals(hits + 1, configHits());
        assertEquals(6, AdConfig.getAdConfigUpdateInterval());
        assertTrue(LoadingPreloader.lastRefreshTime < before);
    }
}
