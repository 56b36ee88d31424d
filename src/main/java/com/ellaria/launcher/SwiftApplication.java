/*
 * Application subclass that runs setup once at process start. It initialises the image pipeline
 * factory first, since the drawee controller supplier built next draws on it, then analytics, the
 * native ad agent and the battery module. onTerminate releases the battery module before calling
 * the superclass.
 */
package com.ellaria.launcher;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zalrara.batterymodule.BatteryModule;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.analytics.Analytics;

public class SwiftApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImagePipelineFactory.initialize(this);
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(this));
        Analytics.init(this);
        Analytics.getInstance();
        NativeAdAgent.init(this);
        BatteryModule.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        BatteryModule.getInstance().release();
        super.onTerminate();
    }
}
