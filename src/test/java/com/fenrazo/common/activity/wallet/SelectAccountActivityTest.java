/*
 * Robolectric tests of the wallet screen. After login they wait for the out-account balance text,
 * then drive the sweep flow: amount dialog, the keypad fragment tagged PasswordKeypad, commit and
 * done. They check toasts, keypad state and the reloaded balances. Other tests cover the prompt
 * for a user with no pay password, opening each account screen with its type, keeping the
 * uncaught-exception handler chain, and a stopped server. setUp resets the test server before each
 * test.
 */
package com.fenrazo.common.activity.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.custom.ConfirmDialog;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shaj.xyunft.baidu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 钱包（任务 9）：余额、支付密码提示、资金归集
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAccountActivityTest {

    /** 种子中没有支付密码的用户 */
    private static final String NO_PAY_PASSWORD_USER = "cargo2";

    private SelectAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
    }

    /** 登录后打开钱包，等余额到达 */
    private void open() {
        TestLogin.login();
        activity = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        // An empty balance_out means the balance reply has not been shown yet.
        TestServer.await(() -> !text(R.id.balance_out).isEmpty());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "可用余额：110.0元" → 110.0 */
    private double balance(int id) {
        // Strips the label and the unit; any other text shape makes parseDouble throw.
        return Double.parseDouble(text(id).replace("可用余额：", "").replace("元", ""));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** 点击归集，返回金额对话框 */
    private AlertDialog amountDialog() {
        activity.findViewById(R.id.btn_delegate).performClick();
        // Runs pending main-thread work before looking for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void confirmAmount(AlertDialog dialog, String amount) {
        ((EditText) dialog.findViewById(R.id.editText)).setText(amount);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** 输入金额后等密码键盘出现 */
    private View keypadFor(String amount) {
        confirmAmount(amountDialog(), amount);
        // The fragment appears only after the amount is accepted, and its view comes later still,
        // so the test waits for both.
        TestServer.await(() -> keypad() != null && keypad().getView() != null);
        return keypad().getView();
    }

    private DialogFragment keypad() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PasswordKeypad");
    }

    private static void type(View keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit key is found by its tag, which is the digit as a string.
            keypad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    private void commit(View keypad) {
        // Resetting first makes the wait below end only on a toast from this commit, not on an
        // earlier one.
        ShadowToast.reset();
        keypad.findViewById(R.id.btn_commit).performClick();
        TestServer.await(() -> toast() != null);
    }

    /** 文字整个显示在控件内 */
    private static void assertShowsWhole(TextView view) {
        // The width must cover the measured text plus the left and right padding, so the text is
        // not cut off.
        assertTrue(view.getWidth() >= view.getPaint().measureText(view.getText().toString()) + view.getPaddingLeft() + view.getPaddingRight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sweepsTwiceAndReloadsBalances() {
        open();
        // Two sweeps, 10 and then 20, show that a second keypad works after the first one closes.
        for (int amount = 10; amount <= 20; amount += 10) {
            double in = balance(R.id.balance_in), out = balance(R.id.balance_out);
            View keypad = keypadFor(String.valueOf(amount));
            // The keypad window has to be laid out before any widths can be measured.
            shadowOf(Looper.getMainLooper()).idle(); // 键盘窗口布局
            // 360dp 宽的屏上：键盘的按键、密码圆点、标题和取消都完整显示，标题不碰取消
            ViewGroup keys = keypad.findViewById(R.id.ll_keypad);
            for (int i = 0; i < 12; i++) {
                // Keys sit in rows of three: i / 3 picks the row and i % 3 the column, e.g. i = 7
                // is row 2, column 1.
                assertShowsWhole((TextView) ((ViewGroup) keys.getChildAt(i / 3)).getChildAt(i % 3));
            }
            // The title is taken as the first child of the cancel button's parent.
            TextView cancel = keypad.findViewById(R.id.cancel_dialog), title = (TextView) ((ViewGroup) cancel.getParent()).getChildAt(0);
            assertShowsWhole((TextView) keypad.findViewById(R.id.tv_password));
            assertShowsWhole(cancel);
            assertShowsWhole(title);
            // The title ends at or before the cancel button's left edge, so the two never overlap.
            assertTrue(title.getRight() <= cancel.getLeft());
            // In this flow the code input and its button stay hidden.
            assertEquals(View.GONE, keypad.findViewById(R.id.et_code).getVisibility());
            assertEquals(View.GONE, keypad.findViewById(R.id.btn_code).getVisibility());
            type(keypad, "123456");
            commit(keypad);
            assertEquals("归集成功", toast());
            // 成功后确认和取消锁定，完成按钮刷新余额
            assertFalse(keypad.findViewById(R.id.btn_commit).isClickable());
            assertFalse(keypad.findViewById(R.id.cancel_dialog).isClickable());
            keypad.findViewById(R.id.btn_done).performClick();
            // E.g. in = 100.0 with amount 10 expects 110.0; the wait compares exact doubles.
            final double expected = in + amount;
            // keypad() returning null means done removed the fragment.
            TestServer.await(() -> keypad() == null && balance(R.id.balance_in) == expected);
            assertEquals(out - amount, balance(R.id.balance_out), 0.001);
        }
    }

    @Test
    public void amountRules() {
        open();
        double out = balance(R.id.balance_out);
        AlertDialog dialog = amountDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.editText);
        // The hint embeds the out balance as Java prints a double, e.g. 110.0 gives 可转出110.0元.
        assertEquals("可转出" + out + "元", edit.getHint().toString());
        // 空和 "0" 被拒，对话框不关
        for (String refused : new String[]{"", "0"}) {
            ShadowToast.reset();
            confirmAmount(dialog, refused);
            assertEquals("填入金额需要大于0", toast());
            assertTrue(dialog.isShowing());
        }
        edit.setText(".");
        // A lone dot is shown with a leading zero added.
        assertEquals("0.", edit.getText().toString());
        edit.setText(String.valueOf(out + 1000));
        // An amount over the balance is clamped, e.g. 1110.0 typed against 110.0 shows 110.0.
        assertEquals(String.valueOf(out), edit.getText().toString());
    }

    @Test
    public void passwordChecksAndWrongPassword() {
        open();
        double in = balance(R.id.balance_in);
        View keypad = keypadFor("5");
        // The checks run in this order: empty, then too short, then wrong; the typed digits stay
        // in the keypad between commits.
        commit(keypad);
        assertEquals("密码不能为空", toast());
        type(keypad, "123");
        commit(keypad);
        assertEquals("支付密码只能为6位！", toast());
        // 错误密码 123000：显示服务器的说明，可以重输
        type(keypad, "000");
        commit(keypad);
        assertEquals("支付密码错误", toast());
        assertEquals("支付密码错误", ((TextView) keypad.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(keypad.findViewById(R.id.btn_commit).isClickable());
        assertTrue(keypad.findViewById(R.id.cancel_dialog).isClickable());
        type(keypad, "123456");
        commit(keypad);
        // The correct password succeeds and locks commit.
        assertFalse(keypad.findViewById(R.id.btn_commit).isClickable());
        // 新开的键盘不带上一次的密码
        keypad.findViewById(R.id.btn_done).performClick();
        TestServer.await(() -> keypad() == null && balance(R.id.balance_in) == in + 5);
        // A freshly opened keypad starts empty, so committing at once asks for a password.
        keypad = keypadFor("5");
        commit(keypad);
        assertEquals("密码不能为空", toast());
        // 忘记密码：重置支付密码
        keypad.findViewById(R.id.forget_password).performClick();
        // Forget password opens the set-password screen in reset mode, with its title and button
        // text passed as extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPayPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("重置支付密码", intent.getStringExtra("title"));
        assertEquals("重置密码", intent.getStringExtra("btnTips"));
    }

    @Test
    public void noPayPasswordPromptsToSetOne() {
        // Opens the screen directly rather than through open(), because this user gets the prompt
        // and the test does not wait for a balance.
        TestLogin.login(NO_PAY_PASSWORD_USER, "123456");
        activity = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        TestServer.await(() -> prompt() != null);
        // 返回键不关闭提示
        prompt().onBackPressed();
        assertTrue(prompt().isShowing());
        prompt().findViewById(R.id.confirm_ok).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPayPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("设置支付密码", intent.getStringExtra("title"));
        assertEquals("设置密码", intent.getStringExtra("btnTips"));
        // Confirming the prompt also closes it.
        assertNull(prompt());
        // The set-password screen shows the title passed in the intent.
        SetPayPasswordActivity screen = Robolectric.buildActivity(SetPayPasswordActivity.class, intent).setup().get();
        assertEquals("设置支付密码", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
    }

    private static ConfirmDialog prompt() {
        // Scans every shown dialog for a ConfirmDialog that is still showing; returns null if
        // there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
                return (ConfirmDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void accountsOpenWithTheirType() {
        open();
        activity.findViewById(R.id.ll_in).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletHomeInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("merchant", intent.getStringExtra("accountType"));
        activity.findViewById(R.id.ll_out).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WalletHomeOutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("general", intent.getStringExtra("accountType"));
    }

    /** 钱包页打开时线程上未捕获的异常仍交给原来的处理者；离开后换回原处理者 */
    @Test
    public void uncaughtExceptionsStillReachTheFormerHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> caught = new ArrayList<>();
        // Installed before the screen opens, so whatever handler the screen sets must pass crashes
        // on to this one.
        Thread.UncaughtExceptionHandler former = (thread, e) -> caught.add(e);
        Thread.setDefaultUncaughtExceptionHandler(former);
        try {
            TestLogin.login();
            ActivityController<SelectAccountActivity> controller = Robolectric.buildActivity(SelectAccountActivity.class).setup();
            RuntimeException crash = new RuntimeException("crash");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            // A crash on another thread after setup must reach former exactly once.
            worker.start();
            worker.join();
            assertEquals(Collections.singletonList(crash), caught);
            controller.pause().stop().destroy();
            // After destroy, the default handler is the very same former object again.
            assertSame(former, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            // Restores the JVM-wide handler so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void networkErrorLeavesSweepOff() throws Exception {
        TestLogin.login();
        // The server is stopped before the screen opens, so the balance request fails.
        TestServer.stop();
        activity = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        TestServer.await(() -> "网络连接异常".equals(toast()));
        assertEquals("", text(R.id.balance_out));
        // 余额未到，归集按钮不动作
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_delegate).performClick();
        // The same dialog object as before means the click opened nothing new.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
