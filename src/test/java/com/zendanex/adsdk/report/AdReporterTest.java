/*
 * Tests the bodies AdReporter posts to /log/receive by parsing them by hand. Each body starts with
 * a flag byte, where 1 means the rest is gzipped, and a second byte. Then come length-prefixed
 * fields: a fixed string, system info, an empty field and the device ID. Encrypted events add a
 * base64 key and a Blowfish-encrypted JSON line.
 */
package com.zendanex.adsdk.report;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.zalrara.pluto.ads.NativeAdAgent;
import com.zendanex.adsdk.AdSdkTesting;
import com.zendanex.adsdk.preload.DeviceInfo;
import com.zendanex.adsdk.receiver.AppChangeReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    /**
     * Matches the whole query exactly, so type=adshow does not match a query that carries more
     * parameters.
     */
    private List<AdServiceStandIn.Hit> reports(String query) {
        return standIn.hits().stream().filter(h -> "/log/receive".equals(h.path) && query.equals(h.query))
                .collect(Collectors.toList());
    }

    /**
     * Reads a big-endian 2-byte length, then that many UTF-8 bytes: 00 03 followed by three
     * letters gives a 3-letter string.
     */
    private static String field(ByteBuffer b) {
        byte[] f = new byte[b.getShort()];
        b.get(f);
        return new String(f, StandardCharsets.UTF_8);
    }

    /** Checks header and device info; returns the rest. */
    private ByteBuffer deviceInfo(byte[] body, int flag, int second) throws Exception {
        assertEquals(flag, body[0]);
        assertEquals(second, body[1]);
        byte[] rest = Arrays.copyOfRange(body, 2, body.length);
        if (flag == 1) {
            rest = new GZIPInputStream(new ByteArrayInputStream(rest)).readAllBytes();
        }
        ByteBuffer b = ByteBuffer.wrap(rest);
        assertEquals("3.0.3.8", field(b));
        assertEquals(DeviceInfo.getSystemInfo(app), field(b));
        assertEquals("", field(b));
        assertEquals(DeviceInfo.getDeviceId(app), field(b));
        return b;
    }

    private static String remaining(ByteBuffer b) {
        // Decodes everything after the fields with the platform's default charset.
        return new String(b.array(), b.position(), b.remaining());
    }

    @Test public void adShowIsPostedEncryptedWithItsKey() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        NativeAdAgent.trackImpression(AdSdkTesting.load("launcher_icon_ads", "XM").ad());
        flush();
        AdServiceStandIn.Hit show = reports("type=adshow").get(0);
        assertEquals(DeviceInfo.getDeviceId(app), show.deviceId);
        // Flag 0 and second byte 3 here; the plain reports below have second byte 0.
        ByteBuffer b = deviceInfo(show.body, 0, 3);
        byte[] key = Base64.decode(field(b), Base64.NO_WRAP);
        byte[] encrypted = new byte[b.getShort()];
        b.get(encrypted);
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
        String line = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        assertTrue(line.endsWith("\n"));
        JSONObject event = new JSONObject(line);
        assertEquals("launcher_icon_ads", event.getString("adId"));
        assertEquals("show", event.getString("action"));
        assertEquals("i1", event.getJSONObject("extra").getString("adid"));
    }

    // A key that could not be made is made again on the next event, which then goes out encrypted.
    @Test public void aFailedKeySetupIsTriedAgain() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        // Removes every Blowfish KeyGenerator provider so that key setup fails, and notes for each
        // one the 1-based position that insertProviderAt takes.
        Provider[] providers = Security.getProviders("KeyGenerator.Blowfish");
        int[] at = new int[providers.length];
        for (int i = 0; i < providers.length; i++) {
            // indexOf is 0-based and is taken after the earlier providers are gone, so each
            // position is relative to the list without them.
            at[i] = Arrays.asList(Security.getProviders()).indexOf(providers[i]) + 1;
            Security.removeProvider(providers[i].getName());
        }
        // Clearing initialized makes init run key setup again, this time with no Blowfish
        // provider.
        AdDataUtil.initialized = false;
        AdDataUtil.init(app);
        // Putting them back last-first undoes the removals in reverse, so each provider lands at
        // the position recorded for it and the original order returns.
        for (int i = providers.length - 1; i >= 0; i--) {
            Security.insertProviderAt(providers[i], at[i]);
        }
        AdReporter.sendAdEvent(app, "ad_click", "slot", "0", "click", null);
        flush();
        assertEquals(1, reports("type=adclick").size());
    }

    @Test public void plainReportsAreGzippedOver150BytesAndErrorsFollowTheSwitch() throws Exception {
        // adErrorSwitch 1 lets exception and preload-error reports go out.
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"adErrorSwitch\":1}");
        AdReporter.sendAdData(app, "x", "ad_tracker");
        AdReporter.reportException(app, new Exception("boom"));
        AdReporter.postErrorData(app, "image gone");
        // A package-added broadcast makes the receiver post an adintallpkg report.
        new AppChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        flush();
        // Query types drop the underscore, so ad_tracker posts as type=adtracker. The tiny body
        // goes plain, while the exception report, with its stack trace, is gzipped.
        assertEquals("x\n", remaining(deviceInfo(reports("type=adtracker").get(0).body, 0, 0)));
        String error = remaining(deviceInfo(reports("type=error").get(0).body, 1, 0));
        assertTrue(error.contains("java.lang.Exception: boom"));
        assertTrue(remaining(deviceInfo(reports("type=preloaderror").get(0).body, 1, 0)).contains("image gone"));
        assertEquals(1, reports("type=adintallpkg").size());

        // An encrypted payload too long for its length field is not sent; the error says so.
        AdReporter.sendAdData(app, "x".repeat(40000), "ad_click");
        flush();
        // No adclick report is posted; a second, gzipped error report carries the reason.
        assertTrue(reports("type=adclick").isEmpty());
        assertTrue(remaining(deviceInfo(reports("type=error").get(1).body, 1, 0)).contains("ADData.Wrap return null"));

        // A new server has no recorded hits, so only reports made under switch 0 are counted
        // below.
        standIn.stop();
        standIn = AdSdkTesting.start(tmp.newFolder(), "{\"adErrorSwitch\":0}");
        AdReporter.reportException(app, new Exception("quiet"));
        AdReporter.postErrorData(app, "quiet");
        flush();
        assertTrue(reports("type=error").isEmpty());
        assertTrue(reports("type=preloaderror").isEmpty());
    }
}
