/*
 * Phone sign-up screen that combines an SMS verification SDK with the app's own server. onCreate
 * initializes the SDK and registers an EventHandler whose callbacks are forwarded as Messages to
 * handler. That handler toasts the outcome and, on failure, resets the TimeCount countdown that
 * locks the get-code button. Tapping get-code starts the countdown and asks the SDK for a code.
 * Tapping sign-up sends phone, password, code and app key to the sign-up endpoint, then stores the
 * returned user in several places before opening the profile screen. doneSignUp and doneLogin form
 * a separate log-in-then-route path.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.framework.utils.R;

import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.widget.DialogLoading;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.lanledor.yixunapp.utils.UserManagerUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SignUpActivity";
	/**
	 * Used by SMSSDK.initSDK in onCreate. APPKEY is also sent as the appkey parameter of the
	 * sign-up request.
	 */
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private EditText Phone;
	private EditText Password;
	private Button sensmsButton;
	/**
	 * The number a code was last requested for; it is set only in the get-code branch.
	 */
	public String phString;
	private TimeCount time;
	private EditText codeEditText;

	/**
	 * Runs on the main thread and receives what the SMS EventHandler in onCreate packs into a
	 * Message: arg1 is the SDK event, arg2 its result and obj its payload.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);

			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Toast.makeText(getApplicationContext(), "提交验证码成功"+data,
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				// This R is the SMS SDK's utility class, which looks up a string by name. The
				// second toast is shown only when resId is above 0.
				int resId = R.getStringRes(SignUpActivity.this,
						"smssdk_network_error");
				Toast.makeText(SignUpActivity.this, "获取验证码出错", Toast.LENGTH_SHORT)
						.show();
				time.cancel();
				time.onFinish();
				if (resId > 0) {
					Toast.makeText(SignUpActivity.this, resId, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	private Button verificationButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// R is imported from the SMS SDK, so the app's own resources are written with the full
		// com.lanledor.yixunapp.R.
		setContentView(com.lanledor.yixunapp.R.layout.activity_signup);
		initTitleBar("注册", "");
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down once per
		// second for one minute.
		time = new TimeCount(60000, 1000);
		this.sensmsButton = (Button) this.findViewById(com.lanledor.yixunapp.R.id.btn_getcheckcode);
		this.verificationButton = (Button) this.findViewById(com.lanledor.yixunapp.R.id.btn_signup);
		this.Phone = (EditText) this.findViewById(com.lanledor.yixunapp.R.id.edt_phone);
		this.Password = (EditText) this.findViewById(com.lanledor.yixunapp.R.id.edt_password);
		this.codeEditText = (EditText) this.findViewById(com.lanledor.yixunapp.R.id.et_code);
		TextView tvRegisterCorperation = (TextView) findViewById(com.lanledor.yixunapp.R.id.tx_register_corperation);
		tvRegisterCorperation.setOnClickListener(this);
		sensmsButton.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		// 启动短信验证sdk
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		// afterEvent may be called off the main thread, so it only packs its arguments into a
		// Message for handler and touches no views.
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};

		// onDestroy undoes this registration.
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	// 注册
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.lanledor.yixunapp.R.id.btn_signup:
			String phone = Phone.getText().toString().trim();
			String password = Password.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			// The three fields are trimmed first, so input of only spaces counts as empty and no
			// request is sent.
			if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(code)) {
				CommonUtils.Toast(SignUpActivity.this, "手机号码或者密码或验证码不能为空");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				params.put("password", password);
				params.put("code", code);
				// 提交短信SDK的appkey
				params.put("appkey", APPKEY);
				// 注册
				String url = YiXunAPI.Signup;
				final DialogLoading dialog = new DialogLoading(this);
				dialog.show();
				YXManager.getInstance(SignUpActivity.this).sendRequest(url,
						params, new YXObjectCallBack<String>() {
							@Override
							public void onSuccess(String success) {
								LogUtils.d(TAG, "注册成功!!!");
								// Dismissed before parsing, so the dialog closes even if a
								// JSONException is thrown.
								dialog.dismiss();
								JSONObject jsonObject;
								try {
									// getString throws JSONException if sessionid, loginName or
									// phone is missing. The catch only prints the trace, so in
									// that case nothing is saved and no screen opens.
									jsonObject = new JSONObject(success);
									String sessionid = jsonObject
											.getString("sessionid");
									String loginName = jsonObject
											.getString("loginName");
									String phone = jsonObject
											.getString("phone");
									// 封装当前用户为UserModel对象
									UserModel userModel = gson.fromJson(success,
											UserModel.class);
									// 保存UserModel对象
									YXApplication.getInstance().setUserInfo(
											userModel);// 为单例模式设置单例
									// The sessionid from the response is passed to
									// YXManager.initAccount.
									YXManager.getInstance(SignUpActivity.this)
											.initAccount(sessionid);
									// The model is stored through UserManagerUtil, as doneSignUp
									// does, so a new sign-up and a login leave the
									// same stored user.
									UserManagerUtil.saveUser(SignUpActivity.this,
											userModel);
									UserManagerUtil.savePhone(
											SignUpActivity.this, phone);
									// The session id, login name and phone are passed on to
									// AddUserInfoActivity2 through ActivityUtils.
									ActivityUtils.launchActivity(
											SignUpActivity.this, sessionid,
											loginName, phone,
											AddUserInfoActivity2.class);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onError(int id, String msg) {
								dialog.dismiss();
								// Ids -2 and 3 show the server's message, and 1 and 2 show fixed
								// texts. Any other id only closes the dialog.
								switch (id) {
								case -2:
									// 注册失败
									CommonUtils.Toast(SignUpActivity.this, msg);
									break;
								case 3:
									// 自定义错误码错误响应
									CommonUtils.Toast(SignUpActivity.this, msg);
									break;
								case 1:
									Log.d(TAG, "服务器异常");
									CommonUtils.Toast(SignUpActivity.this,
											"服务器异常");
									break;
								case 2:
									Log.d(TAG, "客户端网络异常");
									CommonUtils.Toast(SignUpActivity.this,
											"客户端网络异常");
									break;
								}
							}

						});
			}
			break;
		case com.lanledor.yixunapp.R.id.btn_getcheckcode:// 获取手机验证码

			// Unlike sign-up, this check does not trim, so a phone field of only spaces passes.
			// The countdown starts before the request, and the handler cancels it if the SDK
			// reports failure. "86" is passed as the country code.
			if (!TextUtils.isEmpty(this.Phone.getText().toString())) {
				time.start();
				SMSSDK.getVerificationCode("86", this.Phone.getText()
						.toString());
				phString = this.Phone.getText().toString();
			} else {
				CommonUtils.Toast(SignUpActivity.this, "电话不能为空");
			}

			break;
		case com.lanledor.yixunapp.R.id.tx_register_corperation:// 集团开户
			ActivityUtils.launchActivity(this, RegisterCorperationActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts phone, password and device "android" to YiXunAPI.Login. On success the returned
	 * UserModel is stored in YXApplication, YXManager and UserManagerUtil. Then doneLogin runs,
	 * which finishes this activity, and after it LoginActivity is also launched.
	 */
	protected void doneSignUp(String phone, String password) {
		final DialogLoading dialog = new DialogLoading(SignUpActivity.this);
		dialog.show();
		String url = YiXunAPI.Login;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("username", phone);
		parameters.put("password", password);
		parameters.put("device", "android");
		YXManager.getInstance(SignUpActivity.this).sendRequest(url, parameters,
				new YXObjectCallBack<UserModel>() {
					@Override
					public void onSuccess(UserModel loginModel) {
						LogUtils.d(TAG, "登录成功!!!");
						dialog.dismiss();
						YXApplication.getInstance().setUserInfo(loginModel);
						YXManager.getInstance(SignUpActivity.this)
								.initAccount(loginModel.getSessionid());
						UserManagerUtil.saveUser(SignUpActivity.this,
								loginModel);

						doneLogin();
						ActivityUtils.launchActivity(SignUpActivity.this,
								LoginActivity.class);
					}

					@Override
					public void onError(int id, String errorMsg) {
						dialog.dismiss();
						// Unlike the sign-up callback there is no case for -2; ids other than 1, 2
						// and 3 only close the dialog.
						switch (id) {
						case 3:
							// 自定义错误码错误响应
							CommonUtils.Toast(SignUpActivity.this, errorMsg);
							break;
						case 1:
							CommonUtils.Toast(SignUpActivity.this, "服务器异常");
							break;
						case 2:
							CommonUtils.Toast(SignUpActivity.this, "客户端网络异常");
							break;
						}
					}
				});

	}

	// 根据是否是首次进入强制完善用户资料
	protected void doneLogin() {
		// isFirstRun defaults to true when the "share" file lacks the key. It is set to false only
		// on the branch that opens the profile screen, so that forced step happens at most once
		// while the flag stays stored.
		SharedPreferences settings = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = settings.getBoolean("isFirstRun", true);
		SharedPreferences.Editor editor = settings.edit();
		if (isFirstRun && TextUtils.isEmpty(UserManagerUtil.getNickName(this))) {
			// 跳转到完善用户信息界面
			startActivity(new Intent(this, AddUserInfoActivity2.class));
			editor.putBoolean("isFirstRun", false);
			// commit writes synchronously, so the flag is saved before finish.
			editor.commit();
		} else {
			// 直接跳转主界面
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// unregisterAllEventHandler removes every registered SMS handler, not only the one added
		// in onCreate.
		super.onDestroy();
		// 注销短信回调
		SMSSDK.unregisterAllEventHandler();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			sensmsButton.setText("重新获取验证码");
			sensmsButton.setClickable(true);
			sensmsButton.setBackgroundColor(Color.parseColor("#4EB84A"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disables the button again on every tick. For example, 45300 ms left shows 45 because
			// of integer division.
			sensmsButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
			sensmsButton.setClickable(false);
			sensmsButton.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
}
