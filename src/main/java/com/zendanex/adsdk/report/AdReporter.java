package com.zendanex.adsdk.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;

import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.config.AdConfig;
import com.zendanex.adsdk.config.AdConfigDefaults;
import com.zendanex.adsdk.preload.AdEventType;
import com.zendanex.adsdk.preload.DeviceInfo;
import com.zendanex.adsdk.preload.HandlerManager;
import com.zendanex.adsdk.preload.SdkState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Wraps a styled-attribute TypedArray for reading view attributes, and also holds the static entry
 * points that queue ad events and error reports. Each instance must be released once through
 * recycle().
 */
public final class AdReporter {

    private final Context context;
    private final TypedArray typedArray;

    private AdReporter(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * The caller owns the returned instance and must call recycle() when done, because the
     * TypedArray comes from obtainStyledAttributes.
     */
    public static AdReporter obtain(Context context, AttributeSet attrs, int[] idAttrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, idAttrs);
        return new AdReporter(context, typedArray);
    }

    /**
     * Same as obtain, but style defaults come from defStyleAttr. No default style resource is
     * passed (0).
     */
    public static AdReporter obtainWithDefault(Context context, AttributeSet attrs, int[] idAttrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, idAttrs, defStyleAttr, 0);
        return new AdReporter(context, typedArray);
    }

    /**
     * 上报发生的异常
     */
    public static void reportException(Context context, Exception e) {
        // 首先需要对sdk进行初始化才能向上报数据
        AdDataUtil.init(context);
        int adErrorSwitch = AdConfig.getAdErrorSwitch();
        // 上报错误之前先判断是否允许上报错误
        if (adErrorSwitch != 0) {
            // The report is built here, but sending happens later on the normal handler. Callers
            // never wait on the network.
            String errorReport = AppUtils.getErrorReport(context, e);
            ErrorTask errorTask = new ErrorTask(context, errorReport);
            (HandlerManager.getNormalHandler()).post(errorTask);
        }
    }

    public static void postErrorData(Context context, String msg) {
        AdDataUtil.init(context);
        int adErrorSwitch = AdConfig.getAdErrorSwitch();
        if (adErrorSwitch != 0) {
            String errorReport = AppUtils.getPreloadErrorReport(context, msg);
            PreloadErrorTask errorTask = new PreloadErrorTask(context, errorReport);
            (HandlerManager.getNormalHandler()).post(errorTask);
        }
    }
    /**
     * The body is assembled as [2-byte header][device info][payload]. Null data is dropped
     * silently. Every other failure is turned into an error report and nothing is sent.
     */
    public static void sendAdData(final Context context, String data, String type) {
        if(data == null) {
            return;
        }
        SdkState sdkState = new SdkState();
        // Header byte 0 is set only when the gzip step below is applied. For encrypted types,
        // byte 1 carries SdkState.version instead of 0.
        sdkState.enabled = false;
        sdkState.retryCount = 0;
        if (AdDataUtil.isEncryptedType(type)) {
            sdkState.retryCount = SdkState.version;
        }
        // 对数据做了编码
        byte[] payload = AdDataUtil.encodePayload(data, type);
        if(payload == null){
            reportException(context, new Exception("ADPost ADData.Wrap return null,so give up sending"));
            return;
        }
        // 32767 is the largest value a two-byte signed length field can hold, and lengths are
        // written as shorts.
        if (payload.length > 32767) {
            reportException(context, new Exception("ADPost content too long,so give up sending"));
            return;
        }

        // AdEventType.valueOf throws IllegalArgumentException for a name outside the enum. Only a
        // known type that maps to an empty id reaches the "_" check.
        String keyId = "_" + AdDataUtil.getEventId(type);

        if (keyId.equals("_")) {
            keyId = "ADPost ADData.getCurrentFile type:" + type + " is undefined,so give up sending";
            reportException(context, new Exception(keyId));
            return;
        }

        if (!AdDataUtil.isSendAllowed(context, type)) {
            if (type.equals("ad_runningprocess")) {
                return;
            } else {
                return;
            }
        }
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // 写入设备信息
        if (!AdDataUtil.writeDeviceInfo(arrayOutputStream, type, context)) {
            reportException(context, new Exception("ADPost ADData.preWrap return false, so give up sending"));
            return;
        }
        try {
            arrayOutputStream.write(payload);
            byte[] outByte = arrayOutputStream.toByteArray();
            // Only unencrypted bodies longer than 150 bytes are gzipped. The header flag is
            // set so the two cases can be told apart.
            if (outByte.length > 150 && !AdDataUtil.isEncryptedType(type)) {
                outByte = AppUtils.gzip(outByte);
                sdkState.enabled = true;
            }

            // A fresh stream is started so the header is written ahead of the already-built device
            // info and payload.
            arrayOutputStream = new ByteArrayOutputStream();

            if (!AdDataUtil.writeHeader(arrayOutputStream, sdkState)) {
                reportException(context, new Exception("ADPost ADData.PreSendWrap return false, so give up sending"));
                return;
            }

            arrayOutputStream.write(outByte);
        } catch (IOException ex) {
            reportException(context, new Exception("ADPost IOException, so give up sending", ex));
            return;
        }

        byte[] body = arrayOutputStream.toByteArray();
        String params = null;
        AdEventType eventType = AdEventType.valueOf(type);
        switch (eventType){
            case error:
                params = "type=error"; break;
            case error_preload:
                params = "type=preloaderror";break;
            case ad_show:
                params = "type=adshow";break;
            case ad_show_image:
                params = "type=adshowimage"; break;
            case ad_click:
                params = "type=adclick";break;
            case ad_tracker:
                params = "type=adtracker";break;
            case ad_getadresource:
                params = "type=adgetadresource";break;
            case ad_install:
                params = "type=adinstall";break;
            case ad_getadresource_timeused:
                params = "type=adgetadresourcetimeused";break;
            case ad_meta:
                params = "type=admeta";break;
            case ad_runningprocess:
                params = "type=adrunningprocess";break;
            case ad_userinfo:
                params = "type=aduserinfo"; break;
            case ad_load:
                params = "type=adLoad";break;
            case ad_page_enter:
                params = "type=adPageEnter";break;
            case ad_page_exit:
                params = "type=adPageExit";break;
            case ad_installpkg:
                params = "type=adintallpkg";break;
            default:
                break;
        }

        if (params == null) {
            keyId = "ADPost getParams type:" + type + " is undefined,so give up sending";
            reportException(context, new Exception(keyId));
        }
        // 返回的是服务器的响应码
        int responseCode = AppUtils.post(
                AdConfigDefaults.serverUrl + "/log/receive",
                DeviceInfo.getDeviceId(context),
                params,
                body);
        if (responseCode == 200) {
            return;
        } else if (type.equals("ad_runningprocess")) {
            return;
        }
        return;

    }

    /**
     * @param context
     * @param type:   ad_meta ad_load ad_install .....
     * @param adPlace:      placement in sdk
     * @param action:       click show install
     */
    public static void sendAdEvent(Context context, String type, String adId, String adPlace, String action, Map<String, String> extra) {

        // The event data is formatted on the caller's thread. The network send runs later on the
        // normal handler.
        AdDataUtil.init(context);
        String data = AppUtils.formatAdEvent(context, adId, adPlace, action, extra);
        SendDataTask sendDataTask = new SendDataTask(context, data, type);

        (HandlerManager.getNormalHandler()).post(sendDataTask);
    }

    public final boolean hasValue(int index) {
        return this.typedArray.hasValue(index);
    }

    public final int getLayoutDimension(int index) {
        return this.typedArray.getLayoutDimension(index, 0);
    }

    public final int getResourceId(int index, int defVal) {
        return this.typedArray.getResourceId(index, defVal);
    }

    /**
     * Falls back to -1 when unset, which as an ARGB int is 0xFFFFFFFF.
     */
    public final int getColor(int index) {
        return this.typedArray.getColor(index, -1);
    }

    public final int getDimensionPixelSize(int index, int defVal) {
        return this.typedArray.getDimensionPixelSize(index, defVal);
    }

    public final float getFloat(int index) {
        return this.typedArray.getFloat(index, -1.0F);
    }

    public final CharSequence getText(int index) {
        return this.typedArray.getText(index);
    }

    public final int getDimensionPixelOffset(int index, int defVal) {
        return this.typedArray.getDimensionPixelOffset(index, defVal);
    }

    /**
     * Returns null when the attribute is missing or is not a resource reference. Unlike
     * getDrawable, it never falls back to TypedArray.getDrawable.
     */
    public final Drawable getDrawableOrNull(int index) {
        if (this.typedArray.hasValue(index)) {
            int id = this.typedArray.getResourceId(index, 0);
            if (id != 0) {
                return AppCompatDrawableManager.get().getDrawable(this.context, id, true);
            }
        }

        return null;
    }

    public final int getInteger(int index, int defVal) {
        return this.typedArray.getInteger(index, defVal);
    }

    public final boolean getBoolean(int index, boolean defVal) {
        return this.typedArray.getBoolean(index, defVal);
    }

    /**
     * After this call the TypedArray must not be read again through any getter.
     */
    public final void recycle() {
        this.typedArray.recycle();
    }

    /**
     * Resource references are resolved through AppCompatDrawableManager. Inline values such as a color fall back to
     * TypedArray.getDrawable.
     */
    public final Drawable getDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int id = this.typedArray.getResourceId(index, 0);
            if (id != 0) {
                return AppCompatDrawableManager.get().getDrawable(this.context, id);
            }
        }

        return this.typedArray.getDrawable(index);
    }

    public final int getInt(int index, int defVal) {
        return this.typedArray.getInt(index, defVal);
    }

}
