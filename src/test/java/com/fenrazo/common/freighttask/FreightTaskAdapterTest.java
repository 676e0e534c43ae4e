/*
 * Robolectric tests of the freight task list buttons. setUp resets the server, logs in, opens
 * MenuActivity and switches to the task tab. It then picks the child fragment whose type argument
 * is 1 and waits for its five seeded rows. Tests click a row's button by order number, answer the
 * dialog it opens, and wait for the server's toast, the next started screen or the reloaded list.
 * The tall h2000dp screen lets all rows be laid out as children, which row() depends on.
 */
package com.fenrazo.common.freighttask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.common.activity.EvaluateActivity;
import com.fenrazo.common.activity.PicturePreviewActivity;
import com.fenrazo.common.activity.wallet.CompanyPayActivity;
import com.fenrazo.common.activity.wallet.GeneralPayActivity;
import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.testing.MediaStoreProvider;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import shaj.xyunft.baidu.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务行的按钮：从 MenuActivity 的任务 tab“执行中”页操作 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FreightTaskAdapterTest {

    private MenuActivity menu;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.fresh();
        // The intent returned by TestLogin.login() is used to start the menu.
        menu = Robolectric.buildActivity(MenuActivity.class, TestLogin.login()).setup().get();
        menu.findViewById(R.id.navigation_menu2).performClick();
        // Runs pending main-thread work so the tab and its child fragments exist.
        shadowOf(getMainLooper()).idle();
        Fragment tab = menu.getSupportFragmentManager().findFragmentByTag("MenuFragment2");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == 1) list = f.getView().findViewById(R.id.recyclerView);
        }
        TestServer.await(() -> list.getAdapter().getItemCount() == 5);
    }

    /** 运单号为 orderId 的第一行，没有时为 null */
    private View row(String orderId) {
        // Idles first so the rows of a reload are laid out before the scan.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Uses startsWith because the id text may carry more after the order number.
            if (((TextView) row.findViewById(R.id.freight_task_freightId)).getText().toString().startsWith(orderId)) return row;
        }
        return null;
    }

    private void click(String orderId, int buttonId, String label) {
        TextView button = row(orderId).findViewById(buttonId);
        assertEquals(label, button.getText().toString());
        // 按钮高得放下整行文字
        assertTrue(button.getHeight() >= button.getLayout().getHeight() + button.getPaddingTop() + button.getPaddingBottom());
        button.performClick();
    }

    private void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Each choice must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** 等到下一个打开的本应用页面 */
    private Intent started(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        // Each call consumes one started intent, and intents without a component are skipped until
        // one for an app screen arrives.
        TestServer.await(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void confirmsContractAfterDialogAndReloads() {
        click("YD2026120101", R.id.freight_task_btn1, "确认运单");
        assertEquals("是否确认运单?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message)).getText().toString());
        clickInDialog(R.id.confirm_ok);
        awaitToast("确认成功");
        // The confirmed row is gone while the count is still 5, so the reload returned a fresh
        // list.
        TestServer.await(() -> row("YD2026120101") == null && list.getAdapter().getItemCount() == 5); // 已确认的不在执行中
    }

    @Test
    public void tipsConfirmAtOnceOpensEvaluationAndEvaluateButtonPassesIds() {
        click("YD2026120103", R.id.freight_task_btn1, "确定"); // 不弹对话框
        Intent evaluate = started(EvaluateActivity.class);
        assertEquals("2001", evaluate.getStringExtra("orderPayId")); // 回复的 evaTaskId
        assertEquals("1", evaluate.getStringExtra("fromUserId"));
        assertEquals("2", evaluate.getStringExtra("toUserId"));

        // 重新加载后新的待评价任务在第一行
        TestServer.await(() -> "评价".equals(((TextView) list.getChildAt(0).findViewById(R.id.freight_task_btn1)).getText().toString()));
        // The new first row's evaluate button passes the same ids.
        list.getChildAt(0).findViewById(R.id.freight_task_btn1).performClick();
        evaluate = started(EvaluateActivity.class);
        assertEquals("2001", evaluate.getStringExtra("orderPayId"));
        assertEquals("2", evaluate.getStringExtra("toUserId"));
    }

    @Test
    public void cancelsAfterDialogAndShowsTheRefusalOfAnExpiredContract() {
        click("YD2026120101", R.id.freight_task_btn2, "取消运单");
        clickInDialog(R.id.confirm_ok);
        awaitToast("取消成功");
        // A cancelled row leaves the list once it reloads.
        TestServer.await(() -> row("YD2026120101") == null);

        click("YD2026120102", R.id.freight_task_btn1, "确认运单"); // 已过期，计时还没去掉它
        clickInDialog(R.id.confirm_ok);
        awaitToast("运单已过期");
        // The refused action leaves the row in place.
        assertTrue(row("YD2026120102") != null);
    }

    @Test
    public void payOffersCompanyPayOrOnlinePay() {
        click("YD2026120104", R.id.freight_task_btn1, "支付运费");
        clickInDialog(R.id.choice_company_pay);
        // The company path passes the task id; the online path passes the wallet id.
        assertEquals("1004", started(CompanyPayActivity.class).getStringExtra("taskId"));

        click("YD2026120104", R.id.freight_task_btn1, "支付运费");
        clickInDialog(R.id.choice_online_pay);
        assertEquals("W1", started(GeneralPayActivity.class).getStringExtra("walletId"));
    }

    @Test
    public void uploadToastsWithoutPictureAndPreviewsThePhoto() {
        MediaStoreProvider.install();

        // 图库选中的图片没有本地文件：提示重新选择
        click("YD2026120105", R.id.freight_task_btn1, "上传磅单");
        clickInDialog(R.id.choose_by_picture);
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        // The gallery pick uses request code 1002 and the camera uses 1001.
        assertEquals(1002, pick.requestCode);
        // A content Uri with no file behind it ends in a toast instead of a preview.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        awaitToast("图片获取失败，请重新选择");

        // 拍照
        click("YD2026120105", R.id.freight_task_btn1, "上传磅单");
        clickInDialog(R.id.choose_by_camera);
        ShadowActivity.IntentForResult shot = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1001, shot.requestCode);
        // Null data: the screen reads the photo from the file it named itself.
        shadowOf(menu).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Intent preview = started(PicturePreviewActivity.class);
        File photo = new File(preview.getStringExtra("path"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getParentFile());
        // The photo is a DCIM file whose name starts with JPEG_.
        assertTrue(photo.getName().startsWith("JPEG_"));
        assertEquals("YD2026120105", preview.getStringExtra("orderId"));
        assertEquals("1005", preview.getStringExtra("orderPayId"));
    }

    /** 过期的合同绑定到显示过别的合同倒计时的行上：倒计时清空 */
    @Test
    public void expiredContractInAUsedRowShowsNoCountdown() {
        FreightTaskAdapter adapter = (FreightTaskAdapter) list.getAdapter();
        // A holder created outside the list and bound to two positions in turn behaves like a
        // recycled row.
        FreightTaskAdapter.FreightTaskViewHolder holder = adapter.onCreateViewHolder(list, 0);
        TextView countdown = holder.itemView.findViewById(R.id.freight_task_countdown);
        adapter.onBindViewHolder(holder, 0); // YD2026120101 还有两小时
        // Two hours left can display as hour 01 or 02, so the pattern accepts both.
        assertTrue(countdown.getText().toString().matches("0[12]:\\d\\d:\\d\\d"));
        adapter.onBindViewHolder(holder, 1); // YD2026120102 已过期
        // Binding the expired contract must clear the text left by the previous bind.
        assertEquals("", countdown.getText().toString());
    }

    @Test
    public void networkErrorOnActionShowsToast() {
        // The server stops after setUp, so the list has loaded but the action request fails.
        TestServer.stop();
        click("YD2026120103", R.id.freight_task_btn1, "确定");
        awaitToast("网络连接异常");
    }
}
