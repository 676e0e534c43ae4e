/*
 * A WebView configured entirely in its constructor. It turns on JavaScript and DOM storage,
 * enables the app cache in cacheDir when one is given, and falls back to a plain WebViewClient
 * when none is passed. loadUrl prefixes relative paths with the server address from HttpConstants.
 */
package com.fenrazo.scfcargo.view;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrazo.common.http.HttpConstants;

import java.io.File;

/**
 * 网页控件：开启 JavaScript，缓存放在给定目录；以 "/" 开头的地址从服务器加载
 */
public class MyX5WebView extends WebView {

    public MyX5WebView(Context context, String cacheDir, WebViewClient client) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (cacheDir != null) {
            // The directory is created before it is set as the cache path; the result of mkdirs is
            // not checked.
            new File(cacheDir).mkdirs();
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(cacheDir);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // 页面内的链接在本控件中打开
        setWebViewClient(client != null ? client : new WebViewClient());
    }

    @Override
    public void loadUrl(String url) {
        // For example, "/o/freight/info?fid=42" becomes the server URL followed by that path,
        // while absolute addresses are passed through unchanged.
        if (url.startsWith("/")) {
            url = HttpConstants.getServerUrl() + url;
        }
        super.loadUrl(url);
    }
}
