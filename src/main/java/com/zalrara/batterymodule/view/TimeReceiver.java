/*
 * A broadcast receiver that refreshes the clock text on every broadcast it gets; on a zone change,
 * and only when timeZoneId is null, it first moves the clock's calendar to the new zone.
 */
package com.zalrara.batterymodule.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Minute ticks and time changes refresh the clock; a new system time zone is taken when the clock
 * has no fixed one.
 */
final class TimeReceiver extends BroadcastReceiver {
  private final DigitalClock clock;

  TimeReceiver(DigitalClock clock) {
    this.clock = clock;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (clock.timeZoneId == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
      clock.updateCalendar(intent.getStringExtra("time-zone"));
    }
    clock.updateText();
  }
}
