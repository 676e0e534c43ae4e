/*
 * Keeps push state in local shared preferences and never contacts the JPush service. The first
 * init makes an 18-character registration id from a random UUID, where JPush assigns one from its
 * server, and broadcasts it once through PushService.send.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.service.PushService;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK's JPushInterface (the SDK is not served): the constants and calls the
 * app uses. init starts push on this device and gives it a registration id kept in local storage;
 * stopPush / resumePush / isPushStopped keep the push state there.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String KEY_REG_ID = "registrationId";
    private static final String KEY_STOPPED = "stopped";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    /** 启动推送；第一次时生成本机的注册 id 并广播给应用 */
    public static void init(Context context) {
        String regId = prefs(context).getString(KEY_REG_ID, "");
        boolean first = regId.isEmpty();
        if (first) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
        prefs(context).edit().putString(KEY_REG_ID, regId).putBoolean(KEY_STOPPED, false).apply();
        if (first) {
            PushService.send(context, ACTION_REGISTRATION_ID, EXTRA_REGISTRATION_ID, regId);
        }
    }

    /** 未初始化时为 "" */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    /** 只恢复已初始化的推送 */
    public static void resumePush(Context context) {
        if (!getRegistrationID(context).isEmpty()) {
            prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        }
    }

    /** 未初始化或已停止 */
    public static boolean isPushStopped(Context context) {
        return getRegistrationID(context).isEmpty() || prefs(context).getBoolean(KEY_STOPPED, false);
    }
}
