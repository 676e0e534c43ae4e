/*
 * Shows the signed-in user's name and avatar from the "fenrazoBindingCode" shared preferences,
 * sends taps on the menu rows to other screens, and signs the user out after a confirmation
 * dialog. createContentView inflates the layout and wires click listeners through initView;
 * onStart then fills the header from the stored values unless the fragment is hidden. The
 * user-info screen is started with request code 1, and onActivityResult reloads the header when it
 * returns RESULT_OK. Logout sends a GET request; on a "Success" reply it clears the stored keys,
 * resets the global login state, opens LoginActivity and finishes the host activity, with every
 * callback posting its UI work to the activity's UI thread.
 */
package com.fenrazo.scfcargo.activity.menu;

import okhttp3.Call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrazo.common.BaseFragment;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.activity.AuthMemberActivity;
import com.fenrazo.common.activity.wallet.SelectAccountActivity;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.enumeric.LoginStatusCode;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.custom.ConfirmDialog;
import com.fenrazo.scfcargo.activity.user.CompanyListActivity;
import com.fenrazo.scfcargo.activity.user.ForgetPwdActivity;
import com.fenrazo.scfcargo.activity.user.HelpListActivity;
import com.fenrazo.scfcargo.activity.user.LoginActivity;
import com.fenrazo.scfcargo.activity.user.UserInfoActivity;
import com.fenrazo.util.log.LogUtil;

import java.io.IOException;

