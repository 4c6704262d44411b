/*
 * Verifies a phone number by SMS code before a password reset. The get-code button checks the
 * phone, asks SMSSDK to send a code to country code 86 and starts a TimeCount that keeps the
 * button locked for 60 seconds. SMSSDK reports results to eventHandler, which packs them into a
 * Message for mHandler; mHandler shows a toast on success, or shows the error detail and resets
 * the countdown. The next button checks the phone and code, then posts them with the app key to
 * the server. On success it stores the phone in the cached user and opens PasswordAgainActivity
 * with the code and session id.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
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

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.widget.DialogLoading;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ForgetPasswordActivity 
 * @Description: 忘记密码
 */
@SuppressLint("HandlerLeak")
public class ForgetPasswordActivity extends BaseActivity {
	
	/**
	 * Total lock time of the get-code button in milliseconds; with TIMES it gives a tick about
	 * once a second.
	 */
	private static final int TIME_COUNT = 60000;          //设置初始时间 60s
	private static final int TIMES = 1000;               //每隔1s更新一次
	/**
	 * Created in initRegisterSMS, so requestCode depends on onCreate having run both init steps.
	 */
	private TimeCount timer;
	private EditText etPhone , etCode ;
	private Button btnGetCode , btnNext;
	/**
	 * Refilled by judgePhone and judgeCode on each click, then read by requestCode, postPhoneCode
	 * and its success callback.
	 */
	private String mobiles , code ;
	private boolean phoneOk = false;

