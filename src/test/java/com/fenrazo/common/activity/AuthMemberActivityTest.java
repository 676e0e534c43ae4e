/*
 * Robolectric tests of the member authentication screen against the test server. Each test logs in
 * a seeded user, opens the screen and waits until the bank card field shows the expected value.
 * Helpers drive the image dialog through the gallery or camera path, feed the results back with
 * receiveResult, and then either run the crop screen or answer its request directly. The tests
 * check images, toasts, the saved JSON and files on disk. setUp resets the server before every
 * test, so each test starts from the seed data.
 */
package com.fenrazo.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenrazo.common.R;
import com.fenrazo.scfcargo.activity.GalleryProvider;
import com.fenrazo.testing.MediaStoreProvider;
import com.fenrazo.testing.TestLogin;
import com.fenrazo.testing.TestServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthMemberActivityTest {

    /**
     * Ids of the front and back ID-card image views; they are used both to click the views and to
     * read their drawables.
     */
    private static final int FRONT = R.id.iv_authMember_cardFront, BACK = R.id.iv_authMember_cardBack;
    /**
     * Kept so tests can later recreate or destroy the same activity.
     */
    private ActivityController<AuthMemberActivity> controller;
    private AuthMemberActivity auth;

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** 登录后打开认证页，等 /u/userAuth/get 的回复处理完 */
    private void open(String loginName, String bankCard) {
        TestLogin.login(loginName, "123456");
        controller = Robolectric.buildActivity(AuthMemberActivity.class).setup();
        auth = controller.get();
        // Passing "" for a user with no card number matches the empty field right away.
        TestServer.await(() -> bankCard.equals(edit(R.id.et_authMember_bankAccount).getText().toString()));
    }

    private EditText edit(int id) {
        return (EditText) auth.findViewById(id);
    }

    /** 点图片 → 选择框“从相册选择” → 相册返回该文件；返回页面接着打开的（裁剪页或没有） */
    private IntentForResult choose(int card, String fileName) throws Exception {
        return choose(card, GalleryProvider.publish(fileName));
    }

    private IntentForResult choose(int card, Uri image) {
        // The gallery's reply carries the chosen image as the intent data.
        Intent picked = new Intent().setData(image);
        auth.findViewById(card).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Choosing the gallery makes the screen start a picker for a result, and the next line
        // answers that same request.
        chooser.findViewById(R.id.choose_by_picture).performClick();
        // Once the screen has acted on the image, the next started request is the crop request, or
        // null if the image was refused.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivityForResult().intent, RESULT_OK, picked);
        return shadowOf(auth).getNextStartedActivityForResult();
    }

    /** 点图片 → “拍照” → 相机把图片写进意图给的 DCIM 文件；返回页面接着打开的裁剪页 */
    private IntentForResult shoot(int card) throws Exception {
        // Installed before the click; without it, as in cameraNeedsACameraApp, no camera request
        // is started.
        MediaStoreProvider.install();
        auth.findViewById(card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera).performClick();
        Intent shot = shadowOf(auth).getNextStartedActivityForResult().intent;
        // The screen chooses the output file and passes it in EXTRA_OUTPUT; the test reads it back
        // to play the camera's part.
        File photo = new File(shot.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photo.getParentFile());
        // Writes a real 640×400 JPEG so the crop and upload that follow have image bytes to work
        // on.
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Null data, as from a camera that wrote to EXTRA_OUTPUT, so the screen has to remember
        // the file it chose.
        shadowOf(auth).receiveResult(shot, RESULT_OK, null);
        return shadowOf(auth).getNextStartedActivityForResult();
    }

    /** 相册选图后裁剪页返回 path（null：相册的图片本身） */
    private void cropped(int card, String path) throws Exception {
        Intent crop = choose(card, "card.jpg").intent;
        // Skips the crop screen by answering its request directly; a null path stands for the
        // picked gallery file's own path.
        shadowOf(auth).receiveResult(crop, RESULT_OK, new Intent().putExtra("cropedImgPath", path == null ? GalleryProvider.path() : path));
    }

    /** 服务器保存的 cargo1 的认证 */
    private static JsonObject saved() {
        return new JsonParser().parse(TestServer.list("userAuths")).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** 任务 8：已有认证（state 2）重新认证，正面图片经相册、反面经拍照，裁剪后显示，multipart 提交，服务器保存，页面关闭 */
    @Test
    public void authenticateWithBothCards() throws Exception {
        // This user already has a record in state 2 with this card number, so only the ID number
        // has to be entered.
        open("cargo1", "6222020200112233445");
        String[] kept = new String[2];
        int[] cards = {FRONT, BACK};
        for (int i = 0; i < 2; i++) {
            // Pass 0 takes the front through the gallery and pass 1 takes the back through the
            // camera; both end in a crop request.
            IntentForResult crop = i == 0 ? choose(FRONT, "card0.jpg") : shoot(BACK);
            // Runs the real crop screen on the request intent; clicking title_right confirms the
            // crop and sets its result.
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
            cropper.findViewById(R.id.title_right).performClick();
            Intent result = shadowOf(cropper).getResultIntent();
            // The cropped file path is kept so its size can be compared with the upload.
            kept[i] = result.getStringExtra("cropedImgPath");
            // Hands the crop screen's own result code and intent back to the auth screen, as the
            // framework would.
            shadowOf(auth).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), result);
            ImageView view = (ImageView) auth.findViewById(cards[i]);
            // The drawable becomes a GlideBitmapDrawable only once the cropped file has loaded,
            // which is the sign that it is shown.
            TestServer.await(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        }
        edit(R.id.et_authMember_idCard).setText("330201198001019999");
        auth.findViewById(R.id.btn_authMember_save).performClick();
        // The screen finishes only after the server has accepted the submit.
        TestServer.await(auth::isFinishing);

        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject saved = saved();
        assertEquals("330201198001019999", saved.get("idCardNo").getAsString());
        // The new submit is saved with state 0, replacing the earlier state 2; the toast asks the
        // user to wait for review.
        assertEquals(0, saved.get("state").getAsInt());
        // The file URL must serve as many bytes as the cropped file has, so the upload sent the
        // cropped image unchanged.
        assertEquals(new File(kept[0]).length(), new URL(saved.get("cardFront").getAsString()).openConnection().getContentLengthLong());
        assertEquals(new File(kept[1]).length(), new URL(saved.get("cardBack").getAsString()).openConnection().getContentLengthLong());
    }

    /** 重新认证不换图片：显示的两张图片先写成文件，再一起提交 */
    @Test
    public void reauthenticationSendsTheShownPictures() {
        open("cargo1", "6222020200112233445");
        ImageView front = (ImageView) auth.findViewById(FRONT), back = (ImageView) auth.findViewById(BACK);
        // Both images must load from the saved record before saving, because the shown pictures
        // are what gets written out and sent.
        TestServer.await(() -> front.getDrawable() instanceof GlideBitmapDrawable && back.getDrawable() instanceof GlideBitmapDrawable);
        auth.findViewById(R.id.btn_authMember_save).performClick();
        TestServer.await(auth::isFinishing);
        // Uploaded files appear under /files/ with a front- or back- prefix, which shows each
        // picture went to its own field.
        String files = auth.getString(R.string.server_url) + "/files/";
        assertTrue(saved().get("cardFront").getAsString().startsWith(files + "front-"));
        assertTrue(saved().get("cardBack").getAsString().startsWith(files + "back-"));
    }

    /** 提交前依次检查：正面图片、反面图片、身份证号、银行卡号 */
    @Test
    public void saveChecksInOrder() throws Exception {
        // This user opens with an empty card field, so every check can fail in turn.
        open("ship1", "");
        View save = auth.findViewById(R.id.btn_authMember_save);
        save.performClick();
        assertEquals("请提交身份证正面图片", ShadowToast.getTextOfLatestToast());
        // Each check passes only once the earlier items are filled, and the toast names the first
        // item still missing.
        cropped(FRONT, null);
        save.performClick();
        assertEquals("请提交身份证反面图片", ShadowToast.getTextOfLatestToast());
        cropped(BACK, null);
        save.performClick();
        assertEquals("请填写身份证号码", ShadowToast.getTextOfLatestToast());
        edit(R.id.et_authMember_idCard).setText("330201198202022345");
        save.performClick();
        assertEquals("请填写银行卡号码", ShadowToast.getTextOfLatestToast());
    }

    /** 相册只收带点的图片后缀，大小写不论；其他提示非图片 */
    @Test
    public void onlyPicturesGoToTheCropper() throws Exception {
        open("ship1", "");
        // There is no dot before jpg, so the file is refused as a non-image and no crop request
        // follows (null).
        assertNull(choose(FRONT, "scanxjpg"));
        assertEquals("文件非图片格式", ShadowToast.getTextOfLatestToast());
        // Upper-case JPG is accepted.
        IntentForResult crop = choose(FRONT, "a.JPG");
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // 没有文件路径的图片按其 uri 交给裁剪页
        MediaStoreProvider.install();
        Uri noFile = Uri.parse("content://media/external/images/media/5");
        // A media Uri with no local file goes to the crop screen as the Uri itself, under picPath.
        assertEquals(noFile, choose(FRONT, noFile).intent.getParcelableExtra("picPath"));
    }

    /** 没有相机应用：拍照不打开任何页面 */
    @Test
    public void cameraNeedsACameraApp() {
        open("ship1", "");
        auth.findViewById(FRONT).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera).performClick();
        // Without a MediaStore install nothing answers the camera intent, so no request is
        // started.
        assertNull(shadowOf(auth).getNextStartedActivityForResult());
    }

    /** 相机在前台时页面被重建：照片照样裁剪，结果落在点过的反面图片上 */
    @Test
    public void recreatedPageKeepsThePhotoAndItsCard() throws Exception {
        open("ship1", "");
        MediaStoreProvider.install();
        auth.findViewById(BACK).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera).performClick();
        Intent shot = shadowOf(auth).getNextStartedActivityForResult().intent;
        File photo = new File(shot.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Recreating while the camera is out replaces the instance; the new one must restore both
        // the photo file and which card was clicked.
        auth = controller.recreate().get();
        shadowOf(auth).receiveResult(shot, RESULT_OK, null);
        Intent crop = shadowOf(auth).getNextStartedActivityForResult().intent;
        // The crop request carries the photo as a file Uri, which proves the path survived
        // recreation.
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra("picPath"));
        shadowOf(auth).receiveResult(crop, RESULT_OK, new Intent().putExtra("cropedImgPath", photo.getPath()));
        ImageView back = (ImageView) auth.findViewById(BACK);
        TestServer.await(() -> back.getDrawable() instanceof GlideBitmapDrawable);
        // Only the back card received the image; the front is untouched.
        assertFalse(((ImageView) auth.findViewById(FRONT)).getDrawable() instanceof GlideBitmapDrawable);
    }

    /** state 1（已通过）：不能提交，输入框和图片锁定；state 2：显示审核结果 */
    @Test
    public void stateLocksOrShowsResult() {
        // This user's record is in state 1, so save is hidden and the inputs and both images are
        // disabled.
        open("cargo2", "6222020200998877665");
        assertEquals(View.GONE, auth.findViewById(R.id.btn_authMember_save).getVisibility());
        for (int id : new int[]{R.id.et_authMember_idCard, R.id.et_authMember_bankAccount, FRONT, BACK}) {
            assertFalse(auth.findViewById(id).isEnabled());
        }

        // Reopening with another user in the same test builds a new screen, and controller and
        // auth now point at it.
        open("cargo1", "6222020200112233445");
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layout_authMember_result).getVisibility());
        assertEquals("身份证照片不清晰，请重新上传", ((TextView) auth.findViewById(R.id.tv_authMember_result)).getText().toString());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_authMember_save).getVisibility());
        assertTrue(edit(R.id.et_authMember_idCard).isEnabled());
    }

    /** 服务器拒绝提交：加载框关闭，显示其说明，页面保留，可再次提交 */
    @Test
    public void refusedSaveKeepsTheScreen() throws Exception {
        open("ship1", "");
        cropped(FRONT, null);
        cropped(BACK, null);
        edit(R.id.et_authMember_idCard).setText("330201198202022345");
        edit(R.id.et_authMember_bankAccount).setText("6222020200123456789");
        // Resetting the server drops the session, so the submit gets the login-expired reply.
        TestServer.fresh(); // 服务器忘了登录
        View save = auth.findViewById(R.id.btn_authMember_save);
        save.performClick();
        // Right after the click, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestServer.await(() -> !progress.isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // Save stays enabled and the screen stays open, so the user can try again.
        assertTrue(save.isEnabled());
        assertFalse(auth.isFinishing());
    }

    /** 离开页面只删除 …/fenrazo/img/ 下保存的图片 */
    @Test
    public void leavingDeletesOnlyKeptPicturesUnderImg() throws Exception {
        open("ship1", "");
        cropped(BACK, null);
        // The gallery file lies outside fenrazo/img and must survive.
        File outside = new File(GalleryProvider.path());
        File img = new File(Environment.getExternalStorageDirectory(), "fenrazo/img/crop.jpg");
        img.getParentFile().mkdirs();
        // A copy under fenrazo/img serves as the front crop result, so one kept picture sits
        // inside that folder.
        Files.copy(outside.toPath(), img.toPath());
        cropped(FRONT, img.getPath());
        // Destroying the screen is what triggers deletion of kept pictures.
        controller.pause().stop().destroy();
        assertFalse(img.exists());
        assertTrue(outside.exists());
    }
}
