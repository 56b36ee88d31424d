/*
 * Tests the AdMob provider through NativeAdAgent. Ads queued on AdLoader.served answer the AM
 * loads that follow in order, and a load with none left gets no fill. Each test gets a new
 * AdServiceStandIn on a temporary folder, started before it and stopped after it.
 */
package com.zalrara.pluto.nativeads;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static com.zendanex.adsdk.AdSdkTesting.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.AdSdkTesting.Answers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import adservice.AdServiceStandIn;

/** The AdMob provider, reached through NativeAdAgent. */
@RunWith(RobolectricTestRunner.class)
public class AdMobNativeProviderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;

    @Before public void start() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
    }

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    @Test public void contentAdGetsTheFallbackIconAndItsClickIsForwardedToTheAdMobView() {
        // This content ad has a null logo and an empty image list.
        NativeContentAd content = new NativeContentAd("Headline", "Body", "Open", null, List.of());
        AdLoader.served.add(content);
        Answers answers = load("am_content", "AM");
        assertEquals("Headline", answers.ad().getTitle());
        assertEquals("AM", answers.ad().getSourceType());
        // Because the ad has no logo, its icon URL is the fallback address.
        assertTrue(answers.ad().getIconUrl().startsWith("https://lh5.ggpht.com/"));
        View view = new View(RuntimeEnvironment.getApplication());
        // answers is also the click callback, so got.get(0) holds the load result and got.get(1)
        // the click.
        NativeAdAgent.registerView(answers.ad(), view, answers);
        flush();
        view.performClick();
        flush();
        // The view's click reaches the AdMob ad object once.
        assertEquals(1, content.clicks);
        assertEquals("click", answers.got.get(1));
    }

    @Test public void installAdWithoutIconAndNoFillBothReport1023() {
        Image icon = new Image(Uri.parse("http://127.0.0.1/app.png"));
        AdLoader.served.add(new NativeAppInstallAd("App", "Get it", "Install", icon, null, 4.5));
        // The second ad has a null icon; together with the empty queue for am_nofill, this gives
        // the two loads that report 1023.
        AdLoader.served.add(new NativeAppInstallAd("App", "Get it", "Install", null, null, 4.5));
        assertEquals("http://127.0.0.1/app.png", load("am_install", "AM").ad().getIconUrl());
        assertEquals(List.of(1023), load("am_noicon", "AM").got);
        assertEquals(List.of(1023), load("am_nofill", "AM").got);
    }
}
