/*
 * Writes a bitmap as a JPEG at quality 90 into a fenrazo/img folder under external storage, using
 * a unique file name, and returns the absolute path, or null if the folder cannot be created or
 * writing fails.
 */
package com.fenrazo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtil {

    /** 以 JPEG 保存到外部存储的 fenrazo/img 目录，返回文件路径，失败返回 null */
    public static String saveToFile(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "fenrazo/img");
        // An existing folder is used as it is; the mkdirs call is made only when the folder is
        // missing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try {
            // createTempFile picks a name of the form IMG_ followed by random digits and ".jpg"
            // that does not clash with existing files; the file is kept after the app exits.
            File file = File.createTempFile("IMG_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed even when compress throws, and a close failure is reported
                // as IOException like any other.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
