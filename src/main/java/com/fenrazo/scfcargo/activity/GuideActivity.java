/*
 * Works as a launch screen that only routes and then finishes. It opens the menu when
 * GlobalApplication reports the user as logged in, and the login page otherwise. If the intent
 * carries a "launchBundle", the freight page is started second so that it sits on top of that
 * screen. finish() then removes this screen from the back stack.
 */
package com.fenrazo.scfcargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.domain.enumeric.LoginStatusCode;
import com.fenrazo.scfcargo.activity.cargo.FreightWebActivity;
import com.fenrazo.scfcargo.activity.user.LoginActivity;

import shaj.xyunft.baidu.R;

/**
 * 启动页：本进程已登录进入主菜单，否则进入登录页
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_activity_guide);

        boolean logined = GlobalApplication.getInstance().getLoginStatus() == LoginStatusCode.login;
        // The target depends only on the login status held in the application object at that
        // moment.
        startActivity(new Intent(this, logined ? MenuActivity.class : LoginActivity.class));
        // 推送通知带来的运单（MyReceiver 的 launchBundle）在其上打开
        Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
        if (launchBundle != null) {
            startActivity(new Intent(this, FreightWebActivity.class).putExtras(launchBundle));
        }
        // Finishing here means pressing Back on the menu or login screen never comes back to this
        // empty launch screen.
        finish();
    }
}
