package com.zalrara.pluto.nativeads;

import static com.zalrara.pluto.nativeads.AdLoadRecorder.load;
import static com.zalrara.pluto.nativeads.AdLoadRecorder.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalrara.pluto.ads.NativeAdAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job 23: the AdMob provider, reached through NativeAdAgent as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AdMobNativeProviderTest {

    @Before
    public void setUp() {
        AdLoadRecorder.reset();
    }

    @After
    public void tearDown() {
        AdLoadRecorder.restore();
    }

    @Test
    public void contentAdGetsTheFallbackIconAndAClickIsForwardedToTheAdMobView() {
        NativeContentAd content = new NativeContentAd("Headline", "Body", "Open", null,
                Collections.<NativeAd.Image>emptyList());
        AdLoader.served.add(content);

        AdLoadRecorder recorder = load("am_content", "AM");

        assertEquals("Headline", recorder.ad.getTitle());
        assertEquals("Body", recorder.ad.getDescription());
        assertEquals("AM", recorder.ad.getSourceType());
        assertEquals("am_content", recorder.ad.getOid());
        assertTrue(recorder.ad.getIconUrl().startsWith("https://lh5.ggpht.com/"));
        View view = new View(RuntimeEnvironment.getApplication());
        NativeAdAgent.registerView(recorder.ad, view, recorder);
        settle();
        view.performClick();
        settle();
        assertEquals(1, content.clicks);
        assertEquals(1, recorder.events);
    }

    @Test
    public void installAdNeedsAnIconAndFailuresReport1023() {
        NativeAd.Image icon = new NativeAd.Image(Uri.parse("http://127.0.0.1/app.png"));
        AdLoader.served.add(new NativeAppInstallAd("App", "Get it", "Install", icon, null, 4.5));
        AdLoader.served.add(new NativeAppInstallAd("App", "Get it", "Install", null, null, 4.5));

        AdLoadRecorder install = load("am_install", "AM");
        assertEquals("http://127.0.0.1/app.png", install.ad.getIconUrl());
        assertEquals("4.5", install.ad.getRating());

        AdLoadRecorder noIcon = load("am_noicon", "AM");
        assertEquals(1023, noIcon.code);
        assertNull(noIcon.ad);

        AdLoadRecorder noFill = load("am_nofill", "AM");
        assertEquals(1023, noFill.code);
        assertTrue(noFill.message.endsWith("error code is 3"));
    }
}
