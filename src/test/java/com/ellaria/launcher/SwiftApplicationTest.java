/*
 * Checks what the application's creation sets up before any activity starts. The image pipeline
 * and the drawee supplier must be tied to this application object, Analytics and NativeAdAgent
 * must be ready, and ScreenStatusService must be among the services started.
 */
package com.ellaria.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ellaria.launcher.analytics.Analytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zalrara.batterymodule.service.ScreenStatusService;
import com.zalrara.pluto.ads.NativeAdAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwiftApplicationTest {

    // The app start sets up the image pipeline, Analytics, NativeAdAgent and BatteryModule.
    @Test
    public void appStartSetsUpEverySdkAndStartsTheScreenService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SwiftApplication);
        // Both fields record the context given at initialisation; assertSame requires this exact
        // application object.
        assertSame(app, ImagePipelineFactory.initializedWith);
        assertSame(app, SimpleDraweeView.supplier.context);
        assertNotNull(Analytics.getInstance());
        assertTrue(NativeAdAgent.isInitialized());

        List<ComponentName> started = new ArrayList<>();
        // Drains the started-service queue; each call removes one intent, so the loop stops at the
        // first null and the check does not depend on start order.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent());
        }
        assertTrue(started.toString(), started.contains(new ComponentName(app, ScreenStatusService.class)));
    }
}
