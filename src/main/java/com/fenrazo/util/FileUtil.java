/*
 * Deletes a path only when it is a regular file; directories and missing paths return false and
 * are left alone.
 */
package com.fenrazo.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

    /** 删除文件，删除成功返回 true */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
