/*
 * Robolectric tests for MyReceiver, fed through PushService with notifications, custom messages
 * and notification opens. They check the badge count and its broadcast when no activity is built;
 * the FreightConfirmDialog shown over a logged-in MenuActivity when a message is followed by a
 * notification; which activities an opened notification starts, depending on whether an activity
 * is running; and that malformed extras are ignored while string message ids are confirmed to the
 * server. dialogs and lastBroadcast read what the receiver leaves in a fragment manager and in the
 * broadcast log.
 */
package com.fenrazo.scfcargo.jgts;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrazo.badge.BadgeUtil;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.scfcargo.activity.GuideActivity;
import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.scfcargo.activity.cargo.FreightWebActivity;
import com.fenrazo.scfcargo.activity.user.LoginActivity;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import shaj.xyunft.baidu.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * Extras shared by most tests: freightId given as a string, and msgId empty.
     */
    private static final String FREIGHT = "{\"freightId\":\"1\",\"msgId\":\"\"}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with JPush initialised on the application.
        JPushInterface.init(app);
    }

    /** 应用在后台时收到通知：角标加一并发出角标广播 */
    @Test
    public void notificationInBackgroundRaisesBadge() {
        PushService.pushNotification(app, "新货盘", "有新货盘", FREIGHT);
        PushService.pushNotification(app, "新货盘", "又有新货盘", FREIGHT);
        shadowOf(getMainLooper()).idle();
        // Each notification adds one, so two notifications give a count of 2.
        assertEquals(2, GlobalApplication.getInstance().badgeCount);
        // The last matching broadcast carries the new count and the class name of the launch
        // screen.
        Intent badge = lastBroadcast(BadgeUtil.ACTION_BADGE_COUNT_UPDATE);
        assertEquals(2, badge.getIntExtra("badge_count", 0));
        assertEquals(GuideActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    /** 前台收到消息后再来通知：确认框 → 运单信息页（服务器的货盘页），通知被取消，角标不变 */
    @Test
    public void pendingMessageConfirmOpensFreightPage() throws Exception {
        // MenuActivity is built with the login intent, so a logged-in activity is in front.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, TestLogin.login()).setup().get();
        PushService.pushMessage(app, "新货盘", "上海 → 宁波 钢材", FREIGHT);
        int notificationId = PushService.pushNotification(app, "新货盘", "有新货盘", FREIGHT);
        shadowOf(getMainLooper()).idle();
        // With an activity in front, the badge stays at 0.
        assertEquals(0, GlobalApplication.getInstance().badgeCount);

        // The dialog is a fragment in the front activity's support fragment manager and is found
        // there by its type.
        List<MyReceiver.FreightConfirmDialog> dialogs = dialogs(menu);
        assertEquals(1, dialogs.size());
        View view = dialogs.get(0).getView();
        assertEquals("新货盘", text(view, R.id.title));
        assertEquals("上海 → 宁波 钢材", text(view, R.id.freight_info));
        view.findViewById(R.id.ok).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming cancels the notification under the id that pushNotification returned.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FreightWebActivity.class.getName(), next.getComponent().getClassName());
        // The string freightId "1" arrives as a long extra.
        assertEquals(1L, next.getLongExtra("freightId", 0));
        FreightWebActivity page = Robolectric.buildActivity(FreightWebActivity.class, next).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.fl_id)).getChildAt(0);
        // The page loads the freight info url on the test server, with fid taken from the extra.
        assertEquals("http://127.0.0.1:18080/o/freight/info?fid=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("运单信息", text(page.getWindow().getDecorView(), R.id.title_text));
    }

    /** 确认框只在登录后、消息有标题时出现，一条消息至多一次 */
    @Test
    public void pendingMessageGivesAtMostOneDialog() {
        FragmentActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PushService.pushMessage(app, "新货盘", "未登录", FREIGHT);
        PushService.pushNotification(app, "新货盘", "", FREIGHT);
        shadowOf(getMainLooper()).idle();
        // On the login screen, before any login, no dialog appears.
        assertEquals(0, dialogs(login).size());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, TestLogin.login()).setup().get();
        PushService.pushMessage(app, "", "没有标题", FREIGHT);
        PushService.pushNotification(app, "新货盘", "", FREIGHT);
        shadowOf(getMainLooper()).idle();
        // A message with an empty title gives no dialog.
        assertEquals(0, dialogs(menu).size());

        PushService.pushMessage(app, "新货盘", "有标题", FREIGHT);
        PushService.pushNotification(app, "新货盘", "", FREIGHT);
        PushService.pushNotification(app, "新货盘", "", FREIGHT);
        shadowOf(getMainLooper()).idle();
        // One titled message followed by two notifications still gives only one dialog.
        assertEquals(1, dialogs(menu).size());
    }

    /** 点开通知：应用未运行时启动页打开登录页和其上 freightId 的运单页，运行中则经 GuideActivity 打开 */
    @Test
    public void openedNotificationLaunchesAppOrGuide() {
        PushService.openNotification(app, 7, "新货盘", "", "{\"freightId\":\"31\"}");
        shadowOf(getMainLooper()).idle();
        // With no activity running, opening the notification starts GuideActivity first.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(GuideActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity(); // 最后打开的在最上面
        assertEquals(FreightWebActivity.class.getName(), next.getComponent().getClassName());
        // The login screen comes next, beneath the freight page.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        FreightWebActivity page = Robolectric.buildActivity(FreightWebActivity.class, next).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.fl_id)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/o/freight/info?fid=31", shadowOf(webView).getLastLoadedUrl());

        // A running MainActivity makes the app count as running for the next open.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        PushService.openNotification(app, 8, "新货盘", "", "{\"freightId\":\"5\"}");
        shadowOf(getMainLooper()).idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(GuideActivity.class, guide).setup(); // 运单页在其上打开，标题取通知的标题
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(FreightWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("freightId", 0));
        assertEquals("新货盘", next.getStringExtra("title"));
        // Clearing the queue makes the null check below depend only on the next open.
        shadowOf(app).clearNextStartedActivities();
        // While the app runs, opening a notification with an empty title starts nothing.
        PushService.openNotification(app, 9, "", "", "{\"freightId\":\"5\"}");
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        running.pause().stop().destroy();
    }

    /** 附加字段有误的广播被丢弃；之后消息的 msgId 照常向服务器确认（带登录的 bindingCode） */
    @Test
    public void badExtrasAreDroppedAndMsgIdIsConfirmed() {
        // A freightId that is not a number and extras that are not JSON both start nothing.
        PushService.openNotification(app, 7, "新货盘", "", "{\"freightId\":\"五\"}");
        PushService.openNotification(app, 8, "新货盘", "", "不是 JSON");
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        TestLogin.login();
        // A numeric msgId is not confirmed; only the string id is, sent with userId 1 of the
        // logged-in user.
        PushService.pushMessage(app, "通知", "编号是数字", "{\"msgId\":12}");
        PushService.pushMessage(app, "通知", "运单已确认", "{\"msgId\":\"m-78\"}");
        TestServer.await(() -> TestServer.list("confirmedMessages").contains("\"msgId\":\"m-78\""));
        // Exactly one entry, so the numeric id was never sent.
        assertEquals("[{\"msgId\":\"m-78\",\"userId\":1}]", TestServer.list("confirmedMessages"));
    }

    /**
     * Collects every FreightConfirmDialog in the activity's support fragment manager; an empty
     * list means none was shown.
     */
    private static List<MyReceiver.FreightConfirmDialog> dialogs(FragmentActivity activity) {
        List<MyReceiver.FreightConfirmDialog> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyReceiver.FreightConfirmDialog) found.add((MyReceiver.FreightConfirmDialog) f);
        }
        return found;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent lastBroadcast(String action) {
        Intent last = null;
        // Keeps overwriting on each match, so the newest matching broadcast wins, and null is
        // returned when none matches.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) last = i;
        }
        return last;
    }
}
