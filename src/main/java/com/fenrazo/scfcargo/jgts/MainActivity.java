/*
 * Shows device and push-configuration details, offers buttons that start, stop and resume JPush
 * and read its registration ID, and displays forwarded custom push messages. In onCreate the views
 * are bound first, then a MessageReceiver is registered through LocalBroadcastHelper; onDestroy
 * unregisters that same instance. The static isForeground flag is true only between onResume and
 * onPause. MyReceiver reads it to decide whether to rebroadcast a custom message as
 * MESSAGE_RECEIVED_ACTION. The inner receiver formats that broadcast into msgRecView.
 */
package com.fenrazo.scfcargo.jgts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.push.demo.LocalBroadcastHelper;
import com.push.demo.PushUtil;

import shaj.xyunft.baidu.R;

public class MainActivity extends InstrumentedActivity implements View.OnClickListener {

	private Button initButton;
	private Button stopPushButton;
	private Button resumePushButton;
	private Button getRegIdButton;
	private Button settingButton;
	private TextView regIdView;
	private EditText msgRecView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before showDeviceInfo, because every findViewById lookup
		// there depends on it.
		setContentView(R.layout.main);

		// This runs before the receiver is registered, so msgRecView is already bound when the
		// first broadcast can arrive.
		showDeviceInfo();
		//注册广播事件
		registerMessageReceiver();

	}

	private void showDeviceInfo() {
		TextView imeiView = (TextView) findViewById(R.id.tv_imei);
		String imei = PushUtil.getImei(getApplicationContext(), "");
		// A null IMEI leaves the view with its layout text instead of showing "IMEI: null".
		if (imei != null) {
			imeiView.setText("IMEI: " + imei);
		}
		TextView appKeyView = (TextView) findViewById(R.id.tv_appkey);
		String appKey = PushUtil.getAppKey(getApplicationContext());
		// A null key is replaced by fallback text so the label is always written.
		if (appKey == null) {
			appKey = "AppKey异常";
		}
		appKeyView.setText("AppKey: " + appKey);

		// This is kept as a field because the getRegistrationId button later writes the fetched ID
		// into it.
		regIdView = (TextView) findViewById(R.id.tv_regId);
		regIdView.setText("RegId:");

		String packageName = getPackageName();
		TextView packageView = (TextView) findViewById(R.id.tv_package);
		packageView.setText("PackageName: " + packageName);

		String deviceId = PushUtil.getDeviceId(getApplicationContext());
		TextView deviceIdView = (TextView) findViewById(R.id.tv_device_id);
		deviceIdView.setText("deviceId:" + deviceId);

		String versionName = PushUtil.getVersion(getApplicationContext());
		TextView versionView = (TextView) findViewById(R.id.tv_version);
		versionView.setText("Version: " + versionName);

		// All five buttons share this activity as listener, and onClick dispatches on the view id;
		// the setting button has no case, so its clicks reach default.
		initButton = (Button)findViewById(R.id.init);
		initButton.setOnClickListener(this);

		stopPushButton = (Button) findViewById(R.id.stopPush);
		stopPushButton.setOnClickListener(this);

		resumePushButton = (Button) findViewById(R.id.resumePush);
		resumePushButton.setOnClickListener(this);

		getRegIdButton = (Button) findViewById(R.id.getRegistrationId);
		getRegIdButton.setOnClickListener(this);

		settingButton = (Button)findViewById(R.id.setting);
		settingButton.setOnClickListener(this);

		msgRecView = (EditText)findViewById(R.id.msg_rec);
	}


	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.init:
				initJPush();
				// The string concatenation turns the boolean from isPushStopped into the toast
				// text "true" or "false".
				Toast.makeText(this, "" + JPushInterface.isPushStopped(this), Toast.LENGTH_SHORT).show();
				break;
			case R.id.stopPush:
				JPushInterface.stopPush(getApplicationContext());
				Toast.makeText(this, "" + JPushInterface.isPushStopped(this), Toast.LENGTH_SHORT).show();
				break;
			case R.id.resumePush:
				// Resume shows no toast, unlike init and stop.
				JPushInterface.resumePush(getApplicationContext());
				break;
			case R.id.getRegistrationId:
				String regId = JPushInterface.getRegistrationID(getApplicationContext());
				// An empty registration ID is taken to mean initialization has not succeeded, and
				// a toast is shown instead of updating the label.
				if (!regId.isEmpty()) {
					regIdView.setText("RegId:" + regId);
				} else{
					Toast.makeText(this, "Get registration fail, JPush init failed!", Toast.LENGTH_SHORT).show();
				}
				break;
			
			default:
                break;
			}
	}

	// 初始化 JPush
	private void initJPush() {
		JPushInterface.init(getApplicationContext());
	}
	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * MyReceiver sends this action with the KEY_MESSAGE and KEY_EXTRAS extras, and
	 * registerMessageReceiver filters on it, so these constants must stay in sync.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * This is static so MyReceiver can read it without a reference to the activity.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		// This unregisters the instance created in registerMessageReceiver, which onCreate calls.
		LocalBroadcastHelper.getInstance(MainActivity.this).unregisterReceiver(mMessageReceiver);
	    super.onDestroy();
	}


	//for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Broadcasts with any other action are ignored, and any exception while handling
				// is swallowed.
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					// For message "hi" and extras {"a":1}, the result is "message : hi\nextras :
					// {"a":1}\n"; a missing message prints as "message : null".
					showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
					// The extras line is left out whenever PushUtil.isEmpty reports the extras as
					// empty.
					if (!PushUtil.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					}
					showReceivedMessage(showMsg.toString());
				}
			} catch (Exception e) {
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority and the single action are the only filter settings, and the filter is
		// registered on the local helper, not on the global context.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastHelper.getInstance(MainActivity.this).registerReceiver(mMessageReceiver, filter);
		
	}

	private void showReceivedMessage(String message) {
		// The null check covers a call made before showDeviceInfo has bound the view.
		if (msgRecView != null) {
			msgRecView.setText(message);
			msgRecView.setVisibility(View.VISIBLE);
		}
	}
	
}
