package com.fenrazo.testing;

import android.content.Intent;
import android.widget.EditText;

import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.scfcargo.activity.user.LoginActivity;

import org.robolectric.Robolectric;

import shaj.xyunft.baidu.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs a seeded user in through the real LoginActivity, so prefs and user data are set as the app
 * sets them. Call after TestServer.fresh().
 */
public final class TestLogin {

    private TestLogin() {
    }

    /** cargo1 / 123456; returns the MenuActivity intent the login screen started */
    public static Intent login() {
        return login("cargo1", "123456");
    }

    public static Intent login(String loginName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(loginName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.login_button).performClick();
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MenuActivity.class.getName(), next[0].getComponent().getClassName());
        shadowOf(login).clearNextStartedActivities(); // the caller starts with an empty list
        return next[0];
    }
}
