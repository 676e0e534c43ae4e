/*
 * Robolectric tests for the push demo MainActivity. The first test grants READ_PHONE_STATE and
 * sets a device id before building the activity, checks its info labels, then clicks the init,
 * stop, resume and registration buttons and reads their toasts and labels, and finally pushes
 * custom messages and reads them from msg_rec. The second removes JPUSH_APPKEY from the package
 * meta-data before building, so the AppKey label shows its error text.
 */
package com.fenrazo.scfcargo.jgts;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import shaj.xyunft.baidu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
    }

    /** 设备信息；未初始化取 id 失败；初始化、停止的提示；恢复后自定义消息显示在页面上 */
    @Test
    public void showsDeviceInfoAndDrivesPush() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and device id are set before setup, since the labels are checked straight
        // after the activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864209031234567");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertEquals("IMEI: 864209031234567", text(R.id.tv_imei));
        // The expected device id is the ANDROID_ID setting read here, not a fixed value.
        assertEquals("deviceId:" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), text(R.id.tv_device_id));
        assertEquals("AppKey: 0123456789abcdef01234567", text(R.id.tv_appkey));
        assertEquals("PackageName: com.fenrazo.scfcargo", text(R.id.tv_package));
        assertEquals("Version: 1.0", text(R.id.tv_version));

        click(R.id.getRegistrationId);
        // Before init no registration id can be read, so the label keeps an empty id.
        assertEquals("Get registration fail, JPush init failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("RegId:", text(R.id.tv_regId));

        click(R.id.init);
        // The toast after init reads false; the registration id label below, not this toast, is
        // what shows init took effect.
        assertEquals("false", ShadowToast.getTextOfLatestToast());
        click(R.id.getRegistrationId);
        // The label must show the id the library reports, and the next check makes sure that id is
        // not empty.
        String regId = JPushInterface.getRegistrationID(app);
        assertEquals("RegId:" + regId, text(R.id.tv_regId));
        assertNotEquals("RegId:", text(R.id.tv_regId));

        click(R.id.stopPush);
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        click(R.id.resumePush);
        // pushMessage returns whether the message was delivered; idling runs the view update that
        // follows.
        assertTrue(PushService.pushMessage(app, "t", "hello", "{\"type\":\"2\"}"));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_rec).getVisibility());
        // Each part ends in a newline, and extras appear only when not empty; the next message
        // replaces this text rather than being appended.
        assertEquals("message : hello\nextras : {\"type\":\"2\"}\n", text(R.id.msg_rec));
        PushService.pushMessage(app, "t", "again", "");
        shadowOf(getMainLooper()).idle();
        assertEquals("message : again\n", text(R.id.msg_rec));
        // The activity is taken through to destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** manifest 里没有 AppKey 时显示 "AppKey异常" */
    @Test
    public void showsAppKeyErrorWithoutKey() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the key from the stored package info before the build leaves the activity with
        // no AppKey to read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("JPUSH_APPKEY");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("AppKey: AppKey异常", text(R.id.tv_appkey));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
