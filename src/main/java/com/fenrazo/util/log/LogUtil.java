/*
 * Writes debug-level messages under one fixed tag; a null message is logged as "null".
 */
package com.fenrazo.util.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    private static final String TAG = "scfcargo";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
