package com.fenrazo.scfcargo.activity.menu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shaj.xyunft.baidu.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class TaskListTest {

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    private MenuActivity openTasks(String user) {
        Intent intent = TestLogin.login(user, "123456");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        menu.findViewById(R.id.navigation_menu2).performClick();
        shadowOf(getMainLooper()).idle();
        return menu;
    }

    private View page(MenuActivity menu, int type) {
        Fragment tab = menu.getSupportFragmentManager().findFragmentByTag("MenuFragment2");
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void rowsPageByPage() {
        MenuActivity menu = openTasks("cargo1");
        View page = page(menu, 1);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("count " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        shadowOf(getMainLooper()).idle();
        System.out.println("count " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        System.out.println("count " + list.getAdapter().getItemCount() + " children " + list.getChildCount() + " h " + list.getHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.freight_task_freightId)).getText());
        }
    }
}
