/*
 * A bound service that runs CleanTask to kill background processes. The cleaning flag, which
 * CleanTask sets and clears, makes startClean ignore calls while a task is in flight.
 * activityManager is obtained in onCreate, which runs before onBind, so any task started through
 * the binder can use it.
 */
package com.xm.taskclean;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class CleanService extends Service {
    static String TAG = "CleanService";

    private CleanBinder binder;
    private CleanTask cleanTask;
    /**
     * Written by CleanTask's onPreExecute and onPostExecute, both on the thread that started the
     * task.
     */
    boolean cleaning;

    ActivityManager activityManager;

    public CleanService() {
        this.binder = new CleanBinder(this);
        this.cleanTask = null;
    }

    public final void startClean () {
        // Because onPreExecute sets cleaning synchronously inside execute, a second call right
        // after the first already sees true.
        if (cleaning == false) {
            cleanTask = new CleanTask(this);
            // doInBackground ignores its parameters, so the empty string has no effect.
            cleanTask.execute("");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate");

        this.activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }
}
