/*
 * Tests AdPrefetcher's ad store and AlarmScheduler's daily alarm against the local ad server that
 * AdSdkTesting starts over a temp copy of the sample data and stops after each test. Alarm times
 * are read from Robolectric's ShadowAlarmManager, and the served config is rewritten mid-test to
 * move the allowed hours.
 */
package com.zalrara.pluto.refresh;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;
import com.zendanex.adsdk.nativeads.NativeAd;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdPrefetcherTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    /**
     * Counts only ad requests for magic_oid, so config fetches and report posts leave the totals
     * below unchanged.
     */
    private long adHits() {
        return standIn.hits().stream().filter(h -> "/ads/magic_oid".equals(h.path)).count();
    }

    @Test public void fetchAdLoadsLiveRefillsTheStoreAndServesTheStoredAdOnce() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        AdSdkTesting.Answers listener = new AdSdkTesting.Answers();
        // prefetchedAds is static, so it is emptied first to make this fetch find no stored ad.
        AdPrefetcher.prefetchedAds.clear();
        AdPrefetcher.fetchAd(app, AdRequestBuilder.create("magic_oid").setSource("XM"), listener);
        AdSdkTesting.advance(1000);
        assertEquals("Slate News", listener.ad().getTitle());
        NativeAd stored = AdPrefetcher.prefetchedAds.get("magic_oid");
        assertEquals("Slate News", stored.getTitle());
        // Two requests: one for the ad the listener got and one that filled the store; advance
        // runs 1000 ms of clock so that delayed work also runs.
        assertEquals(2, adHits());

        AdPrefetcher.fetchAd(app, AdRequestBuilder.create("magic_oid").setSource("XM"), listener);
        flush();
        // The second fetch hands over the very instance that was stored, removes it from the store
        // and makes no request, so a stored ad is served once.
        assertSame(stored, listener.got.get(1));
        assertNull(AdPrefetcher.prefetchedAds.get("magic_oid"));
        assertEquals(2, adHits());
    }

    @Test public void alarmIsScheduledInTheConfiguredHoursCancelledAndRequestsAMagicAd() throws Exception {
        File dir = tmp.newFolder();
        standIn = AdSdkTesting.start(dir, "{\"plutoAdStartHour\":9,\"plutoAdEndHour\":17}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AlarmScheduler scheduler = new AlarmScheduler(app);
        Calendar at = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            scheduler.scheduleDailyAlarm();
            at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
            // Each of five schedules must fall from 9:00 up to, but not including, 17:00.
            assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 9 && at.get(Calendar.HOUR_OF_DAY) < 17);
        }

        // start not before end: the end hour, tomorrow when that time has passed today
        int pastHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
        Files.write(new File(dir, "config.json").toPath(),
                ("{\"plutoAdStartHour\":" + pastHour + ",\"plutoAdEndHour\":" + pastHour + "}").getBytes());
        // Makes AdConfig fetch the rewritten file; flush applies it before the next schedule.
        AdConfig.requestConfig(app);
        flush();
        scheduler.scheduleDailyAlarm();
        long trigger = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        at.setTimeInMillis(trigger);
        assertEquals(pastHour, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(trigger > System.currentTimeMillis() && trigger < System.currentTimeMillis() + 24 * 3600 * 1000L);

        // Firing the alarm's PendingIntent by hand makes exactly one magic_oid ad request.
        alarms.peekNextScheduledAlarm().operation.send();
        flush();
        assertEquals(1, adHits());

        scheduler.cancelAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
