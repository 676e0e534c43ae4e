/*
 * Shows the image file named by the "path" extra. It decodes at a power-of-two sample size so the
 * decoded longer side is at most MAX_SIDE.
 */
package com.fenrazo.common.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.R;

/**
 * 图片预览：显示 "path" 处的图片
 */
public class PicturePreviewActivity extends BaseActivity {

    /** 解码的最大边长，大照片按 2 的倍数缩小 */
    private static final int MAX_SIDE = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_activity_picture_preview);
        setTitleText("图片预览");

        String path = getIntent().getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For 4000 px, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does not, so the sample is
        // 4. An unreadable file reports sizes of -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        ((ImageView) findViewById(R.id.picture_preview)).setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
