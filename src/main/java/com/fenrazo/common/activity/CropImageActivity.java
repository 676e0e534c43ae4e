/*
 * Shows the image behind the "picPath" Uri extra, shrunk to fit a size ImageCropHelper has
 * recorded for that Uri. The bar's confirm button saves the shown bitmap through BitmapUtil and
 * returns its path. An image that cannot be read shows a toast and closes with no result set, so
 * the caller sees RESULT_CANCELED.
 */
package com.fenrazo.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.R;
import com.fenrazo.util.BitmapUtil;
import com.fenrazo.util.ImageCropHelper;
import com.fenrazo.util.ImageCropHelper.CropParams;

import java.io.InputStream;

/**
 * 图片裁剪：显示 picPath 的图片，确定后按记下的范围缩放保存，返回 cropedImgPath
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Replaced by the scaled copy when scaling happens, so the saved file matches what is shown.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_activity_crop_image);
        setTitleText("裁剪图片");

        Uri uri = getIntent().getParcelableExtra("picPath");
        bitmap = loadBitmap(uri);
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 有记下的裁剪范围时等比缩小到范围内
        CropParams params = ImageCropHelper.getCropParams(uri);
        // No record, or a recorded side of zero or less, keeps the decoded size.
        if (params != null && params.width > 0 && params.height > 0) {
            // A 2000x1000 bitmap with a recorded 1000x800 gives min(0.5, 0.8) = 0.5, so 1000x500.
            // The cap at 1 means smaller images are never enlarged.
            float scale = Math.min(1f, Math.min((float) params.width / bitmap.getWidth(), (float) params.height / bitmap.getHeight()));
            if (scale < 1f) {
                // Each side stays at least 1 pixel, since createScaledBitmap rejects zero sizes.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);

        setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存失败时 cropedImgPath 为空，由调用者提示
                setResult(RESULT_OK, new Intent().putExtra("cropedImgPath", BitmapUtil.saveToFile(bitmap)));
                finish();
            }
        });
    }

    /**
     * A null Uri, a failure to open or decode, or data that is not an image all give null.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
