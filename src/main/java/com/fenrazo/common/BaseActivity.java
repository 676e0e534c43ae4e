/*
 * Base screen that puts every view or layout passed to setContentView inside a title-bar frame and
 * keeps the bar's title text and right button for subclasses. onCreate also makes a request helper
 * and a loading dialog for each screen. setTitleText and setRightButton work only after
 * setContentView, because the bar views are looked up there.
 */
package com.fenrazo.common;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrazo.common.http.HttpConstants;

/**
 * 页面基类：标题栏（标题文字和右侧按钮）、接口发送器和加载框
 */
public class BaseActivity extends AppCompatActivity {

    protected HttpConstants httpClient;
    protected AlertDialog progressDialog;
    protected TextView titleTextView;
    protected Button titleRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = new HttpConstants();
        // The dialog is only built here; this class never shows it.
        progressDialog = new AlertDialog.Builder(this, R.style.Dialog_noBackground)
                .setView(R.layout.dialog_loading_progress).create();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent and passing the view on sends layout ids through the same frame
        // as views.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    /** 页面内容放在标题栏下面 */
    @Override
    public void setContentView(View view) {
        View frame = getLayoutInflater().inflate(R.layout.scf_title_bar, null);
        ((ViewGroup) frame.findViewById(R.id.title_content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(frame);
        // Looked up only after the frame is attached. Until then both fields are null and the
        // title setters throw NullPointerException.
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleRightView = (Button) findViewById(R.id.title_right);
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        titleRightView.setText(text);
        titleRightView.setOnClickListener(listener);
        titleRightView.setVisibility(View.VISIBLE);
    }
}
