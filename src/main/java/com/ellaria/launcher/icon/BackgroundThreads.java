package com.ellaria.launcher.icon;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Singleton created eagerly at class load. It starts three handler threads and keeps a handler
 * only for the polling thread.
 */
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

        final HandlerThread handlerThread = new HandlerThread("httpThread");
        handlerThread.start();
        new Handler(handlerThread.getLooper());
        final HandlerThread handlerThread2 = new HandlerThread("jsonParseThread");
        handlerThread2.start();
        new Handler(handlerThread2.getLooper());
        final HandlerThread handlerThread3 = new HandlerThread("suimulationPollingThread");
        handlerThread3.start();
        // DelayedAdBinder waits on this thread, which holds back anything else posted to it.
        this.pollingHandler = new Handler(handlerThread3.getLooper());
    }

    public static BackgroundThreads getInstance()
    {
        return BackgroundThreads.instance;
    }
}
