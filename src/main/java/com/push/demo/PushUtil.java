/*
 * Collects device and app identifiers for the push screen. Each read falls back to a default, null
 * or an empty string instead of throwing, and isEmpty is the blank check that getImei uses.
 */
package com.push.demo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 推送页面用到的设备与应用信息
 */
public class PushUtil {

    /** 读不到（无权限或无电话模块）时返回 defaultImei */
    public static String getImei(Context context, String defaultImei) {
        // Any exception, including a denied permission, ends in the default instead of
        // propagating.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            // A blank or whitespace-only id is treated like a missing one, so the default is
            // returned.
            if (!isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
        }
        return defaultImei;
    }

    /** manifest 里 meta-data JPUSH_APPKEY 的值，没有时为 null */
    public static String getAppKey(Context context) {
        try {
            // GET_META_DATA is required; without it metaData stays null and the key is never
            // found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("JPUSH_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /** 设备的 ANDROID_ID */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only counts as empty, e.g. "  " trims to length 0.
        return s == null || s.trim().length() == 0;
    }
}
