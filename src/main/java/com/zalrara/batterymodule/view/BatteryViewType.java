package com.zalrara.batterymodule.view;

/**
 * Constant holder for battery view types; TYPE_DEFAULT is 1.
 */
public final class BatteryViewType {
    public static final int TYPE_DEFAULT = 1;

    protected BatteryViewType() {}
}
