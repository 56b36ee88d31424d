/*
 * Bridges the service binding to the plugin. On connect, it stores the service on CleanPlugin,
 * starts the first clean and marks the plugin bound. On disconnect, it clears both.
 */
package com.xm.taskclean;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CleanConnection implements ServiceConnection {
    private CleanPlugin plugin;

    CleanConnection(CleanPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        CleanBinder cleanBinder = (CleanBinder)binder;
        this.plugin.service = cleanBinder.service;
        // The first clean for a new binding starts here, because CleanPlugin.onClick cannot call
        // startClean until the service reference exists.
        this.plugin.service.startClean();
        this.plugin.bound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.plugin.service = null;
        this.plugin.bound = false;
    }
}
