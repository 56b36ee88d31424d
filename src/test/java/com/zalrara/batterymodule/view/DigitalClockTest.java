/*
 * Checks that DigitalClock chooses its 12- or 24-hour format from the system TIME_12_24 setting
 * and follows changes to it while attached. It also checks that the clock ticks every second only
 * when the active format shows seconds. hourSetting writes the setting, notifies observers of its
 * URI and idles the looper, so an observer the clock registered has run before the next assertion.
 * now formats the current time with the same pattern, and the assertions compare against it.
 */
package com.zalrara.batterymodule.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.zalrara.batterymodule.ChargingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void hourSetting(String value) {
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, value);
        // putString is followed by a notifyChange on the setting's URI, so a content observer on
        // that URI is called.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        ChargingScreen.idle(0);
    }

    private static String now(String format) {
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    @Test
    public void theClockFollowsTheSystem12Or24HourSetting() {
        hourSetting("24");
        DigitalClock clock = new DigitalClock(activity);
        clock.setFormat24Hour("'24h' HH:mm");
        clock.setFormat12Hour("'12h' h:mm a");
        assertEquals(now("'24h' HH:mm"), clock.getText().toString());

        // The clock is attached before the setting flips to 12, and the assertion expects the
        // 12-hour format to show after that.
        activity.setContentView(clock);
        hourSetting("12");
        assertEquals(now("'12h' h:mm a"), clock.getText().toString());
    }

    @Test
    public void theClockTicksEverySecondOnlyWhenTheFormatShowsSeconds() {
        hourSetting("12");
        DigitalClock clock = new DigitalClock(activity);
        activity.setContentView(clock);
        clock.setFormat12Hour("h:mm:ss");
        // Overwriting the text with "x" means only a later tick can put a time string back.
        clock.setText("x");
        ChargingScreen.idle(1000);
        assertEquals(now("h:mm:ss"), clock.getText().toString());

        // A quoted s is text, not seconds: the ticks stop.
        clock.setFormat12Hour("h:mm 'as'");
        clock.setText("x");
        // "x" still showing after two seconds proves that no tick ran.
        ChargingScreen.idle(2000);
        assertEquals("x", clock.getText().toString());
    }
}
