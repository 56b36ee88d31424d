/*
 * Creates one singleton when the class is first used, and that singleton starts three handler
 * threads. Only the polling thread's handler is kept, in pollingHandler, which AdLoadListener
 * posts to.
 */
package com.ellaria.launcher.icon;

import android.os.Handler;
import android.os.HandlerThread;

public final class BackgroundThreads
{

    private static BackgroundThreads instance;
    Handler pollingHandler;

    static
    {
        BackgroundThreads.instance = new BackgroundThreads();
    }

    private BackgroundThreads()
    {

        final HandlerThread httpThread = new HandlerThread("httpThread");
        httpThread.start();
        new Handler(httpThread.getLooper());
        final HandlerThread jsonParseThread = new HandlerThread("jsonParseThread");
        jsonParseThread.start();
        new Handler(jsonParseThread.getLooper());
        final HandlerThread pollingThread = new HandlerThread("suimulationPollingThread");
        pollingThread.start();
        // Work posted here runs in order on a single thread, so a long task delays every task
        // queued after it.
        this.pollingHandler = new Handler(pollingThread.getLooper());
    }

    public static BackgroundThreads getInstance()
    {
        return BackgroundThreads.instance;
    }
}
