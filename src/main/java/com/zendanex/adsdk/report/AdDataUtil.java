package com.zendanex.adsdk.report;

import android.content.Context;
import android.content.IntentFilter;

import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.preload.AdEventType;
import com.zendanex.adsdk.preload.BlowfishCipher;
import com.zendanex.adsdk.preload.DeviceInfo;
import com.zendanex.adsdk.preload.SdkState;
import com.zendanex.adsdk.receiver.AppChangeReceiver;
import com.zendanex.adsdk.metadata.MetaDataReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Static, process-wide state. init is synchronized, since a failed key setup is tried again from
 * whichever thread reports next; the per-type ids assume calls come from one thread at a time.
 */
public final class AdDataUtil {

    private static BlowfishCipher cipher = null;
    private static byte[] cipherKey = null;

    private static String errorId = null;
    private static String errorPreloadId = null;
    private static String adShowId = null;
    private static String adShowImageId = null;
    private static String adClickId = null;
    private static String adTrackerId = null;
    private static String adResourceId = null;
    private static String adInstallId = null;
    private static String adResourceTimeId = null;
    private static String adMetaId = null;
    private static String adUserInfoId = null;
    private static String adLoadId = null;
    private static String adPageEnterId = null;
    private static String adPageExitId = null;
    private static String adInstallPkgId = null;

    private static boolean connectivityChangeRegistered = false;
    private static AppChangeReceiver connectivityReceiver = null;
    public static boolean initialized = false;

    public static String stackTraceToString(Exception ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }


