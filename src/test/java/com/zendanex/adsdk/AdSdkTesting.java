package com.zendanex.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.preload.HandlerManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import adservice.AdServiceStandIn;

/** Test support: the ad-service stand-in over a copy of the sample data, and running the SDK's handlers. */
public final class AdSdkTesting {

    /** Copies the sample data to dir (config.json replaced by config when not null), starts the stand-in and inits the SDK. */
    public static AdServiceStandIn start(File dir, String config) throws Exception {
        Path from = new File("stubs/adservice/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (config != null) {
            Files.write(new File(dir, "config.json").toPath(), config.getBytes("UTF-8"));
        }
        AdServiceStandIn standIn = AdServiceStandIn.start(dir);
        NativeAdAgent.init(RuntimeEnvironment.getApplication());
        flush();
        return standIn;
    }

    /** Runs what the back, normal and main handlers have due, until they settle. */
    public static void flush() {
        for (int i = 0; i < 6; i++) {
            shadowOf(HandlerManager.getBackHandler().getLooper()).idle();
            shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
