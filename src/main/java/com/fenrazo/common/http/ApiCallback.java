/*
 * Adapts OkHttp's Callback to four hooks: begin disables the trigger view and runs onStart before
 * enqueueing, then the final OkHttp methods re-enable the view and route to onError, onSuccess or
 * onFailure(String). Subclasses must supply onSuccess and may override the rest.
 */
package com.fenrazo.common.http;

import android.content.Context;
import android.view.View;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口回调：onStart 在发送前；2xx 交给 onSuccess，其他状态交给 onFailure(说明)，网络异常交给 onError。
 * 回调在网络线程上，界面操作需切回主线程。
 */
public abstract class ApiCallback implements Callback {

    protected Context context;
    protected HttpConstants httpConstants;
    protected String url;
    protected RequestBody requestBody;
    private View triggerView;

    public ApiCallback(Context context, HttpConstants httpConstants, String url) {
        this(context, httpConstants, url, null);
    }

    public ApiCallback(Context context, HttpConstants httpConstants, String url, RequestBody requestBody) {
        this.context = context;
        this.httpConstants = httpConstants;
        this.url = url;
        this.requestBody = requestBody;
    }

    /** 请求进行中该控件不可点 */
    public void setTriggerView(View triggerView) {
        this.triggerView = triggerView;
    }

    public void onStart() {
    }

    public abstract void onSuccess(Call call, String json);

    /** 服务器拒绝（非 2xx） */
    public void onFailure(String msg) {
    }

    /** 网络异常 */
    public void onError(Call call, IOException e) {
    }

    /**
     * Called by get and post just before enqueueing, so onStart runs on the caller's thread before
     * any result hook.
     */
    void begin() {
        enableTrigger(false);
        onStart();
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        enableTrigger(true);
        onError(call, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read first; a null body becomes an empty string, so onSuccess never receives
        // null.
        String body = response.body() == null ? "" : response.body().string();
        enableTrigger(true);
        if (response.isSuccessful()) {
            onSuccess(call, body);
        } else {
            // The status line is joined by a space, e.g. 404 with the message Not Found gives "404
            // Not Found".
            onFailure(response.code() + " " + response.message());
        }
    }

    private void enableTrigger(final boolean enabled) {
        // The local copy makes the posted task use the view set at this moment; post moves
        // setEnabled onto the view's UI thread.
        final View view = triggerView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(enabled);
                }
            });
        }
    }
}
