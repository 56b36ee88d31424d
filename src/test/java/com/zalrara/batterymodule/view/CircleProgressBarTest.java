/*
 * Checks that CircleProgressBar reads maxValue from its attribute set and uses 100 when it is
 * built without attributes.
 */
package com.zalrara.batterymodule.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalrara.batterymodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {
    // The ring takes its values from the layout's attributes, with the defaults where none is set.
    @Test
    public void layoutAttributesSetTheRing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // px is raw pixels at any density, so "50px" gives exactly 50.
        CircleProgressBar ring = new CircleProgressBar(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.maxValue, "50px").build());
        assertEquals(50f, ring.maxValue, 0f);
        assertEquals(100f, new CircleProgressBar(activity).maxValue, 0f);
    }
}
