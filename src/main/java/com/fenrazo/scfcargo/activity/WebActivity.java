/*
 * Shows a page in a MyX5WebView that is created at runtime and added to the layout's container.
 * The title and URL come from the launching intent's "title" and "url" extras, and the activity
 * passes its pause and resume calls on to the web view. In onDestroy the web view is emptied,
 * detached and destroyed.
 */
package com.fenrazo.scfcargo.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrazo.common.BaseActivity;
import com.fenrazo.scfcargo.view.MyX5WebView;

import shaj.xyunft.baidu.R;

public class WebActivity extends BaseActivity {
    private String title;
    private String url;
    private LinearLayout container;
    private MyX5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_activity_user_agreement);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        initViews();
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.fl_id);

        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // When external storage is mounted, a cache directory path under its root goes to the web
        // view; otherwise null is passed.
        if (sdCardExist) {
            webView = new MyX5WebView(this, Environment.getExternalStorageDirectory() + "/scfcargo/cache", null);
        } else {
            webView = new MyX5WebView(this, null, null);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        container.addView(webView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing title extra shows an empty title instead of passing null.
        if (title != null) {
            setTitleText(title);
        } else {
            setTitleText("");
        }
        // Runs on every onStart, so coming back to this activity from another one loads the URL
        // again.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);// 保存
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blank content and cleared history come first; the view is then removed from its
            // container before destroy(), and the field is nulled.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
