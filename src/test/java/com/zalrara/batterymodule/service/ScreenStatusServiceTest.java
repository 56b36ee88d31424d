/*
 * Tests how the charging screen reacts to the screen and keyguard broadcasts, and how
 * ScreenStatusService behaves across its start, stop and destroy calls. Each test drives the
 * screen through a ChargingScreen helper while an AdServiceStandIn serves ad data from a local
 * folder. setUp builds both afresh for each test and tearDown stops the server.
 * BatteryModule.getInstance() is shared state, so every test sets the enabled flag it needs
 * itself. The counts rely on startedActivities returning only the activities started since its
 * previous call.
 */
package com.zalrara.batterymodule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zalrara.batterymodule.BatteryModule;
import com.zalrara.batterymodule.ChargingScreen;
import com.zalrara.batterymodule.activity.BatteryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ScreenStatusServiceTest {
    /**
     * iconAdOpened compares each intent's data string against this value exactly.
     */
    private static final String ICON_AD_URL = "market://details?id=com.example.indigocards";
    private ChargingScreen screen;
    private AdServiceStandIn adService;

    @Before
    public void setUp() {
        adService = AdServiceStandIn.start(new File("stubs/adservice/data"));
        screen = new ChargingScreen();
    }

    @After
    public void tearDown() {
        adService.stop();
    }

    /**
     * The constant is on the left of equals, so an intent with no data adds 0 instead of throwing.
     */
    private int iconAdOpened() {
        int n = 0;
        for (Intent i : screen.startedActivities()) {
            n += ICON_AD_URL.equals(i.getDataString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void screenOffOpensNothingWhenNotChargingDisabledOrAlreadyShowing() {
        // Each step changes one condition from the step before, and screenOff must return null
        // every time: first discharging, then charging but disabled, then enabled and charging but
        // already open.
        BatteryModule.getInstance().setEnabled(true);
        screen.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
        assertNull(screen.screenOff());

        screen.charging(50);
        BatteryModule.getInstance().setEnabled(false);
        assertNull(screen.screenOff());

        BatteryModule.getInstance().setEnabled(true);
        screen.open();
        assertNull(screen.screenOff());
    }

    // Under the keyguard an ad click is kept: it is replayed on unlock (not on screen-on), then cleared.
    @Test
    public void aClickUnderTheKeyguardIsReplayedOnlyAfterUnlockAndThenCleared() {
        BatteryModule.getInstance().setEnabled(true);
        screen.charging(50);
        BatteryActivity activity = screen.open();
        ChargingScreen.idleSdk();
        KeyguardManager keyguard = (KeyguardManager) screen.app.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode makes the next click count as made under the keyguard.
        shadowOf(keyguard).setinRestrictedInputMode(true);

        activity.findViewById(com.zalrara.batterymodule.R.id.unlock_ad).performClick();
        // Idling lets the work posted by the click run before the state is checked.
        ChargingScreen.idle(50);
        assertTrue(activity.isFinishing());
        assertTrue(BatteryModule.getInstance().hasPendingClick());
        assertNotNull(BatteryModule.getInstance().getPendingClickView());
        // The result is thrown away so that the next count sees only what screen-on starts.
        screen.startedActivities();

        screen.send(Intent.ACTION_SCREEN_ON);
        assertEquals(0, iconAdOpened());

        // The keyguard must leave restricted mode before USER_PRESENT, or the stored click is not
        // replayed.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        screen.send(Intent.ACTION_USER_PRESENT);
        assertEquals(1, iconAdOpened());
        assertFalse(BatteryModule.getInstance().hasPendingClick());
        assertNull(BatteryModule.getInstance().getPendingClickView());

        // Because the pending click was cleared, a second unlock opens nothing.
        screen.send(Intent.ACTION_USER_PRESENT);
        assertEquals(0, iconAdOpened());
    }

    // release() stops the service for good: onDestroy starts it again only when no stop request
    // followed its start, and a service that only ever got the stop request is destroyed quietly.
    @Test
    public void releaseStopsTheServiceForGood() {
        // The service is created and given a normal start with start id 1.
        ServiceController<ScreenStatusService> service = Robolectric.buildService(ScreenStatusService.class,
                new Intent(screen.app, ScreenStatusService.class)).create().startCommand(0, 1);
        // Clearing the recorded services makes the next one read the stop intent that release
        // sends through startService.
        shadowOf(screen.app).clearStartedServices();
        BatteryModule.getInstance().release();
        Intent stop = shadowOf(screen.app).getNextStartedService();
        // The stop intent is delivered as start id 2, after the start, and the service stops
        // itself.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After that stop request, destroying the service starts nothing again.
        assertTrue(shadowOf(screen.app).getAllStartedServices().isEmpty());

        // A fresh service whose only intent is the stop request is created, started and destroyed
        // without restarting anything.
        Robolectric.buildService(ScreenStatusService.class, stop).create().startCommand(0, 1).destroy();
        assertTrue(shadowOf(screen.app).getAllStartedServices().isEmpty());
    }
}
