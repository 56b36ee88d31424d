/*
 * Checks that preloadLoadingImage fetches the loading image exactly once from the AdServiceStandIn
 * started on a temporary folder; flush lets the fetch finish before the server's hits are counted.
 */
package com.zalrara.pluto.preload;

import static com.zendanex.adsdk.AdSdkTesting.flush;
import static org.junit.Assert.*;

import com.zendanex.adsdk.AdSdkTesting;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adservice.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoadingPreloaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AdServiceStandIn standIn;

    @After public void stop() {
        AdSdkTesting.stop(standIn);
    }

    @Test public void preloadLoadingImageFetchesTheLoadingImage() throws Exception {
        standIn = AdSdkTesting.start(tmp.newFolder(), null);
        LoadingPreloader.preloadLoadingImage();
        flush();
        // Because the check is an exact count of 1 for that path, a missing fetch and a repeated
        // one both fail.
        assertEquals(1, standIn.hits().stream().filter(h -> "/img/loading.jpg".equals(h.path)).count());
    }
}
