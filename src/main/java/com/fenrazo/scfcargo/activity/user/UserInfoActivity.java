/*
 * Lets the user edit their profile fields and choose a new avatar, then sends the changes to the
 * server. onCreate loads the cached user data and fills the form. Tapping the avatar opens the
 * system picker, whose result goes on to a crop page, and the cropped file path is kept in
 * logoPath. On submit, the required fields are checked in order. If a cropped image is pending, it
 * is uploaded first and only a successful upload triggers the profile update; otherwise the update
 * is sent directly.
 */
package com.fenrazo.scfcargo.activity.user;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenrazo.util.ImageCropHelper;
import com.fenrazo.util.ImageCropHelper.CropParams;
import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.GlobalApplication;
import com.fenrazo.common.activity.CropImageActivity;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.common.http.HttpConstants;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.scfreight.ScfUserData;
import com.fenrazo.common.locatedb.NoNetworkDialog;
import com.fenrazo.common.locatedb.NetworkUtil;
import com.fenrazo.util.log.LogUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import shaj.xyunft.baidu.R;

/**
 * 用户基本信息修改页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button submitButton;
	private EditText loginNameEdit;// 用户登录名
	private EditText trueNameEdit;// 真实姓名
	private EditText nickNameEdit;// 用户昵称
	private EditText mobileEdit;// 手机
	private EditText emailEdit;// 邮箱
	private EditText idCardNoEdit;// 身份证号
	private ImageView userLogoView; // 头像

	private ImageCropHelper imageCropHelper;
	private CropParams cropParams;
	/**
	 * Request codes that tell onActivityResult whether a result came from the crop page or from
	 * the system picker.
	 */
	public static final int REQUEST_CODE_CROPIMG_HEAD = 2;// 裁剪头像
	public static final int REQUEST_CODE_GETSYSIMG = 1;// 系统相册
	/**
	 * Stays empty until a crop returns a path; validateAndSubmit treats null or empty as no avatar
	 * to upload.
	 */
	private String logoPath = "";
	/**
	 * Taken from the application in onCreate; when it is null, fillViews leaves the form blank.
	 */
	private ScfUserData userData;
	private ImageLoader imageLoader;

	/**
	 * Static, so every instance shares it: placeholder images for loading, failure and empty URI,
	 * RGB_565 decoding, and caching in memory and on disk.
	 */
	public static DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.scf_chat_ic_cycle)
			.showImageOnFail(R.mipmap.scf_chat_search_clear_pressed).showImageForEmptyUri(R.mipmap.img_load_failed).bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scf_activity_user_userinfo);
		// The loader is initialised from the application's configuration here, before fillViews
		// uses it to show the current avatar.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(GlobalApplication.getInstance().getImageLoaderConfiguration());

		cropParams = new CropParams();
		imageCropHelper = new ImageCropHelper();

		userData = GlobalApplication.getInstance().getUserData();

		// With no network, a dialog activity is started from the application context, which needs
		// FLAG_ACTIVITY_NEW_TASK; the page still goes on to build and fill the form.
		if (!NetworkUtil.isNetworkAvailable()) {
			Intent noNetworkIntent = new Intent(GlobalApplication.getInstance(), NoNetworkDialog.class);
			noNetworkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			GlobalApplication.getInstance().startActivity(noNetworkIntent);
		}

		// initViews must run before fillViews, because fillViews writes into the views that
		// initViews looks up.
		initViews();
		fillViews();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Setting the title in onStart applies it each time the page becomes visible, including on
		// return from the picker or crop page.
		this.setTitleText("基本信息");
	}

	// 将页面空间和数据绑定
	private void fillViews() {
		// 如果是修改,绑定之前的数据
		if (userData != null) {
			this.loginNameEdit.setText(userData.getLoginName());
			this.trueNameEdit.setText(userData.getTrueName());
			this.nickNameEdit.setText(userData.getNickName());
			this.mobileEdit.setText(userData.getMobile());
			this.idCardNoEdit.setText(userData.getIdCardNo());
			// Email is shown only when it is non-null, non-empty and not the literal text "null",
			// so a stored "null" leaves the field blank instead of showing the word.
			if (userData.getEmail() != null && !userData.getEmail().equals("") && !userData.getEmail().equals("null")) {
				this.emailEdit.setText(userData.getEmail());
			}
			// The avatar URL passes the same three checks; otherwise the view keeps its layout
			// image.
			if (userData.getUserLogo() != null && !userData.getUserLogo().equals("") && !userData.getUserLogo().equals("null")) {
				imageLoader.displayImage(userData.getUserLogo(), userLogoView, displayImageOptions);
			}
		}
	}

	// 初始化控件
	private void initViews() {
		this.loginNameEdit = (EditText) findViewById(R.id.loginName);
		this.trueNameEdit = (EditText) findViewById(R.id.trueName);
		this.nickNameEdit = (EditText) findViewById(R.id.nickName);

		this.mobileEdit = (EditText) findViewById(R.id.mobile);
		this.emailEdit = (EditText) findViewById(R.id.email);
		this.idCardNoEdit = (EditText) findViewById(R.id.idCardNo);

		this.submitButton = (Button) findViewById(R.id.submit);
		this.submitButton.setOnClickListener(this);

		this.userLogoView = (ImageView) findViewById(R.id.user_logo);
		this.userLogoView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The submit button and the avatar image are the only views registered with this listener.
		switch (v.getId()) {
        case R.id.submit:
            validateAndSubmit();
            break;
        case R.id.user_logo:
			// 选择本地照片
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_PICK这个Action */
			intent.setAction(Intent.ACTION_PICK);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, REQUEST_CODE_GETSYSIMG);
			break;
		}
	}// onClick(View v) method end

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK is ignored, so logoPath and the preview keep their
		// previous values.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_GETSYSIMG:
				Uri uri = data.getData();
				try {
					cropParams.uri = uri;
					// The crop size is the full display width and height in pixels, read through
					// the older Display getters.
					cropParams.width = getWindowManager().getDefaultDisplay().getWidth();
					cropParams.height = getWindowManager().getDefaultDisplay().getHeight();
					// The helper is started with these params, and then CropImageActivity is also
					// started below for the same URI when the extension check passes.
					imageCropHelper.startCrop(this, cropParams);
					// The selected URI is resolved to a file path through the media DATA column to
					// check its extension before opening the crop page; a URI with no file path
					// opens the crop page unchecked.
					Cursor cursor = this.managedQuery(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
					// When the query returns no cursor, CropImageActivity is not started.
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
						cursor.moveToFirst();
						String imagePath = cursor.getString(columnIndex);
						// The suffix check ignores case and includes the dot, so "a.JPG" is
						// accepted while a name ending in "xjpg" is rejected.
						if (imagePath != null && !imagePath.toLowerCase().endsWith(".jpg") && !imagePath.toLowerCase().endsWith(".png") && !imagePath.toLowerCase().endsWith(".jpeg")) {
							Toast.makeText(this, "文件非图片格式", Toast.LENGTH_SHORT).show();
						} else {
							Intent cropIntent = new Intent(this, CropImageActivity.class);
							// The URI itself, not the resolved file path, is passed as the
							// "picPath" extra.
							cropIntent.putExtra("picPath", uri);
							startActivityForResult(cropIntent, REQUEST_CODE_CROPIMG_HEAD);
						}
					}
				} catch (Exception e) {
					// A failure in the query or in a launch is only printed, and the page stays as
					// it was.
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_CROPIMG_HEAD:
				// A non-null path becomes logoPath, so the next submit uploads this file first;
				// the preview is decoded from the file at its full size.
				String path = data.getStringExtra("cropedImgPath");
				if (path != null) {
					logoPath = path;
					Bitmap mBitmap = BitmapFactory.decodeFile(path);
					userLogoView.setImageBitmap(mBitmap);
				} else {
					Toast.makeText(this, "裁剪图片失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	//验证
	private void validateAndSubmit() {
		// Checks run in form order and stop at the first empty field, which gets the toast and the
		// focus; email is the one field that may be left empty.
		if (!checkNotEmpty(this.loginNameEdit, "登录名不能为空！")) {
			return;
		}
		if (!checkNotEmpty(this.trueNameEdit, "真实姓名不能为空！")) {
			return;
		}

		if (!checkNotEmpty(this.nickNameEdit, "昵称不能为空！")) {
			return;
		}

		if (!checkNotEmpty(this.mobileEdit, "手机号码不能为空！")) {
			return;
		}

		if (!checkNotEmpty(this.idCardNoEdit, "身份证号不能为空！")) {
			return;
		}

		// With no cropped image, only the profile update is sent; otherwise uploadLogo runs, and
		// its success path calls submitUserInfo.
		if (logoPath == null || logoPath.equals("")) {
			submitUserInfo();
		} else {
			uploadLogo();
		}
	}

	// 提交用户信息
	private void submitUserInfo() {
		JSONObject jobj = new JSONObject();
		try {
			// json参数
			jobj.put("uid", "");
			// uid is sent as an empty string; every other value is the trimmed field text, and the
			// same trimmed texts are copied into userData on success.
			jobj.put("loginName", this.loginNameEdit.getText().toString().trim());
			jobj.put("trueName", this.trueNameEdit.getText().toString().trim());
			jobj.put("nickName", this.nickNameEdit.getText().toString().trim());
			jobj.put("mobile", this.mobileEdit.getText().toString().trim());
			jobj.put("email", this.emailEdit.getText().toString().trim());
			jobj.put("idCardNo", this.idCardNoEdit.getText().toString().trim());

			String json = jobj.toString();
			// The body is the JSON text typed with HttpConstants.MEDIA_JSON; the full JSON is also
			// written to the log.
			RequestBody request = RequestBody.create(HttpConstants.MEDIA_JSON, json);
			LogUtil.log("json:" + json);
			// The callback gets the same path and body as the post below; each hook switches to
			// the UI thread before touching the dialog or showing toasts.
			ApiCallback callback = new ApiCallback(this, httpClient, "/u/user/userUpdate", request) {
				@Override
				public void onStart() {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// The isShowing checks stop the dialog from being shown twice or
							// dismissed while hidden, as it passes from the upload request to this
							// one.
							if (UserInfoActivity.this.progressDialog != null && !UserInfoActivity.this.progressDialog.isShowing())
								UserInfoActivity.this.progressDialog.show();
						}
					});
				}

				@Override
				public void onSuccess(Call call, String content) {
					LogUtil.log("修改用户信息c=" + content);
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (UserInfoActivity.this.progressDialog != null && UserInfoActivity.this.progressDialog.isShowing())
								UserInfoActivity.this.progressDialog.dismiss();
							ConvertData data = new ConvertData(content);
							// Only the return code "Success" counts as success; the server's
							// message is shown in both cases, and on failure a null message is
							// skipped.
							if (data.getReturnCode().equals("Success")) {
								Toast.makeText(UserInfoActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();

								// The sent fields are copied into the cached user data; login name,
								// nickname and current logo also go into the "fenrazoBindingCode"
								// preferences.
								userData.setLoginName(UserInfoActivity.this.loginNameEdit.getText().toString().trim());
								userData.setTrueName(UserInfoActivity.this.trueNameEdit.getText().toString().trim());
								userData.setNickName(UserInfoActivity.this.nickNameEdit.getText().toString().trim());
								userData.setMobile(UserInfoActivity.this.mobileEdit.getText().toString().trim());
								userData.setEmail(UserInfoActivity.this.emailEdit.getText().toString().trim());
								userData.setIdCardNo(UserInfoActivity.this.idCardNoEdit.getText().toString().trim());
								SharedPreferences mySharedPreferences = UserInfoActivity.this.getSharedPreferences("fenrazoBindingCode", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences.edit();
								editor.putString("loginName", userData.getLoginName());
								editor.putString("nickName", userData.getNickName());
								// The logo stored here is whatever userData currently holds, so it
								// reflects a logo set earlier only if that change reached this
								// same object.
								editor.putString("userLogo", userData.getUserLogo());
								// commit writes to the preferences before returning, so the values
								// are saved before the page closes.
								editor.commit();
								// RESULT_OK tells the caller that the profile changed; the page
								// closes only on success, so an error leaves the form open for
								// another try.
								UserInfoActivity.this.setResult(RESULT_OK);
								UserInfoActivity.this.finish();
							} else {
								if (data.getMessage() != null) {
									Toast.makeText(UserInfoActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}

						}
					});
				}

				@Override
				public void onFailure(final String message) {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							if (UserInfoActivity.this.progressDialog != null && UserInfoActivity.this.progressDialog.isShowing())
								UserInfoActivity.this.progressDialog.dismiss();
							// onFailure shows the message it receives, while onError below shows a
							// fixed network error text and logs the exception message.
							Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});

				}

				@Override
				public void onError(Call call, final IOException e) {
					UserInfoActivity.this.runOnUiThread(new Runnable() {
						public void run() {

							if (UserInfoActivity.this.progressDialog != null && UserInfoActivity.this.progressDialog.isShowing()) {
								UserInfoActivity.this.progressDialog.dismiss();
							}
							LogUtil.log("网络失败:" + e.getMessage());
							Toast.makeText(UserInfoActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
			// The request is posted to the same path the callback was built with.
			httpClient.post("/u/user/userUpdate", request, callback);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadLogo() {
		// Without a logo path, the method returns before building any request.
		if (logoPath != null) {
			File logoFile = new File(logoPath);
			if (logoFile == null) {
				return;
			}
		} else {
			return;
		}
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		File file = new File(logoPath);
		// The file is sent as the "file" form part under its own file name, always labelled
		// image/png whatever its extension.
		builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
		MultipartBody requestBody = builder.build();
		// Each hook manages the progress dialog and toasts on the UI thread in the same way as the
		// profile update callback.
		ApiCallback callback = new ApiCallback(UserInfoActivity.this, httpClient, "/u/user/upload/logo", requestBody) {
			@Override
			public void onStart() {
				UserInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (UserInfoActivity.this.progressDialog != null && !UserInfoActivity.this.progressDialog.isShowing())
							UserInfoActivity.this.progressDialog.show();
					}
				});
			}

			@Override
			public void onSuccess(Call call, final String content) {
				LogUtil.log("上传头像 c:" + content);
				UserInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (UserInfoActivity.this.progressDialog != null && UserInfoActivity.this.progressDialog.isShowing())
							UserInfoActivity.this.progressDialog.dismiss();

						ConvertData data = new ConvertData(content);
						// On success, the message field holds the new logo value, which is stored
						// on the application's user data and in the preferences before
						// submitUserInfo sends the other fields; a failed upload never sends them.
						if (data.getReturnCode().equals("Success")) {
							String userLogo = null;
							try {
								userLogo = data.getMessage();
								GlobalApplication.getInstance().getUserData().setUserLogo(userLogo);

								SharedPreferences mySharedPreferences = UserInfoActivity.this.getSharedPreferences("fenrazoBindingCode", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences.edit();
								editor.putString("userLogo", userLogo);
								editor.commit();
								UserInfoActivity.this.submitUserInfo();
							} catch (Exception e) {
								// An exception while storing the logo is shown as a toast, and the
								// profile update is then not sent.
								Toast.makeText(UserInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							if (data.getMessage() != null)
								Toast.makeText(UserInfoActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onFailure(final String message) {
				// The upload's failure message and error text are logged before they are shown.
				LogUtil.log("上传头像 m:" + message);
				UserInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (UserInfoActivity.this.progressDialog != null && UserInfoActivity.this.progressDialog.isShowing())
							UserInfoActivity.this.progressDialog.dismiss();
						Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});

			}

			@Override
			public void onError(Call call, final IOException e) {
				LogUtil.log("上传头像 e:" + e.getMessage());
				UserInfoActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (UserInfoActivity.this.progressDialog != null && UserInfoActivity.this.progressDialog.isShowing())
							UserInfoActivity.this.progressDialog.dismiss();
						Toast.makeText(UserInfoActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		};

		httpClient.post("/u/user/upload/logo", requestBody, callback);

	}

	/**
	 * 校验非空
	 */
	private boolean checkNotEmpty(EditText editText, String errorMessage) {
		// The text is trimmed before the check, so a field of only spaces counts as empty: "  "
		// trims to "" and fails.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			// Focus moves to the failing field so the user can correct it straight away.
			editText.requestFocus();
			return false;
		}
		return true;
	}

}
