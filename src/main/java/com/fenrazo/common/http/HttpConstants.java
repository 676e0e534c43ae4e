/*
 * Builds and sends requests to the server_url root with a stored bindingCode header. get and post
 * drive an ApiCallback through begin and then enqueue; sendRequest posts a form and hands results
 * to an AsyncHttpResponseHandler on the main thread. createRequestBody and buildMultipartBody
 * produce bodies for post.
 */
package com.fenrazo.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.R;
import com.google.gson.Gson;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 服务器地址与请求发送。地址取自 server_url，每个请求都带上保存的 bindingCode。
 */
public class HttpConstants {

    public static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_IMAGE = MediaType.parse("image/*");
    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 服务器根地址 */
    public static String getServerUrl() {
        return GlobalApplication.getInstance().getString(R.string.server_url);
    }

    private Request.Builder newRequest(String url) {
        // Read on each request, so a newly saved code applies to the next call; the default given
        // here is used when none is stored.
        String bindingCode = GlobalApplication.getInstance()
                .getSharedPreferences("fenrazoBindingCode", Context.MODE_PRIVATE).getString("bindingCode", "");
        // url is appended to the root exactly as given, with no slash added between them.
        return new Request.Builder().url(getServerUrl() + url).header("bindingCode", bindingCode);
    }

    public void get(String url, ApiCallback callback) {
        // begin runs before enqueue, so the trigger view is disabled and onStart fires before any
        // result can arrive.
        callback.begin();
        client.newCall(newRequest(url).get().build()).enqueue(callback);
    }

    public void post(String url, RequestBody body, ApiCallback callback) {
        callback.begin();
        client.newCall(newRequest(url).post(body).build()).enqueue(callback);
    }

    /** 以 JSON 发送的请求体 */
    public RequestBody createRequestBody(Map<String, ?> params) {
        // Serialises the map with Gson, e.g. {id=5} becomes {"id":5}, sent as UTF-8 JSON.
        return RequestBody.create(MEDIA_JSON, new Gson().toJson(params));
    }

    /** 表单字段加图片文件（字段名 files） */
    public MultipartBody buildMultipartBody(Map<String, String> params, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings.
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (File file : files) {
            // Each file becomes its own part under the shared name files and keeps its file name.
            builder.addFormDataPart("files", file.getName(), RequestBody.create(MEDIA_IMAGE, file));
        }
        return builder.build();
    }

    /** 表单 POST，结果在主线程交给 handler */
    public void sendRequest(final AsyncHttpResponseHandler handler, String url, Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null becomes an empty string and other values go through String.valueOf, e.g.
            // Integer 3 is sent as "3".
            form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        client.newCall(newRequest(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures reach the handler on the main thread with the
                        // exception's message.
                        handler.onFailure(e, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // Status and body are read here on the network thread, so the posted runnable only
                // touches final copies.
                final String content = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            handler.onSuccess(content);
                        } else {
                            // Non-2xx responses pass the body text as the failure message,
                            // alongside a generic IOException.
                            handler.onFailure(new IOException("HTTP error"), content);
                        }
                    }
                });
            }
        });
    }
}
