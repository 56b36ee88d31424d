package com.zalrara.batterymodule.activity;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;

import com.zalrara.batterymodule.BatteryModule;
import com.zalrara.batterymodule.ChargingScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private ChargingScreen screen;

    @Before
    public void setUp() {
        screen = new ChargingScreen();
    }

    @Test
    public void smoke() {
        BatteryModule.getInstance().setEnabled(true);
        screen.charging(50);
        BatteryActivity a = screen.open();
        System.out.println("wave " + org.robolectric.util.ReflectionHelpers.getField(a.waveView, "centerTitle"));
        System.out.println("clock " + ((android.widget.TextView) a.findViewById(com.zalrara.batterymodule.R.id.charge_time)).getText());
    }
}
