package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

/**
 * Stand-in for the JPush SDK's JPushMessageReceiver (the SDK is not served): takes the
 * RECEIVE_MESSAGE broadcast of the push service and hands its tag / alias result to the callback
 * for that operation.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String EXTRA_OP = "op";
    static final String EXTRA_RESULT = "result";
    public static final int OP_TAG = 1;
    public static final int OP_CHECK_TAG = 2;
    public static final int OP_ALIAS = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(EXTRA_RESULT);
        switch (intent.getIntExtra(EXTRA_OP, 0)) {
            case OP_TAG:
                onTagOperatorResult(context, message);
                break;
            case OP_CHECK_TAG:
                onCheckTagOperatorResult(context, message);
                break;
            case OP_ALIAS:
                onAliasOperatorResult(context, message);
                break;
            default:
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
