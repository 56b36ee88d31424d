/*
 * Kills the background processes of other installed apps. doInBackground maps each package to a
 * running process at foreground importance or lower, keeps only installed packages, and records
 * each one's private dirty memory. It then calls killBackgroundProcesses for every candidate.
 * onPreExecute and onPostExecute bracket the run by setting and clearing the service's cleaning
 * flag.
 */
package com.xm.taskclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CleanTask extends AsyncTask {

    /**
     * Cleared in onPreExecute. Filled and drained only in doInBackground.
     */
    private final List<ProcessInfo> candidates = new ArrayList<>();

    private long freedBytes;

    private CleanService service;

    CleanTask(CleanService service) {
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ActivityManager activityManager = service.activityManager;
        String pkgName = service.getPackageName();
        Map<String, ActivityManager.RunningAppProcessInfo> processByPackage = new HashMap<String, ActivityManager.RunningAppProcessInfo>();
        for (ActivityManager.RunningAppProcessInfo running: activityManager.getRunningAppProcesses()) {
            // Higher importance values mean less important processes, so this keeps foreground
            // processes and everything ranked below them.
            if (running.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String pkg: running.pkgList) {
                    // The service's own package is never added, so the app does not kill itself.
                    // When several processes list a package, the last one seen wins.
                    if (!pkgName.equals(pkg)) {
                        processByPackage.put(pkg, running);
                    }
                }
            }
        }
        // Only installed packages that appear in the running map become candidates.
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
        for (ApplicationInfo ai: service.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if (processByPackage.containsKey(ai.packageName)) {
                ActivityManager.RunningAppProcessInfo running = processByPackage.get(ai.packageName);
                Context context = service;
                int pid = running.pid;
                // Queries one pid at a time. getTotalPrivateDirty reports kilobytes.
                int totalPrivateDirty = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getProcessMemoryInfo(new int[]{pid})[0].getTotalPrivateDirty();
                PackageManager packageManager = context.getPackageManager();
                ProcessInfo process = new ProcessInfo();
                ai.loadLabel(packageManager);
                ai.loadIcon(packageManager);
                process.setPackageName(ai.packageName);
                process.setMemorySize(totalPrivateDirty);
                freedBytes += process.getMemorySize();
                candidates.add(process);
            }
        }
        for (ProcessInfo pi: candidates) {
            Log.d(CleanService.TAG, pi.toString());
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
            service.activityManager.killBackgroundProcesses(pi.getPackageName());
            freedBytes -= pi.getMemorySize();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        service.cleaning = false;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        freedBytes = 0L;
        // Runs on the calling thread inside execute, before doInBackground starts.
        service.cleaning = true;
        candidates.clear();
    }
}
