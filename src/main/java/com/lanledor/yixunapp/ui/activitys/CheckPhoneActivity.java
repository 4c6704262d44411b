/*
 * Runs a two-step phone check on one screen. First it asks the SMS SDK for a code, then it sends
 * the phone and code to the server's CheckPhone call. SDK callbacks are re-posted through a
 * Handler onto the UI thread. A 60-second timer controls the get-code button: clicking disables
 * it, and either the timer's end or a send error enables it again. After the server accepts, the
 * phone is stored, and the overridable onPhoneBound decides where to go next; BandPhoneActivity
 * overrides it to show a toast and finish.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone after a login that brought none (extra "third_auth" = "true" after a third-party
 * login): SMS code, CheckPhone, then on to complete the profile or to main as LoginFragment does.
 */
@SuppressLint("HandlerLeak")
public class CheckPhoneActivity extends BaseActivity {
	/**
	 * The same app key is given to SMSSDK.initSDK and sent with the bind request.
	 */
	private static final String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static final String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private EditText etPhone, etCode;
	private Button btnGetCode;
	private EventHandler eventHandler;
	private CountDownTimer timer;
	/**
	 * This holds the "third_auth" extra, which may be null. It is read in onCreate before
	 * initTitle so subclasses can use it, and onPhoneBound passes it on when it equals "true".
	 */
	protected String thirdAuth;

	/**
	 * The Handler is created while the activity is constructed, so it is bound to that thread's
	 * Looper, the UI thread. Toasts and button changes in handleMessage therefore run there.
	 * msg.arg1 carries the SDK result, and msg.what the event, which is not checked.
	 */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == SMSSDK.RESULT_COMPLETE) {
				CommonUtils.Toast(CheckPhoneActivity.this, getString(R.string.send_code));
			} else if (msg.arg1 == SMSSDK.RESULT_ERROR) {
				String des = null;
				try {
					// The SDK error's message is read as JSON and its "detail" field is used. If
					// it is not JSON, the exception is swallowed, des stays null, and the generic
					// text is shown.
					des = new JSONObject(((Throwable) msg.obj).getMessage()).optString("detail");
				} catch (Exception e) {
				}
				CommonUtils.Toast(CheckPhoneActivity.this, TextUtils.isEmpty(des) ? "验证码发送失败" : des);
				// CountDownTimer.cancel does not call onFinish, so onFinish is called by hand.
				// That re-enables the button at once instead of leaving it disabled for the rest
				// of the minute.
				timer.cancel();
				timer.onFinish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_phone);
		thirdAuth = getIntent().getStringExtra("third_auth");
		initTitle();
		etPhone = (EditText) findViewById(R.id.edt_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		btnGetCode = (Button) findViewById(R.id.btn_getcheckcode);
		btnGetCode.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		SMSSDK.initSDK(getApplicationContext(), APPKEY, APPSECRET);
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Packs the event into what, the result into arg1 and the data into obj. This is
				// the layout handleMessage reads.
				smsHandler.obtainMessage(event, result, 0, data).sendToTarget();
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
		// The timer runs for 60000 ms with a tick every 1000 ms, and the label uses integer
		// division. For example, 59400 ms left shows "59秒后可重新发送".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
			}

			@Override
			public void onFinish() {
				btnGetCode.setEnabled(true);
				btnGetCode.setText("获取验证码");
			}
		};
	}

	/** Back returns to login: the login is not complete without a phone. */
	protected void initTitle() {
		initTitleBar("绑定手机号", "", "true");
	}

	@Override
	public void onClick(View v) {
		// Both buttons apply the same empty and format checks, in order, before either action
		// runs. Clicks from any other view are ignored.
		String phone = etPhone.getText().toString().trim();
		if (v.getId() != R.id.btn_getcheckcode && v.getId() != R.id.btn_next) {
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			CommonUtils.Toast(this, getString(R.string.no_phone));
		} else if (!CommonUtils.isMobileNO(phone)) {
			CommonUtils.Toast(this, getString(R.string.phone_error));
		} else if (v.getId() == R.id.btn_getcheckcode) {
			// The button is disabled and the timer started before the request goes out. A second
			// tap therefore cannot ask for another code until the timer ends or the error path
			// re-enables it.
			btnGetCode.setEnabled(false);
			timer.start();
			// The code is always requested with country code "86", so the check covers only
			// numbers that CommonUtils.isMobileNO accepts.
			SMSSDK.getVerificationCode("86", phone);
		} else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
			CommonUtils.Toast(this, getString(R.string.input_code));
		} else {
			bindPhone(phone, etCode.getText().toString().trim());
		}
	}

	private void bindPhone(final String phone, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("appkey", APPKEY);
		// When a session is stored, it is loaded into YXManager before the request so that the
		// CheckPhone call is made as the logged-in account.
		String sid = UserManagerUtil.getSessionID(this);
		if (!TextUtils.isEmpty(sid)) {
			YXManager.getInstance(this).initAccount(sid);
		}
		// The dialog is closed on the success path and on the error path, so it never outlives the
		// request.
		showProgressDialog();
		YXManager.getInstance(this).sendRequest(YiXunAPI.CheckPhone, params, new YXObjectCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				closeProgressDialog();
				// The phone is written to preferences first. The in-memory user is updated only
				// when YXApplication holds one, and only then does onPhoneBound run.
				UserManagerUtil.savePhone(CheckPhoneActivity.this, phone);
				if (!YXApplication.getInstance().isEmpty()) {
					YXApplication.getInstance().getUserInfo().setPhone(phone);
				}
				onPhoneBound(phone);
			}

			@Override
			public void onError(int error, String msg) {
				closeProgressDialog();
				requestError(error, msg);
			}
		});
	}

	/** Goes on as LoginFragment.doneLogin does once a phone is stored. */
	protected void onPhoneBound(String phone) {
		SharedPreferences sp = getSharedPreferences("share", MODE_PRIVATE);
		Intent intent;
		// The profile screen opens only on a first run when no city is stored. Otherwise, or once
		// is_first_run has been cleared, the flow goes straight to MainActivity.
		if (sp.getBoolean("is_first_run", true) && TextUtils.isEmpty(UserManagerUtil.getCity(this))) {
			intent = new Intent(this, AddUserInfoActivity2.class);
			intent.putExtra("phone_number", phone);
			if ("true".equals(thirdAuth)) {
				intent.putExtra("third_auth", "true");
			}
			// commit writes the flag synchronously before the next screen starts, so a later login
			// goes to MainActivity.
			sp.edit().putBoolean("is_first_run", false).commit();
		} else {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("phone", phone);
		}
		// Both destinations get the stored session id, login name and user id. The user id is
		// passed as a String, so readers must use getStringExtra.
		intent.putExtra("sessionid", UserManagerUtil.getSessionID(this));
		intent.putExtra("loginName", UserManagerUtil.getLoginName(this));
		intent.putExtra("user_id", String.valueOf(UserManagerUtil.getUserID(this)));
		startActivity(intent);
		// Finishing removes this screen, so Back from the next screen does not return to the phone
		// check.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks to the destroyed button. Unregistering stops the SDK
		// from delivering events to this activity's handler after destroy.
		timer.cancel();
		SMSSDK.unregisterEventHandler(eventHandler);
	}
}
