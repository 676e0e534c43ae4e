/*
 * Lets a user view and submit identity verification: a bank card number, an ID card number and
 * photos of the ID card's front and back. On creation it fetches the saved record from
 * "/u/userAuth/get" and fills the form; state 1 locks the form and state 2 shows the result text.
 * Tapping a photo opens a bottom dialog for camera or gallery, and either source goes through
 * CropImageActivity; the cropped path is shown in the view held by currentImageView and kept as
 * that side's path. Save turns any side without a new path into a file from its displayed bitmap,
 * checks the inputs and posts a multipart body to "/u/userAuth/save". currentImageView and
 * cameraImagePath carry state across the external activities and survive recreation through the
 * instance state.
 */
package com.fenrazo.common.activity;

import okhttp3.Call;
import okhttp3.MultipartBody;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.R;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.dto.AuthMemberDto;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.util.BitmapUtil;
import com.fenrazo.util.FileUtil;
import com.fenrazo.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthMemberActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult's three flows apart; both the camera and the
     * gallery result lead on to a crop request with REQUEST_CODE_CROPIMG_IMAGE.
     */
    public static final int REQUEST_CODE_IMAGE = 1001;
    public static final int REQUEST_CODE_PICK = 1002;
    public static final int REQUEST_CODE_CROPIMG_IMAGE = 1005;
    private EditText bankCardEdit, idCardEdit;
    private ImageView cardFrontView, cardBackView;
    private View resultLayout;
    private TextView resultText;
    private Button saveButton;
    // 重新认证的时候，图片可能未修改，没有新的地址。
    private String cardFrontPath, cardBackPath;
    /**
     * The photo slot that the next crop result is written to. It is set before the camera or
     * gallery opens, and it is compared by identity in onActivityResult and onSaveInstanceState.
     */
    private ImageView currentImageView;
    /**
     * Absolute path of the file the camera writes into. It is set in createImageFile and read back
     * when the camera returns, because the camera result intent is never read.
     */
    private String cameraImagePath;
    /**
     * Replaced by a new dialog on every tap; the listeners cancel whichever dialog this field
     * holds.
     */
    private Dialog chooserDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only works once it is in
        // place.
        this.setContentView(R.layout.scf_activity_authmember);
        this.initViews();
        // 相机、相册或裁剪页在前台时本页可能被重建：拍照路径和目标图片从保存的状态恢复
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
            // Restoring runs after initViews so that the views exist. getBoolean returns false
            // when the key is missing, so the back view is the default, and a slot saved while
            // currentImageView was null also comes back as the back view.
            currentImageView = savedInstanceState.getBoolean("cardFrontTarget") ? cardFrontView : cardBackView;
        }
        this.requestAuthInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
        // A view can't be put in a Bundle, so only which of the two slots was targeted is saved as
        // a boolean.
        outState.putBoolean("cardFrontTarget", currentImageView == cardFrontView);
    }

    private void initViews() {
        this.setTitleText("自认证");
        bankCardEdit = (EditText) findViewById(R.id.et_authMember_bankAccount);
        idCardEdit = (EditText) findViewById(R.id.et_authMember_idCard);
        cardFrontView = (ImageView) findViewById(R.id.iv_authMember_cardFront);
        cardBackView = (ImageView) findViewById(R.id.iv_authMember_cardBack);
        resultLayout = findViewById(R.id.layout_authMember_result);
        resultText = (TextView) findViewById(R.id.tv_authMember_result);
        saveButton = (Button) findViewById(R.id.btn_authMember_save);
        cardFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooser(cardFrontView);
            }
        });

        cardBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageChooser(cardBackView);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A side with no newly cropped path, such as a server image shown again on
                // re-verification, is saved from its displayed bitmap to a file so it can be
                // uploaded. The path stays in the field, so a second tap reuses it. If no bitmap
                // can be taken, the path stays null and submitAuthInfo shows the missing-image
                // toast.
                if (cardFrontPath == null) {
                    cardFrontPath = imageViewToPath(cardFrontView);
                }
                if (cardBackPath == null) {
                    cardBackPath = imageViewToPath(cardBackView);
                }
                submitAuthInfo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only paths that deleteCachedImage's pattern accepts are removed; a side never set is
        // null and is skipped.
        deleteCachedImage(cardFrontPath);
        deleteCachedImage(cardBackPath);
    }

    private void showImageChooser(final ImageView imageView) {
        // The tapped view is captured as a final parameter, so whichever option is chosen applies
        // to that slot.
        chooserDialog = new Dialog(this, R.style.MyDialogStyle);
        chooserDialog.setContentView(R.layout.dialog_choose_upload);
        chooserDialog.setCanceledOnTouchOutside(false);
        //初始化视图
        chooserDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.cancel();
            }
        });
        chooserDialog.findViewById(R.id.choose_by_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.cancel();
                // 调用相机拍照获取照片。原图存盘
                currentImageView = imageView;
                launchCamera();
            }
        });
        chooserDialog.findViewById(R.id.choose_by_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooserDialog.cancel();
                currentImageView = imageView;
                pickFromGallery();
            }
        });
        //设置显示视图
        DisplayMetrics metrics = new DisplayMetrics();
        // The dialog is stretched to the screen's pixel width and keeps its current height; bottom
        // gravity places it at the screen's lower edge like a sheet.
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = chooserDialog.getWindow();
        // 宽度充满整个屏幕
        window.setLayout(metrics.widthPixels, window.getAttributes()
                .height);
        window.setWindowAnimations(R.style.exist_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        chooserDialog.show();
    }

    // 通过拍照获取图片
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the
        // intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = this.createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE);
            }
        }
    }

    /**
     * 产生图片文件。
     */
    private File createImageFile() {
        File file = null;
        // Photos go to the shared public DCIM folder on external storage, not to app-private
        // storage.
        File storageDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            // createTempFile inserts random digits between prefix and suffix, so two shots in the
            // same second still get distinct files. On IOException this returns null and the
            // camera is not opened.
            file = File.createTempFile(
                    AuthMemberActivity.generateFileName(), /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
            // Stored so that onActivityResult can find the photo, including after recreation
            // through onSaveInstanceState.
            this.cameraImagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 产生文件名称
     */
    public static String generateFileName() {
        // Gives "JPEG_" plus an eight-digit date, an underscore, a six-digit time and a trailing
        // "_"; createTempFile then appends its random digits and ".jpg". The pattern uses the
        // default locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return imageFileName;
    }

    // 从系统相册中获取图片
    private void pickFromGallery() {
        Intent intent = new Intent();
        // ACTION_PICK with an image type returns a content uri, which onActivityResult queries for
        // the DATA column to get a file path.
        intent.setType("image/*"); // 设置文件类型
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    // 相机拍照或相册获取成功后的回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // A null projection returns every column. getColumnIndexOrThrow throws if the provider
            // has no DATA column, so the toast branch is never reached in that case.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    LogUtil.log("图库选中图片路径=" + picturePath);
                    // The lower-cased path's ending is compared with the dot, so "a.PNG" opens the
                    // cropper while a name ending in "xjpg" shows the not-an-image toast. A picked
                    // image with no file path goes to the cropper by its uri.
                    if (picturePath == null || picturePath.toLowerCase().endsWith(".jpg") || picturePath.toLowerCase().endsWith(".png") || picturePath.toLowerCase().endsWith(".jpeg")) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        // The Uri goes in as a Parcelable extra under "picPath"; the crop result
                        // is read back under "cropedImgPath" below.
                        intent.putExtra("picPath", picturePath == null ? uri : Uri.fromFile(new File(picturePath)));
                        startActivityForResult(intent, REQUEST_CODE_CROPIMG_IMAGE);
                    } else {
                        Toast.makeText(this, "文件非图片格式", Toast.LENGTH_SHORT).show();
                    }
                }
                // The cursor is closed whether or not a row was found; with no row, nothing
                // happens.
                cursor.close();
            }
        }
        // Uses the stored path, not the intent, since the camera was told where to write.
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == RESULT_OK) {
            LogUtil.log("相机拍照完成");
            // The camera file always ends in ".jpg" because createImageFile passes that suffix.
            // The lower-cased path's ending is compared with the dot, so "x.JPG" passes.
            if (this.cameraImagePath.toLowerCase().endsWith(".jpg") || this.cameraImagePath.toLowerCase().endsWith(".png") || this.cameraImagePath.toLowerCase().endsWith(".jpeg")) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("picPath", Uri.fromFile(new File(this.cameraImagePath)));
                startActivityForResult(intent, REQUEST_CODE_CROPIMG_IMAGE);
            } else {
                Toast.makeText(this, "文件非图片格式", Toast.LENGTH_SHORT).show();
            }
        }
        // 从CropImageActivity返回后的回调。
        if (requestCode == REQUEST_CODE_CROPIMG_IMAGE && resultCode == RESULT_OK) {
            // The key is spelled "cropedImgPath", and it must match whatever key the crop screen
            // returns.
            String croppedImagePath = data.getStringExtra("cropedImgPath");
            LogUtil.log("裁剪完成 cropedImgPath=" + croppedImagePath);
            // The cropped file is loaded into the target view, and its path is kept so that save
            // uploads this file directly instead of converting the bitmap.
            Glide.with(this).load(croppedImagePath).into(currentImageView);
            // Anything other than the front view, including a null target, is treated as the back
            // side.
            if (currentImageView == cardFrontView) {
                this.cardFrontPath = croppedImagePath;
            } else {
                this.cardBackPath = croppedImagePath;
            }
        }
    }

    /**
     * Fields that come back null leave the form as it is. thumbnail(0.1f) shows a tenth-size
     * preview first, and dontAnimate avoids Glide's cross-fade wrapper drawable, so
     * imageViewToPath's cast to GlideBitmapDrawable can succeed on these images.
     */
    private void fillAuthInfo(AuthMemberDto dto) {
        if (dto.getBankCard() != null) {
            bankCardEdit.setText(dto.getBankCard());
        }
        if (dto.getIdCardNo() != null) {
            idCardEdit.setText(dto.getIdCardNo());
        }
        if (dto.getCardFrontUrl() != null) {
            Glide.with(this).load(dto.getCardFrontUrl()).
                    thumbnail(0.1f).dontAnimate().into(cardFrontView);
        }
        if (dto.getCardBackUrl() != null) {
            Glide.with(this).load(dto.getCardBackUrl()).
                    thumbnail(0.1f).dontAnimate().into(cardBackView);
        }
        // 状态为1时禁止修改
        if (dto.getState() == 1) {
            saveButton.setVisibility(View.GONE);
            idCardEdit.setEnabled(false);
            bankCardEdit.setEnabled(false);
            cardFrontView.setEnabled(false);
            cardBackView.setEnabled(false);
        }
        // 状态为2时显示认证结果
        if (dto.getState() == 2) {
            if (dto.getResult() != null) {
                resultLayout.setVisibility(View.VISIBLE);
                resultText.setText(dto.getResult());
            }
        }
    }

    private void requestAuthInfo() {
        // Callbacks may run off the main thread, so every UI change is posted through
        // runOnUiThread.
        ApiCallback apiCallback = new ApiCallback(this, this.httpClient, "/u/userAuth/get") {
            @Override
            public void onSuccess(Call call, final String content) {

                LogUtil.log("获取用户认证信息 content=" + content);
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConvertData convertData = new ConvertData(content);
                        // The return code must equal "Success" exactly. The content is cast
                        // unchecked to a map and wrapped in AuthMemberDto; a null content leaves
                        // the form empty.
                        if (convertData.getReturnCode().equals("Success")) {
                            if (convertData.getContent() != null) {
                                Map<String, Object> map = (Map<String, Object>) convertData.getContent();
                                AuthMemberDto authMemberDto = new AuthMemberDto(map);
                                AuthMemberActivity.this.fillAuthInfo(authMemberDto);
                            }
                        } else {
                            if (convertData.getMessage() != null) {
                                Toast.makeText(AuthMemberActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(final String message) {

                // A null failure message shows nothing.
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message != null) {
                            Toast.makeText(AuthMemberActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(Call call, IOException e) {
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AuthMemberActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onStart() {

            }
        };
        this.httpClient.get("/u/userAuth/get", apiCallback);
    }

    /**
     * Checks run in a fixed order: front image, back image, ID number, bank number. The first one
     * missing shows its toast and returns before any request is built.
     */
    private void submitAuthInfo() {
        if (cardFrontPath == null) {
            Toast.makeText(this, "请提交身份证正面图片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (cardBackPath == null) {
            Toast.makeText(this, "请提交身份证反面图片", Toast.LENGTH_SHORT).show();
            return;
        }
        List<File> imgFiles = new ArrayList<>();

        File cardFrontFile = new File(cardFrontPath);
        File cardBackFile = new File(cardBackPath);

        if (cardFrontFile == null) {
            Toast.makeText(this, "没有找到身份证正面图片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        imgFiles.add(cardFrontFile);

        if (cardBackFile == null) {
            Toast.makeText(this, "没有找到身份证反面图片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        imgFiles.add(cardBackFile);

        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty only rejects zero length, so text made only of spaces counts as filled
        // in and is sent as typed.
        if (!TextUtils.isEmpty(idCardEdit.getText())) {
            params.put("idCardNo", idCardEdit.getText().toString());
        } else {
            Toast.makeText(this, "请填写身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(bankCardEdit.getText())) {
            params.put("bankCard", bankCardEdit.getText().toString());
        } else {
            Toast.makeText(this, "请填写银行卡号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The body carries the two text fields plus the two files, front first and then back.
        MultipartBody requestBody = httpClient.buildMultipartBody(params, imgFiles);

        ApiCallback apiCallback = new ApiCallback(this, this.httpClient, "/u/userAuth/save", requestBody) {
            @Override
            public void onStart() {
                // The progress dialog is shown only if it isn't already showing; each of
                // onSuccess, onFailure and onError dismisses it.
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AuthMemberActivity.this.progressDialog != null
                                && !AuthMemberActivity.this.progressDialog.isShowing()) {
                            AuthMemberActivity.this.progressDialog.show();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String content) {

                LogUtil.log("保存用户认证信息 content=" + content);
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AuthMemberActivity.this.progressDialog != null
                                && AuthMemberActivity.this.progressDialog.isShowing()) {
                            AuthMemberActivity.this.progressDialog.dismiss();
                        }
                        ConvertData convertData = new ConvertData(content);
                        if (convertData.getReturnCode().equals("Success")) {
                            if (convertData.getMessage() != null) {
                                Toast.makeText(AuthMemberActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // Finishing triggers onDestroy, which removes the cached image files
                            // that match the folder pattern.
                            AuthMemberActivity.this.finish();
                        } else {
                            if (convertData.getMessage() != null) {
                                Toast.makeText(AuthMemberActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(final String message) {

                LogUtil.log("提交用户认证信息 message=" + message);
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AuthMemberActivity.this.progressDialog != null
                                && AuthMemberActivity.this.progressDialog.isShowing()) {
                            AuthMemberActivity.this.progressDialog.dismiss();
                        }
                        if (message != null) {
                            Toast.makeText(AuthMemberActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(Call call, IOException e) {
                AuthMemberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AuthMemberActivity.this.progressDialog != null
                                && AuthMemberActivity.this.progressDialog.isShowing()) {
                            AuthMemberActivity.this.progressDialog.dismiss();
                        }

                        Toast.makeText(AuthMemberActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        apiCallback.setTriggerView(this.saveButton);
        this.httpClient.post("/u/userAuth/save", requestBody, apiCallback);
    }

    /**
     * Only a GlideBitmapDrawable is handled. Any other drawable type, such as an image set by the
     * layout, raises a ClassCastException, which is caught and returns null; submitAuthInfo then
     * asks for that side's picture. BitmapUtil writes the file and returns its path.
     */
    private String imageViewToPath(ImageView imageView) {
        try {
            GlideBitmapDrawable bd = (GlideBitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            if (bitmap != null) {
                String cachePath = BitmapUtil.saveToFile(bitmap);
                LogUtil.log("B 转 F 路径path=" + cachePath);
                return cachePath;
            } else {
                return null;
            }
        } catch (ClassCastException e) {
            System.err.println("类强制转换异常:" + e.getMessage());
            return null;
        }
    }

    /**
     * Called from onDestroy for each side; null means no file was recorded for that side.
     */
    private void deleteCachedImage(String imagePath) {
        if (imagePath == null)
            return;
        // matches() tests the whole string and needs at least one character on each side.
        // "/sdcard/fenrazo/img/a.jpg" is deleted, while "/fenrazo/img/a.jpg" and paths outside that
        // folder are only logged and left on disk.
        if (imagePath.matches(".+/fenrazo/img/.+")) {
            LogUtil.log("成功匹配 path=" + imagePath);
            FileUtil.deleteFile(imagePath);
        } else {
            LogUtil.log("不匹配 path=" + imagePath);
        }
    }

}
