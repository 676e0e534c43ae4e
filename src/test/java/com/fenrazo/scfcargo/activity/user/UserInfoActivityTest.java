/*
 * Robolectric tests for UserInfoActivity, the profile page, built after a login. pick drives the
 * logo flow: clicking the logo starts a picker for result, the test answers it with a uri that
 * GalleryProvider publishes for a file name, and pick returns whatever the page starts next. An
 * accepted picture leads to CropImageActivity, whose result is fed back before submit; a
 * successful submit finishes the page with RESULT_OK, while refused or failed submits leave it
 * open and the profile unchanged.
 */
package com.fenrazo.scfcargo.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.activity.CropImageActivity;
import com.fenrazo.common.locatedb.NoNetworkDialog;
import com.fenrazo.scfcargo.activity.GalleryProvider;
import com.fenrazo.testing.MediaStoreProvider;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shaj.xyunft.baidu.R;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private UserInfoActivity info;

    @Before
    public void setUp() {
        TestServer.fresh();
        // The login comes before the page is built, so its fields are filled from the logged-in
        // user.
        TestLogin.login();
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    private EditText field(int id) {
        return (EditText) info.findViewById(id);
    }

    /** Gallery pick of the named file; returns what the page opened next (the cropper or nothing). */
    private IntentForResult pick(String fileName) throws Exception {
        Intent gallery = new Intent().setData(GalleryProvider.publish(fileName));
        info.findViewById(R.id.user_logo).performClick();
        // The picker's own intent is answered with RESULT_OK and a data uri, as a gallery app
        // would answer it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, RESULT_OK, gallery);
        // Null means nothing was started, as happens for a file that is not an image.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** Fields from the user, first empty field refused, picture checked, logo uploaded, fields sent. */
    @Test
    public void editProfileWithNewLogo() throws Exception {
        assertEquals("cargo1", field(R.id.loginName).getText().toString());
        assertEquals("张海明", field(R.id.trueName).getText().toString());
        // A space-only nickname and an empty mobile are both invalid, yet only the nickname is
        // reported, so checking stops at the first invalid field.
        field(R.id.nickName).setText(" ");
        field(R.id.mobile).setText("");
        info.findViewById(R.id.submit).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(field(R.id.nickName).hasFocus());
        field(R.id.nickName).setText("新昵称");
        field(R.id.mobile).setText("13900000000");
        // The login name is editable too; logging in later under the new name shows the server
        // kept it.
        field(R.id.loginName).setText("cargo1a");

        SharedPreferences prefs = info.getSharedPreferences("fenrazoBindingCode", 0);
        String oldLogo = prefs.getString("userLogo", "");
        assertNull(pick("scanxjpg")); // suffixes count with the dot, in any case
        // The refusal comes as a toast, and no cropper is started.
        assertEquals("文件非图片格式", ShadowToast.getTextOfLatestToast());
        MediaStoreProvider.install(); // a picture with no file path goes to the cropper by its uri
        Uri noFile = Uri.parse("content://media/external/images/media/5");
        info.findViewById(R.id.user_logo).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(noFile));
        // Reading the cropper request here also removes it from the queue, so the next pick() sees
        // only its own request.
        assertEquals(noFile, shadowOf(info).getNextStartedActivityForResult().intent.getParcelableExtra("picPath"));
        IntentForResult crop = pick("LOGO.PNG");
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // title_right confirms the crop; its result goes back to the page before submit, so the
        // submit carries the new logo.
        cropper.findViewById(R.id.title_right).performClick();
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        info.findViewById(R.id.submit).performClick();
        TestServer.await(info::isFinishing);

        assertEquals(RESULT_OK, shadowOf(info).getResultCode());
        String logo = prefs.getString("userLogo", "");
        // A different stored logo shows that the picked picture replaced the old one.
        assertNotEquals(oldLogo, logo);
        assertEquals("新昵称", prefs.getString("nickName", ""));
        assertEquals("cargo1a", prefs.getString("loginName", ""));
        TestLogin.login("cargo1a", "123456"); // the server kept them all
        assertEquals("13900000000", GlobalApplication.getInstance().getUserData().getMobile());
        // The logo in prefs matches the one the server returns at login.
        assertEquals(logo, GlobalApplication.getInstance().getUserData().getUserLogo());
    }

    /** A refused update and a network error keep the page and the profile; no network opens the notice. */
    @Test
    public void refusedFailedOrNoNetwork() {
        field(R.id.nickName).setText("新昵称");
        TestServer.fresh(); // the server forgets the session
        info.findViewById(R.id.submit).performClick();
        TestServer.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.stop();
        info.findViewById(R.id.submit).performClick();
        TestServer.await(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));

        // Neither failure finishes the page or changes the nickname in prefs or in the user data.
        assertFalse(info.isFinishing());
        assertEquals("海明货运", info.getSharedPreferences("fenrazoBindingCode", 0).getString("nickName", ""));
        assertEquals("海明货运", GlobalApplication.getInstance().getUserData().getNickName());

        ConnectivityManager network = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page is built again so its start-up check sees the change.
        shadowOf(network).setActiveNetworkInfo(null);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The notice is started as an activity, not shown as a dialog.
        assertEquals(NoNetworkDialog.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cargo1", field(R.id.loginName).getText().toString()); // the page is still filled
    }
}
