/*
 * Logs the outcome of each push tag, tag-check and alias operation at info level. The three
 * callbacks differ only in the detail text they hand to log. The single instance is created
 * eagerly when the class loads.
 */
package com.push.demo;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 标签/别名操作结果的处理（单例）：每个结果记入日志
 */
public class TagAliasOperatorHelper {

    public static final String TAG = "TagAliasOperatorHelper";
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tags", message, "tags=" + message.getTags());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tag", message, "tag=" + message.getCheckTag() + " bind=" + message.getTagCheckStateResult());
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        log("alias", message, "alias=" + message.getAlias());
    }

    private void log(String operation, JPushMessage message, String detail) {
        // An error code of 0 is logged as success; any other code is written into the line after
        // "failed, errorCode=".
        String result = message.getErrorCode() == 0 ? "success" : "failed, errorCode=" + message.getErrorCode();
        Log.i(TAG, operation + " seq=" + message.getSequence() + " " + result + ", " + detail);
    }
}
