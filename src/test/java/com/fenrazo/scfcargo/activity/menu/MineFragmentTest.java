/*
 * Robolectric tests for the mine tab of MenuActivity. After a login through TestLogin, openMine
 * switches to that tab, and the tests read the name and logo views, click entries and check which
 * activity each one starts. A profile edit is driven by hand: the menu's started-for-result intent
 * is used to build a UserInfoActivity, and that activity's result is passed back with
 * receiveResult. logout clicks the logout entry and answers the newest dialog, after which the
 * tests check the fenrazoBindingCode prefs and the application's user data.
 */
package com.fenrazo.scfcargo.activity.menu;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.activity.AuthMemberActivity;
import com.fenrazo.common.activity.wallet.SelectAccountActivity;
import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.scfcargo.activity.user.*;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shaj.xyunft.baidu.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() {
        // Runs before every test; the third test calls it again partway through to make the server
        // drop the login, so each test begins from this call and not from an earlier test's server
        // state.
        TestServer.fresh();
    }

    /** Menu with the mine tab shown. */
    public static MenuActivity openMine() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs any work the tab click posted before the caller reads the page.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.navigation_menu3).performClick();
        shadowOf(getMainLooper()).idle();
        return menu;
    }

    /** Logout button, then the confirm dialog's answer. */
    public static void logout(MenuActivity menu, boolean confirm) {
        menu.findViewById(R.id.mine_left6).performClick();
        // The latest dialog is the confirm dialog the logout click just opened; whichever answer
        // is chosen, the assertion requires it to close the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.confirm_ok : R.id.confirm_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private static SharedPreferences prefs(MenuActivity menu) {
        // Mode 0 is MODE_PRIVATE; the name must match the file the app writes, or every read
        // returns its default.
        return menu.getSharedPreferences("fenrazoBindingCode", 0);
    }

    private static int logoRes(MenuActivity menu) {
        // getCreatedFromResId gives the resource id the drawable came from, so comparing it with
        // img_load_failed tells whether the failure image is shown.
        return shadowOf(((ImageView) menu.findViewById(R.id.user_logo)).getDrawable()).getCreatedFromResId();
    }

    /** Name and logo from prefs, every entry opens its screen, profile refresh, logout. */
    @Test
    public void minePageOpensEntriesRefreshesProfileAndLogsOut() {
        TestLogin.login();
        MenuActivity menu = openMine();
        TextView name = (TextView) menu.findViewById(R.id.user_name);
        assertEquals("海明货运", name.getText().toString());
        assertNotEquals(R.mipmap.img_load_failed, logoRes(menu)); // the seeded logo is being loaded

        // entries and screens are parallel arrays, so entries[i] must open screens[i] and both
        // must change together; mine_left1 starts for result and mine_left6 opens a dialog, so
        // they are tested on their own.
        int[] entries = {R.id.mine_left2, R.id.mine_left4, R.id.mine_left5, R.id.mine_left8, R.id.mine_left9};
        Class<?>[] screens = {SelectAccountActivity.class, CompanyListActivity.class, HelpListActivity.class,
                AuthMemberActivity.class, ForgetPwdActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against only the intent it started; a click that starts nothing yields null and
            // fails here.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        menu.findViewById(R.id.mine_left1).performClick();
        IntentForResult edit = shadowOf(menu).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a support fragment
        // carries the fragment's index in the upper bits; the mine page's own request code is 1.
        assertEquals(1, edit.requestCode & 0xffff);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, edit.intent).setup().get();
        ((EditText) info.findViewById(R.id.nickName)).setText("新昵称");
        info.findViewById(R.id.submit).performClick();
        TestServer.await(info::isFinishing);
        // Passing the result back to the menu is what lets the mine page show the new nickname;
        // the name view found earlier is read again, so the same view must be updated in place.
        shadowOf(menu).receiveResult(edit.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("新昵称", name.getText().toString());

        logout(menu, true);
        TestServer.await(menu::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // A confirmed logout must leave each key present with an empty value: a removed key would
        // return the null default and fail, and the key is the failure message.
        for (String key : new String[]{"bindingCode", "loginName", "nickName", "userLogo", "role", "id"}) {
            assertEquals(key, "", prefs(menu).getString(key, null));
        }
        // Clearing prefs is not enough; the in-memory user data must be gone too.
        assertNull(GlobalApplication.getInstance().getUserData());
    }

    /** The menu is recreated while the mine tab is hidden; shown again, it still takes a profile edit. */
    @Test
    public void restoredHiddenMinePageTakesProfileEdit() {
        TestLogin.login();
        // The controller is kept so this same activity can be recreated; the mine tab is shown
        // once and then hidden by switching to the first tab before recreation.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        controller.get().findViewById(R.id.navigation_menu3).performClick();
        controller.get().findViewById(R.id.navigation_menu1).performClick();
        shadowOf(getMainLooper()).idle();
        // recreate() yields a new MenuActivity with restored fragments, so every view from here on
        // must come from this new instance.
        MenuActivity menu = controller.recreate().get();
        menu.findViewById(R.id.navigation_menu3).performClick();
        shadowOf(getMainLooper()).idle();

        menu.findViewById(R.id.mine_left1).performClick();
        IntentForResult edit = shadowOf(menu).getNextStartedActivityForResult();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, edit.intent).setup().get();
        ((EditText) info.findViewById(R.id.nickName)).setText("新昵称");
        info.findViewById(R.id.submit).performClick();
        TestServer.await(info::isFinishing);
        shadowOf(menu).receiveResult(edit.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // The edit result has to reach the mine fragment that was restored while hidden and then
        // shown again.
        assertEquals("新昵称", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
    }

    /** Empty nickname and logo; a cancelled, refused or failed logout keeps the login. */
    @Test
    public void loginNameFallbackAndLogoutThatDoesNotHappen() {
        // cargo2 is set up with an empty nickname and an empty logo, so the login name and the
        // failure image are expected.
        TestLogin.login("cargo2", "123456");
        MenuActivity menu = openMine();
        assertEquals("cargo2", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
        assertEquals(R.mipmap.img_load_failed, logoRes(menu));

        // A cancelled logout must change nothing; the three confirmed attempts that follow each
        // fail in a different way.
        logout(menu, false);
        TestServer.fresh(); // the server forgets the session
        logout(menu, true);
        TestServer.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the next logout request fails at the network level.
        TestServer.stop();
        logout(menu, true);
        TestServer.await(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));

        // None of the three outcomes may start the login screen or clear the binding code or the
        // user data.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertNotEquals("", prefs(menu).getString("bindingCode", ""));
        assertEquals("cargo2", GlobalApplication.getInstance().getUserData().getLoginName());
    }
}
