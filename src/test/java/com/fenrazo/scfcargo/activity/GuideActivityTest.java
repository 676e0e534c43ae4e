/*
 * Checks which screen the app's launcher entry opens as the login state changes: after a server
 * reset it opens login, after a login it opens the menu, and after a logout from the Mine tab it
 * opens login again. launch performs each step by resolving the package's launch intent, building
 * GuideActivity with it, and returning the one activity it started.
 */
package com.fenrazo.scfcargo.activity;

import android.content.Context;
import android.content.Intent;



import com.fenrazo.scfcargo.activity.menu.MineFragmentTest;
import com.fenrazo.scfcargo.activity.user.LoginActivity;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** The launcher leads to login, after login to the menu, after logout to login again. */
    @Test
    public void launcherFollowsTheLogin() {
        TestServer.fresh();
        assertEquals(LoginActivity.class.getName(), launch());
        TestLogin.login();
        assertEquals(MenuActivity.class.getName(), launch());
        MenuActivity menu = MineFragmentTest.openMine();
        MineFragmentTest.logout(menu, true);
        // Waiting until the menu finishes makes sure the logout is complete before the launcher is
        // checked again.
        TestServer.await(menu::isFinishing);
        assertEquals(LoginActivity.class.getName(), launch());
    }

    private static String launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        // Earlier starts are discarded, so the next read reflects only this GuideActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        String next = shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
        assertNull(shadowOf(guide).getNextStartedActivity()); // 没有 launchBundle：不开运单页
        return next;
    }
}
