/*
 * A content observer that, on any change, rebuilds the clock's format before redrawing, so the
 * refreshed text already uses the new format.
 */
package com.zalrara.batterymodule.view;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A system setting changed (the 12/24-hour one among them): the clock picks its format again.
 */
final class SettingsObserver extends ContentObserver {
  private final DigitalClock clock;

  SettingsObserver(DigitalClock clock, Handler handler) {
    super(handler);
    this.clock = clock;
  }

  @Override
  public void onChange(boolean selfChange) {
    clock.updateFormat(true);
    clock.updateText();
  }
}
