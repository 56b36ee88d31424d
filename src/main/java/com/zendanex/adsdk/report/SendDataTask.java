package com.zendanex.adsdk.report;

import android.content.Context;

/**
 * 向广告服务器上传数据的任务
 */
final class SendDataTask implements Runnable {
    private Context context;
    private String data;
    private String eventType;

    SendDataTask(Context context, String data, String eventType) {
        this.context = context;
        this.data = data;
        this.eventType = eventType;
    }

    /**
     * Any failure is turned into a regular "error" report, so a lost ad event still leaves a
     * trace.
     */
    @Override
    public final void run() {
        try {
            AdReporter.sendAdData(this.context, this.data, this.eventType);
        } catch (Exception e) {
            AdReporter.reportException(this.context, new Exception("ADAgent onAd send AD data fail ,try send one error",
                    e));
        }

    }

}
