/*
 * Takes one snapshot of system memory when it is constructed, using ActivityManager.getMemoryInfo,
 * and logs the figures. getUsedMemory formats total minus available memory from that snapshot, so
 * the value does not change after construction.
 */
package com.xm.taskclean;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

public class MemoryMonitor {
    private static String TAG = MemoryMonitor.class.getName();
    private Context context;
    private final ActivityManager activityManager;
    private long availMem;
    private long totalMem;
    private long previousAvail;
    private long usedDelta;

    public MemoryMonitor(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        this.previousAvail = this.availMem;
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        this.activityManager.getMemoryInfo(memoryInfo);

        // totalMem and availMem are byte counts from the system memory info.
        this.totalMem = memoryInfo.totalMem;
        this.availMem = memoryInfo.availMem;
        this.usedDelta = Math.abs(previousAvail - availMem);

        Log.i(TAG, Formatter.formatFileSize(this.context, memoryInfo.totalMem));
        Log.i(TAG, Formatter.formatFileSize(this.context, memoryInfo.availMem));
        Log.i(TAG, Formatter.formatFileSize(this.context, previousAvail));
        Log.i(TAG, Formatter.formatFileSize(this.context, usedDelta));
    }

    public final String getUsedMemory() {
        // For example, 4,000,000,000 total and 1,500,000,000 available give 2,500,000,000 bytes,
        // which the system's locale-aware file-size formatter turns into a readable string.
        return Formatter.formatFileSize(this.context, this.totalMem - this.availMem);
    }
}
