package com.zendanex.adsdk.report;

import android.content.Context;

/**
 * 向广告服务器上传错误的任务
 */
final class ErrorTask implements Runnable {

    private Context context;
    private String errorInfo;

    ErrorTask(Context context, String errorInfo) {
        this.context = context;
        this.errorInfo = errorInfo;
    }
    @Override
    public final void run() {
        // Exceptions are swallowed here so that a failing error report does not schedule another
        // error report.
        try {
            AdReporter.sendAdData(this.context, this.errorInfo, "error");
        } catch (Exception ignored) {
            // 上报错误失败时不再处理
        }
    }

}
