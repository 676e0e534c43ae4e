/*
 * Robolectric tests for the task tab of MenuActivity, which holds two paged lists in child
 * fragments told apart by the int argument type: 1 for running tasks and 0 for ended ones.
 * openTasks logs in a named user and opens the tab, page finds one list's view, drag feeds a
 * synthetic vertical gesture to the SmartRefreshLayout to trigger pull-to-refresh or load-more,
 * and rows reads the waybill number of each laid-out row. Replies arrive asynchronously, so the
 * tests wait on item counts, visibility or toasts before asserting.
 */
package com.fenrazo.scfcargo.activity.menu;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.scfcargo.activity.WebActivity;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shaj.xyunft.baidu.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务页：MenuActivity 的任务 tab，两页列表 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // 8 行都在屏上
public class TaskListTest {

    /**
     * Kept in a field so replyAfterLeavingIsDropped can destroy the activity while a reply is
     * still pending.
     */
    private ActivityController<MenuActivity> controller;
    private MenuActivity menu;

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    private void openTasks(String user) {
        Intent intent = TestLogin.login(user, "123456");
        // The intent returned by the login is the one MenuActivity is built with.
        controller = Robolectric.buildActivity(MenuActivity.class, intent).setup();
        menu = controller.get();
        // navigation_menu2 is the task tab; idling lets its fragments attach before page() looks
        // them up.
        menu.findViewById(R.id.navigation_menu2).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View page(int type) {
        // Pages are matched by their type argument, not by position, so the order of the two child
        // fragments does not matter.
        Fragment tab = menu.getSupportFragmentManager().findFragmentByTag("MenuFragment2");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    /** 各行的运单号文字 */
    private static String rows(View page) {
        // Idling first lets pending adapter updates be laid out; only attached child views are
        // read, not every adapter item.
        shadowOf(getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first 12 characters of each row are kept, e.g. YD2026120101; rows are
            // joined with spaces and the trailing space is trimmed.
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.freight_task_freightId)).getText().subSequence(0, 12)).append(' ');
        }
        return sb.toString().trim();
    }

    /** 在刷新控件上竖直拖动（手指从 fromY 到 toY） */
    private static void drag(View page, float fromY, float toY) {
        View target = page.findViewById(R.id.smartrefresh);
        // All events share down time t; event times step by 10 ms and the finger moves in ten
        // equal steps, e.g. from 1500 to 300 in steps of 120 px, before lifting at t + 110.
        long t = SystemClock.uptimeMillis();
        // x stays at 100 throughout, so the gesture is purely vertical.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static SmartRefreshLayout refresh(View page) {
        return page.findViewById(R.id.smartrefresh);
    }

    @Test
    public void listsPagesRefreshesAndOpensOrder() {
        openTasks("cargo1");
        View running = page(1);
        TestServer.await(() -> list(running).getAdapter().getItemCount() == 5);
        assertEquals("YD2026120101 YD2026120102 YD2026120103 YD2026120104 YD2026120105", rows(running));

        drag(running, 1500, 300); // 上拉：加载第 2 页
        TestServer.await(() -> list(running).getAdapter().getItemCount() == 8);
        assertTrue(rows(running).endsWith("YD2026120106 YD2026120107 YD2026120108"));
        drag(running, 1500, 300); // 第 2 页即最后一页：不再加载
        // Checked without waiting, since a load-more that never starts leaves nothing pending.
        assertEquals(RefreshState.None, refresh(running).getState());

        drag(running, 100, 900); // 下拉刷新：回到第 1 页
        // Waiting for isRefreshing to end as well ensures the list is back to page 1's five rows
        // before a row is clicked.
        TestServer.await(() -> list(running).getAdapter().getItemCount() == 5 && !refresh(running).isRefreshing());

        list(running).getChildAt(0).performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The clicked row's waybill number is passed in the url extra as oid.
        assertEquals("/o/order/info?oid=YD2026120101", web.getStringExtra("url"));

        ((TabLayout) menu.findViewById(R.id.tabLayout)).getTabAt(1).select(); // 已结束页
        // Selecting the second tab shows the page whose type is 0.
        View ended = page(0);
        TestServer.await(() -> list(ended).getAdapter().getItemCount() == 5);
        assertTrue(rows(ended).startsWith("YD2026110101 YD2026110102"));
    }

    private static String countdown(View page) {
        return ((TextView) list(page).getChildAt(0).findViewById(R.id.freight_task_countdown)).getText().toString();
    }

    @Test
    public void tickDropsExpiredContractAndCountsDown() throws InterruptedException {
        openTasks("cargo1");
        View running = page(1);
        TestServer.await(() -> list(running).getAdapter().getItemCount() == 5);
        // Advancing the looper clock by one second runs the first tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000)); // 第一次计时
        assertEquals("YD2026120101 YD2026120103 YD2026120104 YD2026120105", rows(running)); // 过期的 02 已去掉
        String before = countdown(running);

        // The real sleep adds wall-clock time on top of the looper clock, so a countdown measured
        // from real time has moved by at least a second.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000)); // 没有去掉的：只刷新倒计时
        // Called only for its idle, so the list is rebound before the countdown is read.
        rows(running);
        String after = countdown(running);
        // The first value must fall between 01:00:00 and 02:59:59; both strings have the same
        // fixed hh:mm:ss width, so string order matches time order, e.g. 01:59:58 sorts before
        // 01:59:59.
        assertTrue(before + " -> " + after, before.matches("0[12]:\\d\\d:\\d\\d") && after.compareTo(before) < 0);
    }

    @Test
    public void emptyPageShowsEmptyViewUntilRefreshBringsRows() {
        openTasks("cargo2"); // 没有任务
        View running = page(1);
        // cargo2 has no tasks, so the empty view is shown and the list is hidden.
        TestServer.await(() -> running.findViewById(R.id.nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(running).getVisibility());

        // Logging in as the default user changes whose tasks the next request fetches, without
        // reopening the tab.
        TestLogin.login(); // 换成有任务的用户后下拉刷新
        drag(running, 100, 900);
        TestServer.await(() -> list(running).getVisibility() == View.VISIBLE && list(running).getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, running.findViewById(R.id.nodata_ll).getVisibility());
    }

    /** 回复到达前已离开页面：回复被丢下，网络线程不崩溃 */
    @Test
    public void replyAfterLeavingIsDropped() throws InterruptedException {
        // The default handler is swapped so an exception on any background thread is recorded
        // instead of lost; the finally block puts the original back for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            openTasks("cargo1");
            View running = page(1);
            TestServer.await(() -> list(running).getAdapter().getItemCount() == 5);
            TestServer.answerLast("/o/task/taskList"); // 回复晚一秒
            drag(running, 100, 900);
            // The activity is destroyed while the refresh reply is still held back.
            controller.pause().stop().destroy();
            // Two seconds outlast the one-second delay, so the reply has arrived; idling then runs
            // anything it posted to the main thread.
            Thread.sleep(2000);
            shadowOf(getMainLooper()).idle();
            // Comparing with an empty list prints any recorded crash in the failure message.
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void failedLoadMoreStepsBackSoTheRetryAsksTheSamePage() {
        openTasks("cargo1");
        View running = page(1);
        TestServer.await(() -> list(running).getAdapter().getItemCount() == 5);
        TestServer.stop();
        drag(running, 1500, 300);
        // A failed load-more must show the network toast and return the layout to state None.
        TestServer.await(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()) && refresh(running).getState() == RefreshState.None);

        TestServer.fresh();
        TestLogin.login();
        drag(running, 1500, 300); // 再次请求第 2 页
        // Reaching 8 rows shows that the retry asked for page 2 again and did not move on past the
        // page that failed.
        TestServer.await(() -> list(running).getAdapter().getItemCount() == 8);
    }
}
