/*
 * Reacts to three JPush broadcasts and keeps state between them in static fields. A custom message
 * is stored as pending, forwarded to MainActivity while that activity is in the foreground, and
 * acknowledged to the server when it carries a msgId. A later notification-received broadcast
 * bumps the badge while the app is in the background and records the notification id. If a message
 * is pending, the app is in the foreground and the top activity is a FragmentActivity, it shows
 * FreightConfirmDialog built from that message. Opening a notification with a freightId either
 * starts the app's launch intent or opens GuideActivity, both carrying launchBundle.
 */
package com.fenrazo.scfcargo.jgts;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.fenrazo.badge.BadgeUtil;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.http.HttpConstants;
import com.fenrazo.custom.BaseDialog;
import com.fenrazo.custom.ViewHolder;
import com.fenrazo.scfcargo.activity.GuideActivity;
import com.fenrazo.scfcargo.activity.cargo.FreightWebActivity;
import com.fenrazo.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.push.demo.LocalBroadcastHelper;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import shaj.xyunft.baidu.R;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * This is overwritten by each notification-received broadcast, with -1 when the extra is
     * absent. showConfirmDialog passes it to the dialog, which cancels that notification unless it
     * is -1.
     */
    private static int notificationId;
    /**
     * This is created lazily on the first message that carries a msgId.
     */
    private HttpConstants messageApi;
    /**
     * Set by a custom message and cleared by the next notification-received broadcast, so each
     * message can trigger at most one dialog.
     */
    private static boolean hasPendingMessage = false;
    /**
     * This holds the whole extras bundle of the latest custom message. It is not reset when the
     * flag is cleared, so the title read below still comes from the last message even when nothing
     * is pending.
     */
    private static Bundle pendingExtras;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                // The badge is only counted while the app is in the background. The count lives on
                // GlobalApplication, so it accumulates across broadcasts.
                if(!StringUtil.isAppForeground()){
                    GlobalApplication.getInstance().badgeCount++;
                    BadgeUtil.setBadgeCount(context, GlobalApplication.getInstance().badgeCount);
                }
                notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID,-1);
                String title = "";
                // The dialog title is taken from the stored message's EXTRA_TITLE, not from this
                // notification.
                if(pendingExtras != null) {
                    title = pendingExtras.getString(JPushInterface.EXTRA_TITLE);
                }

                if(hasPendingMessage){
                    // The flag is cleared before the foreground and activity checks, so a pending
                    // message is used up even when no dialog can be shown.
                    hasPendingMessage = false;
                    Activity activity = StringUtil.getTopActivity();
                    if(StringUtil.isAppForeground()){
                        // A FragmentActivity is required because the dialog is shown through its
                        // support fragment manager.
                        if(activity!=null&&activity instanceof FragmentActivity) {
                            String msgContent = "";
                            if (pendingExtras != null) {
                                msgContent = pendingExtras.getString(JPushInterface.EXTRA_MESSAGE);
                            }
                            String extras = "";
                            if(pendingExtras != null) {
                                extras = pendingExtras.getString(JPushInterface.EXTRA_EXTRA);
                            }
                            Gson gson = new Gson();
                            Map<String,Object>  extraMap = gson.fromJson(extras, new TypeToken<Map<String, Object>>(){}.getType());
                            // This expects extras such as {"freightId":"123"}, giving "123". A
                            // JSON parse or cast failure is caught by the outer catch and printed.
                            String freightId = (String)extraMap.get("freightId");
                            // Without a title, no dialog appears, even though the message has
                            // already been used up.
                            if(!TextUtils.isEmpty(title)){
                               showConfirmDialog(freightId, msgContent, title, (FragmentActivity) activity);
                            }
                        }
                    }
                }

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//打开app了
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);//点击后对应的event 事件通过这个获取
                Gson gson = new Gson();
                Map<String,Object>  extraMap = gson.fromJson(extras, new TypeToken<Map<String, Object>>(){}.getType());
                String freightId = (String)extraMap.get("freightId");
                String notificationTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);//通知标题
                // A notification without a freightId is ignored when opened.
                if (!TextUtils.isEmpty(freightId)) {
                    // When the package named by the literal is not running, the app is started
                    // from the launch intent of the package given in the bundle's "app" extra.
                    if (!StringUtil.isAppRunning(context, "com.fenrazo.scfcargo")) {
                        //打开启动activity
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(bundle.getString("app"));
                        // NEW_TASK is required to start an activity from a receiver's context.
                        // RESET_TASK_IF_NEEDED lets the launch bring an existing task to its
                        // initial state.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Bundle transBundle = new Bundle();
                        // For example, "123" becomes 123L. A non-numeric id throws
                        // NumberFormatException, which lands in the outer catch before any
                        // activity starts.
                        transBundle.putLong("freightId",Long.parseLong(freightId));
                        launchIntent.putExtra("launchBundle",transBundle);
                        context.startActivity(launchIntent);
                    }else {
                        // When the app is running, GuideActivity opens only if the notification
                        // has a title, and is handed the freight id and that title.
                        if (!TextUtils.isEmpty(notificationTitle)) {
                            openGuideActivity(notificationTitle, context, freightId);
                        }
                    }
                }

            }  else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//收到消息
                // This marks that the next notification-received broadcast should consider showing
                // the confirm dialog for this message.
                hasPendingMessage = true;//通过这个来判断是否要处理 收到消息的事件
                pendingExtras = bundle;
                // The message is only forwarded while MainActivity sits between onResume and
                // onPause.
                if (MainActivity.isForeground) {//推送演示页在前台时交给它显示
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
                            .putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE))
                            .putExtra(MainActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA)));
                }
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Gson gson = new Gson();
                Map<String,Object>  extraMap = gson.fromJson(extras, new TypeToken<Map<String, Object>>(){}.getType());
                String msgId = (String)extraMap.get("msgId");              //发送消息确认
                // Only a non-empty msgId is acknowledged; the confirm request is posted to
                // "/message/confirm" with msgId as its only parameter.
                if(msgId!=null && !msgId.equals("")){
                    if(messageApi==null){
                        messageApi = new HttpConstants();
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Both callbacks only defer to the base handler, so the confirm response does
                    // not affect this receiver.
                    AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                        }
                    };
                    params.put("msgId",msgId);
                    messageApi.sendRequest(responseHandler, "/message/confirm", params);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 弹出确认对话框
     * @param freightId
     */
    private void showConfirmDialog(String freightId,String msgContent,String msgTitle,FragmentActivity activity) {
        // Users who are not logged in never see the dialog.
        if (!GlobalApplication.getInstance().logined)
            return;

        // Type "1" makes convertView fill in the title and message text. The static notificationId
        // read here is the one stored at the start of the same broadcast.
        FreightConfirmDialog.newInstance("1",freightId,msgContent,msgTitle,notificationId).setMargin(60).setOutCancel(false).show(activity.getSupportFragmentManager());
    }


    private void openGuideActivity(String title, Context context, String freightId) {
        Intent intent = new Intent(context, GuideActivity.class);
        // NEW_TASK is needed because the context comes from a broadcast receiver. Unlike the
        // launch path, this bundle also carries the notification title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 与启动应用时相同：GuideActivity 经 launchBundle 打开运单页
        Bundle transBundle = new Bundle();
        transBundle.putLong("freightId", Long.parseLong(freightId));
        transBundle.putString("title", title);
        intent.putExtra("launchBundle", transBundle);
        context.startActivity(intent);
    }

    /**
     * The constructor parameters travel as fragment arguments set in newInstance and are read back
     * in onCreate.
     */
    public static class FreightConfirmDialog extends BaseDialog {

        private String type;
        private String freightId = "";
        private String freightInfo = "";
        private String msgTitle = "";
        private int notificationId;

        public static FreightConfirmDialog newInstance(String type, String freightId, String freightInfo, String msgTitle,int notifacationID) {
            Bundle args = new Bundle();
            args.putString("type", type);
            args.putString("freightId", freightId);
            args.putString("freightInfo", freightInfo);
            args.putString("msgTitle", msgTitle);
            // The key spelling "notifacationID" must match the read in onCreate.
            args.putInt("notifacationID",notifacationID);
            FreightConfirmDialog fragment = new FreightConfirmDialog();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle bundle = getArguments();
            // Without arguments, type stays null so no texts are set, and notificationId stays 0,
            // which convertView would still try to cancel.
            if (bundle == null) {
                return;
            }
            this.type = bundle.getString("type");
            this.freightId = bundle.getString("freightId");
            this.freightInfo = bundle.getString("freightInfo");
            this.msgTitle = bundle.getString("msgTitle");
            this.notificationId = bundle.getInt("notifacationID");
        }

        @Override
        public void convertView(ViewHolder holder, final BaseDialog dialog) {
            // Only type "1" fills the three texts; the buttons are wired for every type.
            if ("1".equals(type)) {

                holder.setText(R.id.title, this.msgTitle == null ? "" : this.msgTitle);
                holder.setText(R.id.freight_info, this.freightInfo == null ? "" : this.freightInfo);
                holder.setText(R.id.message, "是否立即前往查看?");
            }

            holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    Intent intent = new Intent(getActivity(), FreightWebActivity.class);
                    // With an empty freightId, FreightWebActivity opens without a freight id or
                    // title extra.
                    if (!TextUtils.isEmpty(freightId)) {
                        intent.putExtra("freightId", Long.parseLong(freightId));
                        intent.putExtra("title", "运单信息");
                    }
                    // CLEAR_TOP removes activities above an existing FreightWebActivity in its
                    // task so that instance receives the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);

                    // The notification is cancelled only when the broadcast supplied an id; -1
                    // means none was present.
                    if (notificationId != -1) {
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(notificationId);
                    }
                }
            });
        }

        @Override
        public int getLayoutId() {
            // This layout must contain the title, freight_info, message, cancel and ok views used
            // in convertView.
            return R.layout.confirm_layout;
        }
    }
}
