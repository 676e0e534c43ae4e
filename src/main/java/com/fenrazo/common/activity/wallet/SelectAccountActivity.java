/*
 * Shows the in (merchant) and out (general) wallet account balances, opens each account's own
 * screen, and runs a cash sweep out of the out balance. onCreate wires the views and asks the
 * server whether a pay password exists, prompting the user to set one if not, while onStart
 * reloads the balances. A sweep takes three steps: loadBalance stores outBalance, the amount
 * dialog passes a positive amount to requestPayment, and that response supplies walletId and opens
 * the password keypad. The keypad's commit button then comes back into onClick, which sends
 * walletId and payPassword to submitCashSweep. From onCreate to onDestroy the activity's handler
 * is the process-wide default for uncaught exceptions.
 */
package com.fenrazo.common.activity.wallet;

import okhttp3.RequestBody;
import okhttp3.Call;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.utils.PasswordEncryptor;
import com.fenrazo.util.log.LogUtil;
import com.fenrazo.common.AppResources;
import com.fenrazo.common.BaseActivity;
import com.fenrazo.common.listener.PasswordKeypadListener;
import com.fenrazo.common.http.ApiCallback;
import com.fenrazo.common.domain.ConvertData;
import com.fenrazo.common.domain.enumeric.FeeItemCode;
import com.fenrazo.common.domain.enumeric.ScfAccountTypeCode;
import com.fenrazo.common.domain.enumeric.ScfRoleCode;
import com.fenrazo.common.domain.scfreight.ScfWalletData;
import com.fenrazo.custom.ConfirmDialog;
import com.fenrazo.custom.PasswordKeypadDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包：展示收入/支出账户余额，并支持资金归集
 */
public class SelectAccountActivity extends BaseActivity implements View.OnClickListener {
	private TextView inBalanceView, inWithdrawableView, outBalanceView, outWithdrawableView;
	/**
	 * Out-account total balance from the last successful loadBalance. It stays null until then,
	 * which makes the sweep button do nothing, and it caps the amount typed into the sweep dialog.
	 */
	private Double outBalance;
	/**
	 * walletId is set from the requestPayment response and payPassword from keypad input. Both are
	 * read when the keypad's commit button is clicked.
	 */
	private String walletId, payPassword;

	/**
	 * The keypad and its commit and cancel views are rebuilt on each successful requestPayment;
	 * submitCashSweep changes their clickability and status, so onViewCreated must already have
	 * filled commitButton and cancelView.
	 */
	private PasswordKeypadDialog passwordKeypad;
	private View commitButton, cancelView;
	/**
	 * Built once by showSetPasswordDialog, then reused; onDestroy dismisses it if it is still
	 * showing.
	 */
	private ConfirmDialog noPayPasswordDialog;

