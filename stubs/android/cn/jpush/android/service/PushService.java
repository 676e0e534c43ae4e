/*
 * A plain class of static methods that tests call to deliver pushes, unlike the SDK's PushService,
 * which is an Android Service. Messages and notifications are dropped while JPushInterface reports
 * push stopped, whereas openNotification and operatorResult are always sent.
 */
package cn.jpush.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for the JPush push service (the SDK and its server are not served): what the push server
 * sends to this device reaches the app as the broadcasts the real service sends (JPush's actions and
 * extras, category = the app's package) to the receivers the manifest registers. Nothing is
 * delivered while push is stopped or not initialised.
 */
public class PushService {

    private static final String CHANNEL_ID = "jpush";
    private static int lastNotificationId = 0;

    /** 自定义消息；送达时返回 true */
    public static boolean pushMessage(Context context, String title, String message, String extras) {
        if (JPushInterface.isPushStopped(context)) return false;
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_TITLE, title);
        bundle.putString(JPushInterface.EXTRA_MESSAGE, message);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        send(context, JPushInterface.ACTION_MESSAGE_RECEIVED, bundle);
        return true;
    }

    /** 显示一条通知并告诉应用；返回通知 id，未送达时为 -1 */
    public static int pushNotification(Context context, String title, String alert, String extras) {
        if (JPushInterface.isPushStopped(context)) return -1;
        int id = ++lastNotificationId;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(alert).setAutoCancel(true).build());
        send(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED, notificationBundle(context, id, title, alert, extras));
        return id;
    }

    /** 用户点开了通知 */
    public static void openNotification(Context context, int id, String title, String alert, String extras) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        send(context, JPushInterface.ACTION_NOTIFICATION_OPENED, notificationBundle(context, id, title, alert, extras));
    }

    /** 标签/别名操作的结果，op 为 JPushMessageReceiver.OP_* */
    public static void operatorResult(Context context, int op, JPushMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt(JPushMessageReceiver.EXTRA_OP, op);
        bundle.putSerializable(JPushMessageReceiver.EXTRA_RESULT, message);
        send(context, JPushMessageReceiver.ACTION_RECEIVE_MESSAGE, bundle);
    }

    private static Bundle notificationBundle(Context context, int id, String title, String alert, String extras) {
        Bundle bundle = new Bundle();
        bundle.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        bundle.putString(JPushInterface.EXTRA_ALERT, alert);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extras);
        bundle.putString("app", context.getPackageName());
        return bundle;
    }

    public static void send(Context context, String action, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        send(context, action, bundle);
    }

    private static void send(Context context, String action, Bundle extras) {
        String pkg = context.getPackageName();
        context.sendBroadcast(new Intent(action).addCategory(pkg).setPackage(pkg).putExtras(extras));
    }
}
