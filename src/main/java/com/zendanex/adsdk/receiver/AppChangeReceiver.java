/*
 * Turns package install and replace broadcasts into reports, taking the package name from the
 * intent's package: URI.
 */
package com.zendanex.adsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanex.adsdk.report.AdReporter;

/**
 * Registered by AdDataUtil.init for package and connectivity changes. A package added or
 * replaced is reported as "ad_installpkg"; other broadcasts are ignored.
 */
public final class AppChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // For data such as package:com.example.app the scheme-specific part is
            // com.example.app; an intent without data gives a null name.
            String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            // The position is always "0", and the last argument is "install" or "replace" to tell
            // the two broadcasts apart.
            AdReporter.sendAdEvent(context, "ad_installpkg", packageName, "0",
                    Intent.ACTION_PACKAGE_ADDED.equals(action) ? "install" : "replace", null);
        }
    }
}
