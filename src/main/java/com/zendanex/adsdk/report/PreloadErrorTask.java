package com.zendanex.adsdk.report;

import android.content.Context;

final class PreloadErrorTask implements Runnable {
    private Context context;
    private String errorReport;

    PreloadErrorTask(Context context, String errorReport) {
        this.context = context;
        this.errorReport = errorReport;
    }

    @Override
    public final void run() {
        // Failures are re-reported as a plain "error" report, not as another "error_preload"
        // report.
        try {
            AdReporter.sendAdData(this.context, this.errorReport, "error_preload");
        } catch (Exception e) {
            AdReporter.reportException(this.context, new Exception("ADAgent onPreloadError send AD preloaderror fail  ,try send one error",
                    e));
        }
    }

}
