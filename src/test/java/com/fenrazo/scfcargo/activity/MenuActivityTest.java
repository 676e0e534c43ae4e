/*
 * Exercises MenuActivity after a server reset and a login in setUp. It covers the bottom tabs'
 * fragment handling and title, the home publish button, and how picture results from the gallery
 * and the camera reach EventBus. tab clicks a navigation item, drains the main looper so the
 * fragment transaction runs, and checks that the tagged fragment is added, visible and titled.
 * Catcher records every MessageEvent in the order it arrives, so the test can index the events.
 */
package com.fenrazo.scfcargo.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenrazo.custom.MessageEvent;
import com.fenrazo.scfcargo.activity.cargo.EditFreightActivity;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import shaj.xyunft.baidu.R;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private MenuActivity menu;

    @Before
    public void setUp() {
        TestServer.fresh();
        TestLogin.login();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** Each tab's fragment is added once under its tag, then only hidden and shown, under its own title. */
    @Test
    public void tabsAddEachFragmentOnceThenHideAndShow() {
        Fragment home = tab(R.id.navigation_menu1, "MenuFragment0", "首页");
        Fragment task = tab(R.id.navigation_menu2, "MenuFragment2", "任务");
        Fragment mine = tab(R.id.navigation_menu3, "MenuFragment4", "我的");
        // After all three tabs are visited, only the last one selected (Mine) is visible.
        assertTrue(home.isHidden() && task.isHidden());
        // Reselecting a tab returns the same instance from its tag, so fragments are reused, not
        // recreated.
        assertSame(task, tab(R.id.navigation_menu2, "MenuFragment2", "任务"));
        assertSame(home, tab(R.id.navigation_menu1, "MenuFragment0", "首页"));
        assertTrue(task.isHidden() && mine.isHidden());

        home.getView().findViewById(R.id.home_publish).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditFreightActivity.class.getName(), next.getComponent().getClassName());
        // A cargoId of "0" opens the freight editor for a new cargo, as open("0") does in
        // EditFreightActivityTest.
        assertEquals("0", next.getStringExtra("cargoId"));
    }

    private Fragment tab(int itemId, String tag, String title) {
        menu.findViewById(itemId).performClick();
        shadowOf(getMainLooper()).idle();
        Fragment fragment = menu.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment.isAdded() && !fragment.isHidden());
        assertEquals(title, ((TextView) menu.findViewById(R.id.title_text)).getText().toString());
        return fragment;
    }

    /** Gallery (1002) and camera (1001) results go out on EventBus; cancelled ones do not. */
    @Test
    public void pictureResultsArePostedOnEventBus() throws Exception {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            menu.startActivityForResult(pick, 1002);
            menu.startActivityForResult(camera, 1001);
            // The cancelled camera result is checked before any successful one, so an empty list
            // proves it posted nothing.
            shadowOf(menu).receiveResult(camera, RESULT_CANCELED, null);
            assertTrue(catcher.events.isEmpty());

            // The gallery result carries a content Uri from GalleryProvider, and the event's data
            // must be the file path that the provider's cursor reports.
            shadowOf(menu).receiveResult(pick, RESULT_OK, new Intent().setData(GalleryProvider.publish("p.jpg")));
            // A camera result with no data Intent still posts an event.
            shadowOf(menu).receiveResult(camera, RESULT_OK, null);
            assertEquals("Event_PhotoUpload_Picture", catcher.events.get(0).getType());
            assertEquals(GalleryProvider.path(), catcher.events.get(0).getData());
            assertEquals("Event_PhotoUpload_Camera", catcher.events.get(1).getType());
        } finally {
            // Unregistering in finally keeps this subscriber off the default bus for later tests,
            // even when an assertion fails.
            EventBus.getDefault().unregister(catcher);
        }
    }

    public static class Catcher {
        final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            events.add(event);
        }
    }
}
