/*
 * Test helpers that run the ad SDK against a local HTTP server under Robolectric. start copies the
 * sample data into a folder, can replace config.json, and starts the server, which points the
 * SDK's server URL at itself; only then does it call NativeAdAgent.init. stop, called from each
 * test's @After, shuts the server down and resets static SDK state that a later test would
 * otherwise inherit. load, advance and flush drive queued work through the SDK's back and normal
 * handler loopers and the main looper.
 */
package com.zendanex.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdLoader;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.zalrara.pluto.ads2.AdConfigParser;
import com.zalrara.pluto.preload.LoadingPreloader;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.nativeads.AdCardListener;
import com.zendanex.adsdk.nativeads.AdClickListener;
import com.zendanex.adsdk.nativeads.AdRequestBuilder;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.preload.HandlerManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import adservice.AdServiceStandIn;

/** Test support for the SDK: stand-in and handlers. */
public final class AdSdkTesting {

    /** Records what a load answered (the ad, or the error code) and the clicks ("click"). */
    public static final class Answers implements AdCardListener, AdClickListener {
        /**
         * Answers in arrival order: NativeAd objects, Integer error codes and the string click.
         */
        public final List<Object> got = new ArrayList<>();
        @Override public void onAdLoaded(NativeAd ad) { got.add(ad); }
        @Override public void onAdFailed(String message, int code) { got.add(code); }
        @Override public void onEvent() { got.add("click"); }
        /**
         * Assumes the first answer was an ad; a failure code in that place gives a
         * ClassCastException.
         */
        public NativeAd ad() { return (NativeAd) got.get(0); }
    }

    /** Loads an ad for the slot through NativeAdAgent, as the plugins do, and runs the handlers. */
    public static Answers load(String slot, String source) {
        Answers answers = new Answers();
        NativeAdAgent.loadAd(AdRequestBuilder.create(slot).setSource(source), answers);
        flush();
        return answers;
    }

    /** Moves the clock on and runs what fell due. */
    public static void advance(long millis) {
        // idleFor moves the main looper's clock forward and runs the messages that come due; flush
        // then drains whatever they posted to the SDK's loopers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        flush();
    }

    /** Stand-in over a copy of the sample data (config.json = config unless null); then NativeAdAgent.init. */
    public static AdServiceStandIn start(File dir, String config) throws Exception {
        // A relative path, so it resolves against the working directory, and the tests must run
        // from the project root.
        Path from = new File("stubs/adservice/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a folder before its contents, starting with the root at an empty
            // relative path, so every directory exists before files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Written after the copy so that it overwrites the sample config.json; null keeps the
        // sample's file.
        if (config != null) {
            Files.write(new File(dir, "config.json").toPath(), config.getBytes("UTF-8"));
        }
        AdServiceStandIn standIn = AdServiceStandIn.start(dir);
        // Init comes after the server start, because the start sets the server URL that init's
        // config fetch uses.
        NativeAdAgent.init(RuntimeEnvironment.getApplication());
        flush();
        return standIn;
    }

    /** Stops the stand-in; server setting and SDK config back to defaults. */
    public static void stop(AdServiceStandIn standIn) {
        standIn.stop();
        com.facebook.ads.NativeAd.served.clear();
        com.facebook.ads.NativeAd.silent = false;
        AdLoader.served.clear();
        // The system property adsdk.server.url overrides the default URL.
        AdConfigDefaults.serverUrl = System.getProperty("adsdk.server.url", "http://127.0.0.1:8765");
        AdConfigParser.placementGroups = new HashMap<>();
        // commit stores the default config synchronously, and loadConfig applies it on the next
        // line: error reports off, XM only, hours 9 to 21.
        RuntimeEnvironment.getApplication().getSharedPreferences("adsdk_config", 0).edit().putString("config",
                "{\"adErrorSwitch\":0,\"adConfigUpdateInterval\":5,\"adSourcePriority\":[\"XM\"],"
                + "\"plutoAdStartHour\":9,\"plutoAdEndHour\":21}").commit();
        AdConfig.loadConfig(RuntimeEnvironment.getApplication());
        LoadingPreloader.lastRefreshTime = 0;
    }

    /** Runs what the SDK's handlers have due. */
    public static void flush() {
        // Runs six rounds because work on one looper can post to another; a chain with more hops
        // than that stays queued.
        for (int i = 0; i < 6; i++) {
            shadowOf(HandlerManager.getBackHandler().getLooper()).idle();
            shadowOf(HandlerManager.getNormalHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