import shaj.xyunft.baidu.R;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * headerLayout (mine_left0) is registered for clicks, but onClick has no case for its id, so a
	 * tap on it runs no branch.
	 */
	private LinearLayout headerLayout, userInfoLayout, accountLayout, companyLayout, helpLayout, authLayout, forgetPwdLayout;

	private ImageView userLogo;
	private ImageLoader imageLoader;
	private Button logoutButton;
	private TextView userName;
	private SharedPreferences prefs;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The shared ImageLoader is initialised with the application's configuration every time
		// the view is created, before loadUserInfo or onActivityResult call displayImage on it.
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(GlobalApplication.getInstance().getImageLoaderConfiguration());
		// attachToRoot is false because the returned view is attached by the fragment machinery,
		// not by inflate.
		View meinFragment = inflater.inflate(R.layout.scf_activity_fragment_menu4, container, false);

		this.initView(meinFragment);

		return meinFragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		//设置标题
		setTitle("我的");
	}

	@Override
	public void onStart() {

		super.onStart();

		// A hidden fragment skips the load, and onHiddenChanged does not reload, so a header
		// skipped here stays as inflated until the next onStart or edit result.
		if (!this.isHidden()) {
			loadUserInfo();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
	}

	private void loadUserInfo() {
		// The prefs field is assigned here and again in onActivityResult, which may run without
		// this (a fragment restored hidden skips it in onStart).
		prefs = activity.getSharedPreferences("fenrazoBindingCode", Context.MODE_PRIVATE);
		String bindingCode = prefs.getString("bindingCode", "");
		// An empty bindingCode means nobody is signed in, and the header is then left as inflated.
		if (bindingCode!=null && !bindingCode.equals("")){

			// The nickname wins when present; with nickName "" and loginName "driver01" the header
			// shows "driver01".
			if(!"".equals(prefs.getString("nickName",""))) {
				userName.setText(prefs.getString("nickName",""));
			} else {
				userName.setText(prefs.getString("loginName",""));
			}
			String userLogoUrl =prefs.getString("userLogo","");

			// The literal text "null" is treated like a missing logo, so no image request is made
			// for it.
			if(userLogoUrl != null && !userLogoUrl.equals("")&&!userLogoUrl.equals("null")) imageLoader.displayImage(userLogoUrl, userLogo, UserInfoActivity.displayImageOptions);

		}
	}
	/**
	 * Must run before onStart, because loadUserInfo writes into userName and userLogo found here.
	 */
	public void initView(View meinFragment) {

		this.userLogo = (ImageView) meinFragment.findViewById(R.id.user_logo);
		userName = (TextView) meinFragment.findViewById(R.id.user_name);
		this.headerLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left0);
		this.userInfoLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left1);
		this.accountLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left2);
		this.companyLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left4);
		this.helpLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left5);
		this.authLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left8);
		this.forgetPwdLayout = (LinearLayout) meinFragment.findViewById(R.id.mine_left9);
		this.logoutButton = (Button) meinFragment.findViewById(R.id.mine_left6);

		headerLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		authLayout.setOnClickListener(this);
		forgetPwdLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.mine_left1://用户详细信息
					// Request code 1 is the only one this fragment uses, and onActivityResult
					// checks for it.
					this.startActivityForResult(new Intent(activity, UserInfoActivity.class), 1);
				break;
			case R.id.mine_left2://选择账户
				this.startActivity(new Intent(activity,SelectAccountActivity.class));
				break;
			case R.id.mine_left4: //公司信息
				this.startActivity(new Intent(activity, CompanyListActivity.class));
				break;
			case R.id.mine_left5: //帮助中心
				this.startActivity(new Intent(activity, HelpListActivity.class));
				break;
			case R.id.mine_left6: //退出
				// The listener gets isClickPos true for the confirm button; both branches dismiss
				// the dialog, and logout only starts the request, so the dialog closes before any
				// reply arrives.
				final ConfirmDialog exitDialog = new ConfirmDialog(activity, 2, "退出当前用户？", new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm(Dialog dialog, boolean isClickPos) {
						if (isClickPos) { //确定
							logout();
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						} else { //取消
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
				exitDialog.show();
				break;
			case R.id.mine_left8: //认证
				this.startActivity(new Intent(activity, AuthMemberActivity.class));
				break;
			case R.id.mine_left9: //忘记密码
				this.startActivity(new Intent(activity, ForgetPwdActivity.class));
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Same header refresh as loadUserInfo, but without the bindingCode check, run only after
		// the edit screen reports RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) { //编辑用户信息
			prefs = activity.getSharedPreferences("fenrazoBindingCode", Context.MODE_PRIVATE);
			if(prefs.getString("userLogo","") != null && !prefs.getString("userLogo","").equals("") && !prefs.getString("userLogo","").equals("null"))imageLoader.displayImage(prefs.getString("userLogo",""), userLogo, UserInfoActivity.displayImageOptions);
			if(!"".equals(prefs.getString("nickName",""))) {
				userName.setText(prefs.getString("nickName",""));
			} else {
				userName.setText(prefs.getString("loginName",""));
			}
		}
	}

	private void logout() {

		// The same logout path is given to the callback and to httpClient.get below.
		ApiCallback callback = new ApiCallback(activity, httpClient, "/u/user/logout?client=android") {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Call httpCall, String json) {
				// The work is posted with runOnUiThread so that the Toast, preference edits and
				// navigation run on the UI thread.
				MineFragment.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						LogUtil.log("退登结果:" + json);
						ConvertData convertData = new ConvertData(json);
						// Only the exact return code "Success" ends the session; any other code
						// just shows the server message and leaves the stored login untouched.
						if (convertData.getReturnCode().equals("Success")) {
							Toast.makeText(MineFragment.this.activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
							SharedPreferences prefs = MineFragment.this.activity.getSharedPreferences("fenrazoBindingCode",
									Context.MODE_PRIVATE);
							// Each login-related key is overwritten with "", which loadUserInfo
							// reads as signed out.
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("bindingCode", "");
							editor.putString("loginName", "");
							editor.putString("nickName","");
							editor.putString("userLogo","");
							editor.putString("role"	,"");
							editor.putString("id","");
							// commit writes synchronously, so the keys are already cleared when
							// the login screen starts.
							editor.commit();
							// Resets the in-memory user and login status alongside the stored
							// keys.
							GlobalApplication.getInstance().setUserData(null);
							GlobalApplication.getInstance().setLoginStatus(LoginStatusCode.noLogin);
							Intent intent = new Intent(MineFragment.this.activity,LoginActivity.class);

							MineFragment.this.startActivity(intent);
							// Finishing the host activity removes it from the back stack, so Back
							// from the login screen does not return to the signed-in menu.
							MineFragment.this.activity.finish();
						} else {
							Toast.makeText(MineFragment.this.activity, convertData.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}
				});

			}

			@Override
			public void onError(Call httpCall, final IOException e) {
				MineFragment.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The exception detail is not shown; the user always sees the same
						// network-error text.
						Toast.makeText(MineFragment.this.activity,"网络连接异常",Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onFailure(String msg) {
				// Copied into a final local so the anonymous Runnable can capture it.
				final String errMsg = msg;
				MineFragment.this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MineFragment.this.activity, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		};

		httpClient.get("/u/user/logout?client=android", callback);
	}

}
