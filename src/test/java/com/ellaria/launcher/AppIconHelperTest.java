/*
 * Checks two fixed values without starting any activity: getActivityIcon returns null even for the
 * launcher's own activity component, and the settings authority constant has its expected value.
 */
package com.ellaria.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;

import com.android.launcher3.custom.SwiftLauncher;
import com.android.launcher3.settings.SettingsAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIconHelperTest {

    // No activity icon is ever given (as the helper's comment says); the settings authority.
    @Test
    public void activityIconIsAlwaysNullAndTheSettingsAuthorityIsFixed() {
        assertNull(AppIconHelper.getActivityIcon(new ComponentName("com.ellaria.launcher", SwiftLauncher.class.getName())));
        assertEquals("com.ellaria.launcher.settings", SettingsAuthority.AUTHORITY);
    }
}
