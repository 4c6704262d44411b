package com.lanledor.yixunapp.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.utils.CommonUtils;

/**
 * Feedback from Settings. The app has no feedback endpoint, so "发送" hands the text to an app
 * of the user's choice (mail, messages) and closes.
 */
public class FeedBackActivity extends BaseActivity {
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitleBar("意见反馈", "发送");
		etContent = (EditText) findViewById(R.id.edt_feedback);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tv_right) {
			return;
		}
		String content = etContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			CommonUtils.Toast(this, "请输入反馈内容");
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 意见反馈");
		send.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(send, "发送反馈"));
		finish();
	}
}
