/*
 * A repeating task on the layout's handler that adds a bubble every 500 ms, two each second, for
 * as long as it stays posted.
 */
package com.zalrara.batterymodule.view;

/**
 * Adds one bubble and posts itself again, until the layout removes it on detach.
 */
final class BubbleRunnable implements Runnable {
  private static final long INTERVAL = 500L;
  private final BezierLayout layout;

  BubbleRunnable(BezierLayout layout) {
    this.layout = layout;
  }

  @Override
  public void run() {
    layout.addBubble();
    layout.handler.postDelayed(this, INTERVAL);
  }
}