	/**
	 * The default handler that was in place before onCreate replaced it. Every uncaught exception
	 * is forwarded to it, and onDestroy restores it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Prints the exception message to standard output, then hands the thread and throwable to the
	 * saved previous handler. If there was no previous handler, nothing more is done.
	 */
	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			System.out.println(ex.getMessage());
			// 打印后交回原来的处理者
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResources.LayoutRes.scf_activity_wallet_select);
		// The old default must be read before ours is installed; read afterwards, defaultHandler
		// would hold exceptionHandler itself, and that handler would then call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		// 控件初始化
		View in = findViewById(AppResources.IdRes.ll_in);
		View out = findViewById(AppResources.IdRes.ll_out);
		in.setOnClickListener(this);
		out.setOnClickListener(this);
		inBalanceView = (TextView) findViewById(AppResources.IdRes.balance_in);
		inWithdrawableView = (TextView) findViewById(AppResources.IdRes.balanceTrans_in);
		outBalanceView = (TextView) findViewById(AppResources.IdRes.balance_out);
		outWithdrawableView = (TextView) findViewById(AppResources.IdRes.balanceTrans_out);
		((Button) findViewById(AppResources.IdRes.btn_delegate)).setOnClickListener(this);
		// Runs once per creation of the activity; a false answer from the server opens the
		// set-password prompt.
		checkPayPasswordSet();
	}

	/**
	 * Balances reload on every start, so coming back from the account screens or the password
	 * screen refreshes the figures and outBalance.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		this.setTitleText("我的钱包");
		loadBalance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a prompt that is still showing before the activity goes away.
		if (noPayPasswordDialog != null && noPayPasswordDialog.isShowing()) {
			noPayPasswordDialog.dismiss();
		}
		// 换回原来的处理者，全局不再持有本页
		if (Thread.getDefaultUncaughtExceptionHandler() == exceptionHandler) {
			// The old handler comes back only while ours is still the default, so a handler that
			// other code set later stays in place.
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	/**
	 * Besides the two account rows and the sweep button, this also serves the commit and
	 * forget-password views inside the keypad dialog, because onViewCreated registers this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources.IdRes.ll_in) {
			// The in row opens the in-account screen with the merchant account type; the out row
			// opens the out-account screen with the general type.
			startActivity(new Intent(this, WalletHomeInActivity.class).putExtra("accountType", ScfAccountTypeCode.merchant.toString()));
		} else if (v.getId() == AppResources.IdRes.ll_out) {
			startActivity(new Intent(this, WalletHomeOutActivity.class).putExtra("accountType", ScfAccountTypeCode.general.toString()));
		} else if (v.getId() == AppResources.IdRes.btn_delegate) {// 进行归集
			// Until loadBalance has stored an out balance, a tap on the sweep button is ignored
			// without any message.
			if (this.outBalance == null) {
				return;
			}
			final View inputTextDlg = LayoutInflater.from(this).inflate(AppResources.LayoutRes.dialog_input_text, null);
			final EditText amountEdit = (EditText) inputTextDlg.findViewById(AppResources.IdRes.editText);
			amountEdit.setHint("可转出" + this.outBalance + "元");
			amountEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// A lone "." becomes "0." with the cursor at the end, so Double.valueOf is
					// never given "." by itself. setText fires this watcher again, and that pass
					// parses "0." as 0.0 and stops.
					if (s.toString().equals(".")) {
						amountEdit.setText("0.");
						amountEdit.setSelection("0.".length());
						return;
					}
					// An amount above outBalance is replaced by outBalance. For example, with
					// outBalance 120.5, typing 130 shows 120.5 with the cursor at the end; the
					// watcher fires again, finds a value equal to the cap and leaves it.
					if (!s.toString().isEmpty() && Double.valueOf(s.toString()) > outBalance) {
						amountEdit.setText(outBalance.toString());
						amountEdit.setSelection(outBalance.toString().length());
					}
				}
			});
			// The positive button gets a null listener here and is wired in onShow instead. A
			// listener set on the button itself replaces the dialog's automatic dismiss, so an
			// invalid amount keeps the dialog open.
			AlertDialog amountDialog = new AlertDialog.Builder(this).setTitle("资金归集").setPositiveButton("确认", null).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			}).setView(inputTextDlg).create();
			// getButton returns the positive button only once the dialog is shown, which is why
			// the wiring happens in onShow.
			amountDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(final DialogInterface dialog) {
					Button button = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Blank input and any zero amount ("0", "0.0", "00") are rejected, and
							// focus returns to the field.
							if (TextUtils.isEmpty(amountEdit.getText().toString().trim()) || Double.valueOf(amountEdit.getText().toString()) <= 0) {
								Toast.makeText(SelectAccountActivity.this, "填入金额需要大于0", Toast.LENGTH_SHORT).show();
								amountEdit.requestFocus();
							} else {
								// A valid amount starts the payment request and closes the dialog
								// at once; the result arrives in requestPayment's callbacks.
								requestPayment(Double.valueOf(amountEdit.getText().toString()));
								dialog.dismiss();
							}
						}
					});
				}
			});
			// Touches outside the dialog do not close it.
			amountDialog.setCanceledOnTouchOutside(false);
			amountDialog.show();
		} else if (v.getId() == AppResources.IdRes.btn_commit) {
			// The checks use payPassword as the keypad last left it. A non-null value whose length
			// is not 6 is rejected first, and an empty string fails here too, so the second branch
			// is reached only for null. Only a 6-character value goes to submitCashSweep, along
			// with the walletId from requestPayment; "12345", for example, gets the length toast.
			if (this.payPassword != null && this.payPassword.length() != 6) {
				Toast.makeText(getApplicationContext(), "支付密码只能为6位！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(this.payPassword)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				submitCashSweep(this.walletId, this.payPassword);
			}
		} else if (v.getId() == AppResources.IdRes.forget_password) {
			// Opens the set-password screen with extras for the reset title and the reset button
			// text.
			Intent intent = new Intent(this, SetPayPasswordActivity.class);
			intent.putExtra("title", "重置支付密码");
			intent.putExtra("btnTips", "重置密码");
			startActivity(intent);
		}
	}

	/**
	 * 网络请求,获取账户余额
	 */
	private void loadBalance() {
		// Each callback moves its work onto the UI thread with runOnUiThread because it touches
		// views or the progress dialog. onStart shows the progress dialog, and each of onSuccess,
		// onFailure and onError dismisses it.
		httpClient.get("/p/wallet/getAccoutNum", new ApiCallback(this, httpClient, "/p/wallet/getAccoutNum") {
			@Override
			public void onStart() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The showing check prevents a second show when two requests overlap.
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
				});
			}

			@Override
			public void onSuccess(Call httpCall, final String content) {
				LogUtil.log("加载余额 c=" + content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ConvertData convertData = new ConvertData(content);
						// For any return code other than "Success", the server message is shown,
						// but only if there is one.
						if (convertData.getReturnCode().equals("Success")) {
							try {
								@SuppressWarnings("unchecked")
								Map<String, Object> map = (HashMap<String, Object>) convertData.getContent();
                                if (map != null) {
									// Each of the four totals must be a Double. A missing key or a
									// different type throws inside the try, and the exception
									// message is shown instead of the balances.
									inBalanceView.setText("可用余额：" + ((Double) map.get("in_totalBalance")).toString() + "元");
									inWithdrawableView.setText("可提现余额：" + ((Double) map.get("in_totalTranOutAmount")).toString() + "元");
									outBalanceView.setText("可用余额：" + ((Double) map.get("out_totalBalance")).toString() + "元");
									outWithdrawableView.setText("可提现余额：" + ((Double) map.get("out_totalTranOutAmount")).toString() + "元");
									// outBalance is assigned last, so a failure in any line above
									// keeps the previous value and the previous cap.
									outBalance = (Double) map.get("out_totalBalance");
                                } else {
                                    Toast.makeText(SelectAccountActivity.this, "获取余额信息失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
								Toast.makeText(SelectAccountActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							if (convertData.getMessage() != null) {
								Toast.makeText(SelectAccountActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}

			@Override
			public void onFailure(final String message) {
				LogUtil.log("加载余额 m=" + message);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The server's failure message is shown as a long toast.
						Toast.makeText(SelectAccountActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(Call httpCall, IOException exception) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(SelectAccountActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 检查是否设置了支付密码
	 */
	private void checkPayPasswordSet() {
		// The check shows no progress dialog, so it runs without blocking the screen, and its
		// onStart is empty.
		httpClient.get("/p/payPwd/findPwd", new ApiCallback(this, httpClient, "/p/payPwd/findPwd") {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Call httpCall, final String content) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.log("是否设置过支付密码 c=" + content);
						ConvertData convertData = new ConvertData(content);
						if (convertData.getReturnCode().equals("Success")) {
							// The content is read as a Boolean; false opens the set-password
							// prompt, and true leaves the screen as it is.
							Boolean isExist = (Boolean) convertData.getContent();
							if (!isExist) {
								showSetPasswordDialog();
							}
						} else {
							if (convertData.getMessage() != null) {
								Toast.makeText(SelectAccountActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}

			@Override
			public void onFailure(final String message) {
				LogUtil.log("是否设置过支付密码 m=" + message);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SelectAccountActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onError(Call httpCall, IOException exception) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SelectAccountActivity.this, "网络连接异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	/**
	 * 请求支付，获取钱包ID
	 *
	 * @param sumTransAmt 归集金额
	 */
	private void requestPayment(Double sumTransAmt) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// walletId and orderId are sent empty; the walletData in the response supplies the wallet
		// id that submitCashSweep sends later.
		dataMap.put("walletId", "");
		dataMap.put("orderId", "");
		// The fee item marks the request as a cash sweep for the amount entered in the dialog.
		dataMap.put("feeItem", FeeItemCode.cashsweep);
		dataMap.put("payMoney", sumTransAmt);
		// The buyer role follows the package name: a package containing "com.fenrazo.scfship" sends
		// ship, and any other package sends cargo.
		if (this.getPackageName().contains("com.fenrazo.scfship")) {
			dataMap.put("buyerRole", ScfRoleCode.ship);
		} else {
			dataMap.put("buyerRole", ScfRoleCode.cargo);
		}
		RequestBody request = httpClient.createRequestBody(dataMap);
		httpClient.post("/p/pinganpay/payAction", request, new ApiCallback(this, httpClient, "/p/pinganpay/payAction", request) {
			@Override
			public void onStart() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
				});
			}

			@Override
			public void onSuccess(Call httpCall, final String content) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ConvertData convertData = new ConvertData(content);
						if (convertData.getReturnCode().equals("Success")) {
							try {
								@SuppressWarnings("unchecked")
								Map<String, Object> map = (HashMap<String, Object>) convertData.getContent();
								@SuppressWarnings("unchecked")
								HashMap<String, Object> walletMap = (HashMap<String, Object>) map.get("walletData");
								ScfWalletData walletData = new ScfWalletData(walletMap);
								walletId = walletData.getId();
								// A new keypad is created for each successful request. Its commit
								// and forget-password views are hooked to this activity's onClick
								// in onViewCreated, so submission goes through the btn_commit
								// branch.
								passwordKeypad = new PasswordKeypadDialog();
								passwordKeypad.show(getSupportFragmentManager(), "PasswordKeypad");
								passwordKeypad.setListener(new PasswordKeypadListener() {

									@Override
									public void onInput(CharSequence input) {
										// 保存输入的支付密码
										if (input != null) {
											// Each input event overwrites the stored password with
											// the keypad's current text, and null input is
											// ignored.
											payPassword = input.toString();
										}
									}

									@Override
									public void onConfirm() {
										// 关闭键盘并刷新余额
										passwordKeypad.dismiss();
										// The balances reload after the keypad closes, so the out
										// totals and the outBalance cap reflect the sweep.
										loadBalance();
									}

									@Override
									public void onClear() {
										// 清空已输入的密码
										payPassword = null;
									}

									@Override
									public void onViewCreated(View rootView) {
										// The code field and code button are hidden, so only the
										// pay password is entered.
										rootView.findViewById(AppResources.IdRes.et_code).setVisibility(View.GONE);
										rootView.findViewById(AppResources.IdRes.btn_code).setVisibility(View.GONE);
										commitButton = rootView.findViewById(AppResources.IdRes.btn_commit);
										cancelView = rootView.findViewById(AppResources.IdRes.cancel_dialog);
										commitButton.setOnClickListener(SelectAccountActivity.this);
										rootView.findViewById(AppResources.IdRes.forget_password).setOnClickListener(SelectAccountActivity.this);
									}
								});
							} catch (Exception e) {
								Toast.makeText(SelectAccountActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SelectAccountActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}
				});
			}

			@Override
			public void onFailure(final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(SelectAccountActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(Call httpCall, IOException exception) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(SelectAccountActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 归集提交
	 *
	 * @param walletId 钱包ID
	 * @param pwd 支付密码
	 */
	private void submitCashSweep(String walletId, String pwd) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("walletId", walletId);
		try {
			// If encryption throws, the stack trace is printed and the request is still sent,
			// without a pwd entry.
			dataMap.put("pwd", PasswordEncryptor.encrypt(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestBody request = httpClient.createRequestBody(dataMap);
		httpClient.post("/p/pinganpay/cashSweep", request, new ApiCallback(this, httpClient, "/p/pinganpay/cashSweep", request) {
			@Override
			public void onStart() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
				});
			}

			@Override
			public void onSuccess(Call httpCall, final String content) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ConvertData convertData = new ConvertData(content);
						if (convertData.getReturnCode().equals("Success")) {
							// On success, commit and cancel become unclickable and the keypad
							// shows a success state. On failure, they are re-enabled and the
							// keypad shows the server message so the user can try again.
							commitButton.setClickable(false);
							cancelView.setClickable(false);
							passwordKeypad.updateStatus(true);
							Toast.makeText(SelectAccountActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();

						} else {
							commitButton.setClickable(true);
							cancelView.setClickable(true);
							passwordKeypad.updateStatusWithMessage(false, convertData.getMessage());
							Toast.makeText(SelectAccountActivity.this, convertData.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onFailure(final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(SelectAccountActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onError(Call httpCall, IOException exception) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(SelectAccountActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 提示用户前往设置支付密码
	 */
	private void showSetPasswordDialog() {
		// Repeated calls show the same instance again. Confirming opens the set-password screen
		// with the set title and button text; either choice dismisses the dialog if it is still
		// showing.
		if (noPayPasswordDialog == null) {
			noPayPasswordDialog = new ConfirmDialog(this, 1, "您尚未设置支付密码，请前往设置!", new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm(final Dialog dialog, boolean isSetPayPwd) {
					if (isSetPayPwd) {
						Intent intent = new Intent(SelectAccountActivity.this, SetPayPasswordActivity.class);
						intent.putExtra("title", "设置支付密码");
						intent.putExtra("btnTips", "设置密码");
						startActivity(intent);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});
		}
		// Neither outside touches nor the back key close the prompt, so the user has to answer
		// through its buttons.
		noPayPasswordDialog.setCanceledOnTouchOutside(false);
		noPayPasswordDialog.setCancelable(false);
		noPayPasswordDialog.show();
	}
}
