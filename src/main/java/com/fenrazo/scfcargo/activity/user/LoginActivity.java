/*
 * Checks that both fields are filled in, posts them to "/u/user/login" through the httpClient
 * inherited from BaseActivity, and handles each ApiCallback outcome on the UI thread. The progress
 * dialog is shown when the call starts and dismissed on success, failure or error. A "Success"
 * return code leads to saveLogin, which stores the user in SharedPreferences and in
 * GlobalApplication, and then to the menu, with this page finished; any other code shows the
 * server's message as a toast.
 */
package com.fenrazo.scfcargo.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.enumeric.LoginStatusCode;
import com.fenrazo.common.domain.scfreight.ScfUserData;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.scfcargo.activity.MenuActivity;
import com.fenrazo.util.log.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

import shaj.xyunft.baidu.R;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginNameEdit;// 登录名
    private EditText passwordEdit;// 密码
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scf_activity_login);
        setTitleText("登录");

        loginNameEdit = (EditText) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is checked first; if it is empty the password is not checked, so only one toast
        // appears and focus goes to the name field.
        if (!checkNotEmpty(loginNameEdit, "登录名不能为空！") || !checkNotEmpty(passwordEdit, "密码不能为空！")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The login name is trimmed, but the password is sent exactly as typed, including any
        // spaces.
        params.put("loginName", loginNameEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString());
        RequestBody body = httpClient.createRequestBody(params);
        ApiCallback callback = new ApiCallback(this, httpClient, "/u/user/login", body) {
            @Override
            public void onStart() {
                // The callbacks switch to the UI thread because dialogs, toasts and activity
                // launches must happen there; the isShowing check keeps a repeated onStart from
                // showing the dialog twice.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!progressDialog.isShowing()) progressDialog.show();
                    }
                });
            }

            @Override
            public void onSuccess(Call call, final String json) {
                LogUtil.log("登录结果:" + json);
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        ConvertData data = new ConvertData(json);
                        // A missing or null return code is treated like any other failure and
                        // leads to the toast branch.
                        if ("Success".equals(data.getReturnCode())) {
                            // The content must be a map holding a "user" map and a "bindingCode";
                            // the cast is unchecked.
                            saveLogin((Map<String, Object>) data.getContent());
                            startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                            // Finishing login means pressing Back on the menu does not return to
                            // this page.
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        callback.setTriggerView(loginButton);
        httpClient.post("/u/user/login", body, callback);
    }

    // 保存登录信息：MineFragment 退出时清空的同一组键，以及全局用户数据
    private void saveLogin(Map<String, Object> content) {
        Map<String, Object> user = (Map<String, Object>) content.get("user");
        ScfUserData userData = new ScfUserData();
        // The id arrives as a Double in the parsed map, so it is cast and truncated to a long, for
        // example 1024.0 becomes 1024; a missing id throws NullPointerException.
        userData.setId(((Double) user.get("id")).longValue());
        userData.setLoginName((String) user.get("loginName"));
        userData.setTrueName((String) user.get("trueName"));
        userData.setNickName((String) user.get("nickName"));
        userData.setMobile((String) user.get("mobile"));
        userData.setEmail((String) user.get("email"));
        userData.setIdCardNo((String) user.get("idCardNo"));
        userData.setUserLogo((String) user.get("userLogo"));

        // This preferences file and these key names are the ones read back elsewhere, so a rename
        // here must be made in the same way there.
        SharedPreferences.Editor editor = getSharedPreferences("fenrazoBindingCode", Activity.MODE_PRIVATE).edit();
        editor.putString("bindingCode", (String) content.get("bindingCode"));
        editor.putString("loginName", userData.getLoginName());
        editor.putString("nickName", userData.getNickName());
        editor.putString("userLogo", userData.getUserLogo());
        // The role is taken straight from the raw user map, because ScfUserData has no field for
        // it here.
        editor.putString("role", (String) user.get("role"));
        editor.putString("id", String.valueOf(userData.getId()));
        // commit() writes synchronously, so the values are stored before the menu activity is
        // started.
        editor.commit();

        GlobalApplication.getInstance().setUserData(userData);
        // The global user data and login status are set only after the preferences are saved, and
        // GuideActivity checks this same status on the next launch.
        GlobalApplication.getInstance().setLoginStatus(LoginStatusCode.login);
    }

    private boolean checkNotEmpty(EditText editText, String errorMessage) {
        // Input made only of spaces counts as empty.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
