/*
 * Lets a user who has passed the reset check set a new password. A tap on the commit button reads
 * both fields and checks them, and only then posts the password under the session id passed in the
 * intent. On success it shows a toast, opens the login screen and closes this one.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.widget.DialogLoading;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PasswordAgainActivity extends BaseActivity {
	protected static final String TAG = "PasswordAgainActivity";
	private EditText etPassword, etPasswordCommit;
	private Button btnCommit;
	private String password, passwordCommit,phone_code;
	private static String APPKEY = "YOUR_MOB_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_again_password);
		initTitleBar(getResources().getString(R.string.forget_password), "");
		initView();
	}

	private void initView() {
		phone_code=getIntent().getStringExtra("phone_code");
		etPassword = (EditText) findViewById(R.id.edt_password);
		etPasswordCommit = (EditText) findViewById(R.id.et_password_commit);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	// 按钮监听
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_commit:
			boolean passwordOk = judgePassword();
			if(passwordOk){
			postData();
			}
			break;
		default:
			break;
		}
		// Every click is also passed to the base class after the local handling.
		super.onClick(v);
	}

	// 是否校验密码
	private boolean judgePassword() {
		// Checks run in order and stop at the first failure, so only one toast shows: empty
		// password, then empty confirmation, then mismatch. Both values are kept in fields for
		// postData.
		boolean valid = false;
		password = etPassword.getText().toString();
		passwordCommit = etPasswordCommit.getText().toString();
		// 校验密码
		if (TextUtils.isEmpty(password)) {
			CommonUtils.Toast(this,
					getResources().getString(R.string.has_no_password));
		} else if (TextUtils.isEmpty(passwordCommit)) {
			CommonUtils.Toast(this,
					getResources().getString(R.string.commit_password));
		} else if (!password.equals(passwordCommit)) {
			CommonUtils.Toast(this,
					getResources().getString(R.string.Two_input_password));
		} else {
			valid = true;
		}
		return valid;
	}
/**
 * 重设密码，成功后跳转到登录页
 */
	private void postData() {
		String url = YiXunAPI.UpdateUserPassword;
		//保存sessionID
		String sessionID=getIntent().getStringExtra("sessionid");
		// The session id from the intent is applied to the shared request manager before sending,
		// so the POST goes out under that session; without one, the manager is left as it was.
		if(!TextUtils.isEmpty(sessionID))
		YXManager.getInstance(this).initAccount(sessionID);
		Map<String, String> parameters = new HashMap<>();
		// The loading dialog is dismissed in both callbacks.
		final DialogLoading dialog = new DialogLoading(PasswordAgainActivity.this);
		dialog.show();
		parameters.put("password", password);
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.POST, url, parameters,
				new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						Log.i(TAG,result);
						dialog.dismiss();
						CommonUtils.Toast(PasswordAgainActivity.this, getResources().getString(R.string.update_password_success));
						ActivityUtils.launchActivity(PasswordAgainActivity.this, LoginActivity.class);
						// Finishing removes this screen, so Back from the login screen does not
						// return here.
						PasswordAgainActivity.this.finish();
					}

					@Override
					public void onError(int error, String msg) {
						dialog.dismiss();
						// Codes -2, -1 and 3 show the server's message, 1 and 2 show fixed server
						// and network texts, and any other code shows nothing.
						switch (error) {
						case -2:
							CommonUtils.Toast(PasswordAgainActivity.this, msg);
							break;
						case -1:
							CommonUtils.Toast(PasswordAgainActivity.this,
									msg);
							break;
						case 1:// 服务器异常
							CommonUtils.Toast(PasswordAgainActivity.this,
									"服务器异常");
							break;
						case 2:// 客户端网络异常
							CommonUtils.Toast(PasswordAgainActivity.this,
									"客户端网络异常");

							break;
						case 3:
							CommonUtils.Toast(PasswordAgainActivity.this, msg);

							break;
						}
					}
				});
	}

}
