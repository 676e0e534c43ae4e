/*
 * Keeps one set of crop parameters in a static field; startCrop replaces it, and getCropParams
 * returns it only for a matching image uri.
 */
package com.fenrazo.util;

import android.app.Activity;
import android.net.Uri;

/**
 * 裁剪参数的保存：startCrop 记下图片和裁剪范围，裁剪页面按此范围缩放图片
 */
public class ImageCropHelper {

    /**
     * Static, so every instance and caller shares it, and each startCrop call overwrites the
     * previous parameters.
     */
    private static CropParams keptParams;

    /** 裁剪参数：图片和最大宽高 */
    public static class CropParams {
        public Uri uri;
        public int width;
        public int height;
    }

    /** 记下裁剪参数（裁剪页面由调用者打开） */
    public void startCrop(Activity activity, CropParams params) {
        keptParams = params;
    }

    /** 该图片记下的裁剪参数，没有时为 null */
    public static CropParams getCropParams(Uri uri) {
        CropParams params = keptParams;
        // A null uri, a different uri, or no stored parameters all give null; the match uses
        // Uri.equals.
        return params != null && uri != null && uri.equals(params.uri) ? params : null;
    }
}