	protected static final String TAG = "ForgetPasswordActivity";
	/**
	 * Used both to initialise SMSSDK and as the "appkey" parameter of the server verification
	 * request.
	 */
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private EventHandler eventHandler;
   
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		initRegisterSMS();
	}
	
	
	private void initView() {
		SMSSDK.initSDK(getApplicationContext(), APPKEY, APPSECRET);
		initTitleBar(getResources().getString(R.string.verify_phone), "");
		etPhone = (EditText) findViewById(R.id.edt_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		btnGetCode = (Button) findViewById(R.id.btn_getcheckcode);
		btnGetCode.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	//注册SMS事件监听类
	private void initRegisterSMS() {
		eventHandler = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				super.afterEvent(event, event, data);
				// The event goes in arg1, the result in arg2 and the payload in obj; handleMessage
				// reads back the same slots.
				Message msg = Message.obtain();
				msg.arg1 = event;
				msg.arg2  = result;
				msg.obj  = data;
				// Handing off to mHandler runs the toasts and button changes on the looper
				// mHandler was created with, which is the activity's thread.
				mHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eventHandler);
		//设置1分钟
		timer = new TimeCount(TIME_COUNT, TIMES);
	}
	
	
	

	@Override
	public void onClick(View v) {
		// The phone is checked before the switch, so every click routed here reads the phone field
		// and may show a phone error toast.
		boolean isMoblies = judgePhone();
		switch (v.getId()) {
		case R.id.btn_next:
			// If the phone or the code is invalid, the method returns before super.onClick, so the
			// base class sees the next click only when the input is valid.
			if (isMoblies) {
				boolean hasCode = judgeCode();
				if (hasCode) {
					if (!TextUtils.isEmpty(code)) {
						postPhoneCode();
					}
					break;
				}
			}
			return;
		case R.id.btn_getcheckcode:
			if (isMoblies) {
				requestCode();
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	
	
   
	//判断号码是否正确
	private boolean judgePhone() {
		// The trimmed value is kept in mobiles, which the request and verify steps reuse.
		mobiles = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(mobiles)) {
			CommonUtils.Toast(this, getResources().getString(R.string.no_phone));
		} else {
			if (CommonUtils.isMobileNO(mobiles)) {
				return true;
			} else {
				CommonUtils.Toast(this, getResources().getString(R.string.phone_error));
			}
				
		}
		return false;
	}
	
	//判断验证码是否为空
	private boolean judgeCode() {
		code = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			CommonUtils.Toast(this, getResources().getString(R.string.input_code));
			return false;
		}
		return true;
	}
	
	
	//请求验证码
	private void requestCode() {
		if (null != mobiles && !"".equals(mobiles)) {
			// Country code 86 is fixed; the send result arrives later through eventHandler.
			SMSSDK.getVerificationCode("86", mobiles);
			timer.start();
			// Locks the button at once; onTick keeps it locked until onFinish unlocks it.
			btnGetCode.setClickable(false);
		}
	}
	
	
	// 提交手机验证码
	private void postPhoneCode() {
		// The code is checked by the app's own server, with keys appkey, phone and code.
		Map<String, String> params = new HashMap<>();
		params.put("appkey", APPKEY);
		params.put("phone", mobiles);
		params.put("code", code);

		String url = YiXunAPI.VerifySmsCode;
		final DialogLoading dialog = new DialogLoading(this);
		dialog.show();

		YXManager.getInstance(this).sendRequest(url, params, new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i(TAG, result);
				dialog.dismiss();
				phoneOk = true;
				//存储手机号码
				if (!YXApplication.getInstance().isEmpty()) {
					YXApplication.getInstance().getUserInfo().setPhone(mobiles);
					UserManagerUtil.saveUser(ForgetPasswordActivity.this, YXApplication.getInstance().getUserInfo());
				}
			
				try {
					// The response must be JSON with a sessionid; if parsing fails, the stack
					// trace is printed and the screen stays open with the dialog already closed.
					JSONObject json = new JSONObject(result);
					String sessionid = json.getString("sessionid");
					// Passes code and sessionid to the next screen; finish then removes this
					// screen from the back stack.
					ActivityUtils.launchActivity(ForgetPasswordActivity.this, PasswordAgainActivity.class, code, sessionid);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		
			}

			@Override
			public void onError(int error, String msg) {
				dialog.dismiss();
				requestError(error, msg);
				// Unlocks get-code so the user can request a new code after a failed verification.
				btnGetCode.setClickable(true);
			}
		});
	}

	
	

	// 计时器
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Also called directly from mHandler on SMS errors, to put the button back in its
			// retry state at once.
			btnGetCode.setText("重新获取验证码");
			btnGetCode.setClickable(true);
			btnGetCode.setBackgroundColor(Color.parseColor("#4EB84A"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCode.setBackgroundColor(Color.parseColor("#B6B6D8"));
			btnGetCode.setClickable(false);
			// For example, 45300 ms remaining shows 45.
			btnGetCode.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
	
	
	  private Handler mHandler = new Handler() { 
		  //handleMessage为处理消息的方法 
		  @Override
		  public void handleMessage(Message msg) { 
			  int event = msg.arg1; 
			  int result = msg.arg2; 
			  Object data = msg.obj; 
			  // Result values other than complete and error are ignored.
			  if (result == SMSSDK.RESULT_COMPLETE) { 
				  if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					  CommonUtils.Toast(ForgetPasswordActivity.this, getResources().getString(R.string.send_code));
				  } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					  CommonUtils.Toast(ForgetPasswordActivity.this, getResources().getString(R.string.send_code_success) + data); 
				  } 
			  } else if (result == SMSSDK.RESULT_ERROR) {
					 //验证码错误信息
					try {
						((Throwable) data).printStackTrace();
						Throwable throwable = (Throwable) data;
						// The SDK error message is parsed as JSON; a status above 0 with a
						// non-empty detail is shown as a toast, while anything unparsable is shown
						// silently as nothing.
						JSONObject object = new JSONObject(throwable.getMessage());
						String des = object.optString("detail"); //错误描述
						int status = object.optInt("status"); //错误代码
						if (status > 0 && !TextUtils.isEmpty(des)) {
							CommonUtils.Toast(ForgetPasswordActivity.this, des);
							return;
						}
					} catch (Exception e) {
						// 错误信息无法解析时不提示
					} finally {
						// The finally block runs even after the return above, so every SDK error
						// cancels the countdown and unlocks the button.
						timer.cancel();
						timer.onFinish();
					}
					
			  }
		  }
	  };
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SMSSDK from delivering events to this activity's handler after it is
		// destroyed.
		SMSSDK.unregisterEventHandler(eventHandler);
	}
}
