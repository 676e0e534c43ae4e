/*
 * Robolectric tests for LoginActivity: setUp builds a new activity and finds both fields, and
 * submit fills them and clicks the login button. The tests cover the toasts for empty fields, what
 * a good login writes to the fenrazoBindingCode prefs and the application, and that a refused or
 * failed login writes nothing and starts nothing.
 */
package com.fenrazo.scfcargo.activity.user;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.domain.enumeric.LoginStatusCode;
import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shaj.xyunft.baidu.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;
    private EditText name;
    private EditText password;

    @Before
    public void setUp() {
        TestServer.fresh();
        // setUp runs before each test, so every test works on its own activity.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        name = (EditText) login.findViewById(R.id.login_name);
        password = (EditText) login.findViewById(R.id.password);
    }

    private void submit(String loginName, String pwd) {
        name.setText(loginName);
        password.setText(pwd);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Empty fields get their toasts; a good login stores prefs and user data, opens the menu. */
    @Test
    public void emptyFieldsThenGoodLogin() {
        submit("", "123456");
        assertEquals("登录名不能为空！", ShadowToast.getTextOfLatestToast());
        // After its toast, the empty field takes focus.
        assertTrue(name.hasFocus());
        // A password of one space is refused exactly as an empty one would be.
        submit("cargo1", " ");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

        submit("cargo1", "123456");
        TestServer.await(login::isFinishing);
        assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("fenrazoBindingCode", 0);
        // The binding code value is not fixed; it only has to be non-empty.
        assertNotEquals("", prefs.getString("bindingCode", ""));
        // Key/value pairs flattened into one array, so the loop steps by 2: at i = 0 it checks
        // that loginName is cargo1.
        String[] stored = {"loginName", "cargo1", "nickName", "海明货运", "role", "cargo", "id", "1"};
        for (int i = 0; i < stored.length; i += 2) {
            assertEquals(stored[i + 1], prefs.getString(stored[i], ""));
        }
        assertEquals("张海明", GlobalApplication.getInstance().getUserData().getTrueName());
        // The application must also record the login status, not only the user data.
        assertEquals(LoginStatusCode.login, GlobalApplication.getInstance().getLoginStatus());
    }

    /** A refused login and a network error leave the user on the login screen, logged out. */
    @Test
    public void refusedOrFailedLoginStaysLoggedOut() {
        submit("cargo1", "654321");
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Stopping the server turns the next attempt with the right password into a network error.
        TestServer.stop();
        submit("cargo1", "123456");
        TestServer.await(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(login).getNextStartedActivity());
        // With '' as the default, an absent key and an empty value both pass.
        assertEquals("", login.getSharedPreferences("fenrazoBindingCode", 0).getString("bindingCode", ""));
        assertNull(GlobalApplication.getInstance().getUserData());
    }
}
