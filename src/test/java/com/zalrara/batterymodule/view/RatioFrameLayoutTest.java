/*
 * Checks how RatioFrameLayout measures with a ratio attribute of 1.5 and 5 px of padding on every
 * side, against a layout built without a ratio. assertMeasures measures once and compares the
 * width and height together.
 */
package com.zalrara.batterymodule.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View.MeasureSpec;

import com.zalrara.batterymodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatioFrameLayoutTest {
    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static void assertMeasures(RatioFrameLayout layout, int widthSpec, int heightSpec, int width, int height) {
        layout.measure(widthSpec, heightSpec);
        // The sizes are compared as one "WxH" string, so a failure shows both sides at once.
        assertEquals(width + "x" + height, layout.getMeasuredWidth() + "x" + layout.getMeasuredHeight());
    }

    // With a ratio (width / height) the side that is not exact follows the exact one, padding aside;
    // two exact sides, or no ratio, keep the specs.
    @Test
    public void theMissingSideFollowsTheRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatioFrameLayout layout = new RatioFrameLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build());
        layout.setPadding(5, 5, 5, 5);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Width 310 minus 10 of padding leaves 300, 300 / 1.5 = 200, and 200 + 10 gives a height
        // of 210.
        assertMeasures(layout, exactly(310), unspecified, 310, 210);
        // Height 210 minus 10 leaves 200, 200 × 1.5 = 300, and 300 + 10 gives 310; the AT_MOST
        // 1000 width is not kept.
        assertMeasures(layout, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), exactly(210), 310, 210);
        assertMeasures(layout, exactly(100), exactly(100), 100, 100);

        RatioFrameLayout plain = new RatioFrameLayout(activity);
        // With no ratio and no children, the unspecified height measures 0.
        assertMeasures(plain, exactly(300), unspecified, 300, 0);
    }
}