    /**
     * @param type ad_click / ad_show / error.....
     */
    public static String getEventId(String type) {
        // ad_runningprocess always uses a fixed id. Every other known type lazily creates a
        // millisecond timestamp id on first use.
        String str;
        AdEventType eventType = AdEventType.valueOf(type);
        switch (eventType){
            case error:
                if (errorId != null) {
                    str = getValidId(errorId);
                } else {
                    // Stored as decimal epoch milliseconds, for example "1500000000000", so
                    // getValidId can parse it back with Long.valueOf.
                    errorId = "" + System.currentTimeMillis();
                    str = errorId;
                }
                break;
            case error_preload:
                if (errorPreloadId != null) {
                    str = getValidId(errorPreloadId);
                } else {
                    errorPreloadId = "" + System.currentTimeMillis();
                    str = errorPreloadId;
                }
                break;
            case ad_show:
                if (adShowId != null) {
                    str = getValidId(adShowId);
                } else {
                    adShowId = "" + System.currentTimeMillis();
                    str = adShowId;
                }
                break;
            case ad_show_image:
                if (adShowImageId != null) {
                    str = getValidId(adShowImageId);
                } else {
                    adShowImageId = "" + System.currentTimeMillis();
                    str = adShowImageId;
                }
                break;
            case ad_click:
                if (adClickId != null) {
                    str = getValidId(adClickId);
                } else {
                    adClickId = "" + System.currentTimeMillis();
                    str = adClickId;
                }
                break;
            case ad_tracker:
                if (adTrackerId != null) {
                    str = getValidId(adTrackerId);
                } else {
                    adTrackerId = "" + System.currentTimeMillis();
                    str = adTrackerId;
                }
                break;
            case ad_getadresource:
                if (adResourceId != null) {
                    str = getValidId(adResourceId);
                } else {
                    adResourceId = "" + System.currentTimeMillis();
                    str = adResourceId;
                }
                break;
            case ad_install:
                if (adInstallId != null) {
                    str = getValidId(adInstallId);
                } else {
                    adInstallId = "" + System.currentTimeMillis();
                    str = adInstallId;
                }
                break;
            case ad_getadresource_timeused:
                if (adResourceTimeId != null) {
                    str = getValidId(adResourceTimeId);
                } else {
                    adResourceTimeId = "" + System.currentTimeMillis();
                    str = adResourceTimeId;
                }
                break;
            case ad_meta:
                if (adMetaId != null) {
                    str = getValidId(adMetaId);
                } else {
                    adMetaId = "" + System.currentTimeMillis();
                    str = adMetaId;
                }
                break;
            case ad_runningprocess:
                str = "ad_runnningprocess";
                break;
            case ad_userinfo:
                if (adUserInfoId != null) {
                    str = getValidId(adUserInfoId);
                } else {
                    adUserInfoId = "" + System.currentTimeMillis();
                    str = adUserInfoId;
                }
                break;
            case ad_load:
                if (adLoadId != null) {
                    str = getValidId(adLoadId);
                } else {
                    adLoadId = "" + System.currentTimeMillis();
                    str = adLoadId;
                }
                break;
            case ad_page_enter:
                if (adPageEnterId != null) {
                    str = getValidId(adPageEnterId);
                } else {
                    adPageEnterId = "" + System.currentTimeMillis();
                    str = adPageEnterId;
                }
                break;
            case ad_page_exit:
                if (adPageExitId != null) {
                    str = getValidId(adPageExitId);
                } else {
                    adPageExitId = "" + System.currentTimeMillis();
                    str = adPageExitId;
                }
                break;
            case ad_installpkg:
                if (adInstallPkgId != null) {
                    str = getValidId(adInstallPkgId);
                } else {
                    adInstallPkgId = "" + System.currentTimeMillis();
                    str = adInstallPkgId;
                }
                break;

            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * 注册应用安装与网络变化的监听，初始化加密器，完成后标记为已初始化
     */
    public static synchronized void init(Context context) {
        // Guarded by the initialized flag, so receivers are registered and the key is generated at
        // most once per process.
        if (!initialized) {

            if (!connectivityChangeRegistered) {

                connectivityChangeRegistered = true;
                connectivityReceiver = new AppChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
                intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
                intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                intentFilter.addDataScheme("package");
                // The same receiver instance gets both the package filter and the connectivity
                // filter.
                context.registerReceiver(connectivityReceiver, intentFilter);

                //监听网络变化
                IntentFilter connectivityFilter = new IntentFilter();
                connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(connectivityReceiver, connectivityFilter);
            }

            // If key setup throws, cipher and cipherKey both stay null and initialized stays false,
            // so the next call tries again.
            try {
                cipher = new BlowfishCipher();
                cipher.useLargeKeySize();
                cipher.generateKey();
                // These key bytes are the extra length-prefixed field that writeDeviceInfo appends
                // for encrypted types.
                cipherKey = AppUtils.encodeKey(cipher.getEncodedKey());
            } catch (Exception ex) {
                cipher = null;
                cipherKey = null;
            }

            MetaDataReporter.loadState(context);
            // Marked done only once the key is ready.
            initialized = cipher != null;
        }

    }

    public static boolean isSendAllowed(Context context, String type) {
        // Only "error" uses the error permission check. Every other type, including
        // "error_preload", uses the data check.
        return type.equals("error") ? DeviceInfo.isErrorSendAllowed(context) : DeviceInfo.isDataSendAllowed(context);
    }


    /**
     * 通过结果判断是否成功写进去了
     */
    public static boolean writeHeader(ByteArrayOutputStream os, SdkState state) {
        try {
            // Byte 0 is 1 or 0. Byte 1 keeps only the low 8 bits of retryCount, so 300 would be
            // written as 44.
            byte[] result = new byte[2];
            result[0] = (byte) (state.enabled ? 1 : 0);
            result[1] = (byte) state.retryCount;
            os.write(result);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean writeDeviceInfo(ByteArrayOutputStream os, String type, Context context) {
        try {
            byte[] buildVersion = "3.0.3.8".getBytes("UTF8");

            byte[] sysInfo = DeviceInfo.getSystemInfo(context).getBytes("UTF8");

            byte[] other = "".getBytes("UTF8");
            byte[] deviceId = DeviceInfo.getDeviceId(context).getBytes("UTF8");

            // Each field is a 2-byte big-endian length followed by its bytes. Example: 7-byte
            // buildVersion, 20-byte sysInfo, empty other and 16-byte deviceId give
            // 2+7+2+20+2+0+2+16 = 51 bytes.
            int length = 2 + buildVersion.length + 2 + sysInfo.length + 2 + other.length + 2 + deviceId.length;
            if (isEncryptedType(type)) {
                length = length + 2 + cipherKey.length;
            }
            // 每项以两字节长度开头写入ByteBuffer
            ByteBuffer buffer = ByteBuffer.wrap(new byte[length]);
            // The (short) cast wraps for any field longer than 32767 bytes. Field lengths must
            // stay below that.
            buffer.putShort((short) buildVersion.length);
            buffer.put(buildVersion);

            buffer.putShort((short) sysInfo.length);
            buffer.put(sysInfo);

            buffer.putShort((short) other.length);
            buffer.put(other);

            buffer.putShort((short) deviceId.length);
            buffer.put(deviceId);

            if (isEncryptedType(type)) {
                buffer.putShort((short) cipherKey.length);
                buffer.put(cipherKey);
            }

            os.write(buffer.array());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Both branches append "\n" before encoding. The encrypted branch adds its own 2-byte length
     * prefix. Returns null when the payload cannot be encoded (no key, or a ciphertext too long for
     * that prefix).
     */
    public static byte[] encodePayload(String data, String type) {
        byte[] result = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (isEncryptedType(type)) {
                out.write(encryptToBytes(data));
            } else {
                out.write(toBytes(data));
            }
            result = out.toByteArray();
            out.close();
        } catch (IOException | NullPointerException ex) {
            return null;
        }
        return result;
    }

    /**
     * 返回false， 也就是正常不加密，加密是true
     */
    public static boolean isEncryptedType(String type) {
        // Must match the send path. Encrypted types skip the gzip step and carry SdkState.version
        // in the header. Types not listed here, such as error, ad_tracker and ad_install, are sent
        // as plain UTF-8.
        return "ad_meta".equals(type)
                || "ad_show".equals(type)
                || "ad_click".equals(type)
                || "ad_runningprocess".equals(type)
                || "ad_userinfo".equals(type)
                || "ad_load".equals(type)
                || "ad_page_enter".equals(type)
                || "ad_page_exit".equals(type)
                || "ad_installpkg".equals(type);
    }

    // 超过两天的id换成当前时间
    private static String getValidId(String id) {
        // 172800000 ms is 48 hours. Ids older than that are answered with the current time.
        return System.currentTimeMillis() - Long.valueOf(id) > 172800000L
                ? "" + System.currentTimeMillis() : id;
    }

    private static byte[] toBytes(String data) {
        byte[] bytes = null;

        try {
            // Returns null only if the UTF8 charset is unavailable.
            bytes = (data + "\n").getBytes("UTF8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return bytes;
    }

    private static byte[] encryptToBytes(String data) {
        byte[] result = null;

        try {
            byte[] encrypted = cipher.encryptData((data + "\n").getBytes("UTF8"));
            // If the ciphertext exceeds 32767 bytes, the cast turns negative and null is returned.
            // For example, 40000 becomes -25536.
            short length = (short) encrypted.length;
            if (length >= 0) {
                ByteBuffer buffer = ByteBuffer.wrap(new byte[2 + length]);
                buffer.putShort(length);
                buffer.put(encrypted);
                result = buffer.array();
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
