/*
 * Tests WebPageLoader, which follows an ad's click URL in a WebView and reports either a store URL
 * or a fallback URL to the listener. The first test goes through NativeAdAgent.setAdListener and
 * takes the loader's WebView out of the queued WebLoadTask. The second test drives loaders
 * directly, calls the WebViewClient's callbacks by hand as a page would, and moves the main
 * looper's clock past the settle delay.
 */
package com.zendanex.adsdk.preload;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;
import com.zendanex.adsdk.nativeads.NativeAd;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WebPageLoaderTest {
    /**
     * The loader's fallback result must equal this string, as the last test asserts.
     */
    private static final String FALLBACK = "http://fallback.example/list";
    private static final String STORE = "market://details?id=com.example.orangenotes";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;
    private final List<String> actions = new ArrayList<>();

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    /** The WebView of the load task posted to the main looper. */
    private static WebView webViewOfPostedLoad() throws Exception {
        // Reads the main queue's private message list to find the WebLoadTask before idling runs
        // and removes it; if no such message is queued, the walk ends in a NullPointerException.
        Field messages = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        messages.setAccessible(true);
        next.setAccessible(true);
        Message m = (Message) messages.get(Looper.getMainLooper().getQueue());
        while (!(m.getCallback() instanceof WebLoadTask)) {
            m = (Message) next.get(m);
        }
        WebLoadTask task = (WebLoadTask) m.getCallback();
        // Runs the task; only after that is its owner's webView read.
        shadowOf(Looper.getMainLooper()).idle();
        return task.owner.webView;
    }

    @Test public void anXmAdsClickUrlIsFollowedToItsStoreUrlWhichOpensUnlessTheAdWasReleased() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        List<List<NativeAd>> lists = new ArrayList<>();
        NativeAdAgent.loadAdList(AdRequestBuilder.create("launcher_picks_apps").setSource("XM"), lists::add);
        flush();
        // The second ad of the first list that the load answered.
        NativeAd ad = lists.get(0).get(1);
        NativeAdAgent.setAdListener(ad, actions::add);
        WebView view = webViewOfPostedLoad();
        assertEquals(ad.getUrl(), shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // false lets the WebView follow an ordinary redirect; true means the store URL was caught,
        // which reaches the listener and starts an activity for that URL.
        assertFalse(client.shouldOverrideUrlLoading(view, standIn.url() + "/landing"));
        assertTrue(client.shouldOverrideUrlLoading(view, STORE));
        flush();
        assertEquals(List.of(STORE), actions);
        assertEquals(STORE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        NativeAdAgent.setAdListener(ad, actions::add);
        view = webViewOfPostedLoad();
        // Releasing the ad before the store URL arrives keeps the listener from hearing of it, so
        // actions stays at one entry.
        NativeAdAgent.releaseAd(ad);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, STORE);
        flush();
        assertEquals(1, actions.size());
    }

    /**
     * startTime lets a test date the load in the past; each loader gets a new empty set.
     */
    private WebViewClient load(WebPageLoader loader, long startTime) {
        loader.load(RuntimeEnvironment.getApplication(), "http://ads.example/click", actions::add, null, startTime,
                new HashSet<String>());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(loader.webView).getWebViewClient();
    }

    @Test public void aRepeatedUrlATimeoutOrASettledPageWithoutStoreUrlGiveTheFallback() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        WebPageLoader repeat = new WebPageLoader(), late = new WebPageLoader(), settled = new WebPageLoader();
        WebViewClient client = load(repeat, System.currentTimeMillis());
        assertFalse(client.shouldOverrideUrlLoading(repeat.webView, "http://ads.example/a"));
        // The same URL seen a second time is caught and answered with the fallback.
        assertTrue(client.shouldOverrideUrlLoading(repeat.webView, "http://ads.example/a"));

        // Started 1 ms longer ago than timeoutMillis, so the next redirect counts as timed out.
        client = load(late, System.currentTimeMillis() - AdConfigDefaults.timeoutMillis - 1);
        assertTrue(client.shouldOverrideUrlLoading(late.webView, "http://ads.example/b"));

        client = load(settled, System.currentTimeMillis());
        client.onPageFinished(settled.webView, "http://ads.example/click");
        // A new redirect after a finished page restarts the wait. One delay later there is still
        // no result; the fallback comes only after page c finishes and another delay passes.
        client.shouldOverrideUrlLoading(settled.webView, "http://ads.example/c");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdConfigDefaults.delayMillis));
        assertNull(settled.getUrl());
        client.onPageFinished(settled.webView, "http://ads.example/c");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdConfigDefaults.delayMillis));
        assertEquals(FALLBACK, settled.getUrl());
        // One fallback from each of the three loaders, in order.
        assertEquals(List.of(FALLBACK, FALLBACK, FALLBACK), actions);
    }
}
