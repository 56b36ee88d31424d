/*
 * A self-posting task on the clock's handler that refreshes the clock text once a second.
 */
package com.zalrara.batterymodule.view;

import android.os.SystemClock;

/**
 * Per-second tick for formats with seconds: updates the text and posts itself for the next full
 * second.
 */
final class TickRunnable implements Runnable {
  private final DigitalClock clock;

  TickRunnable(DigitalClock clock) {
    this.clock = clock;
  }

  @Override
  public void run() {
    clock.updateText();
    long now = SystemClock.uptimeMillis();
    // Aims at the next whole second of uptime: at 12345 ms it posts for 13000.
    clock.getHandler().postAtTime(this, now + (1000 - now % 1000));
  }
}
