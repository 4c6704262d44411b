/*
 * Lets the user report an item. onCreate reads the item id and its ReportObj kind from the
 * launching intent, then binds the checkbox list. When the view with id tv_right is clicked,
 * submitReport turns the checked boxes into a single numeric report type. It sends infoId,
 * infotype and reporttype to the ReportInfo endpoint through YXManager, and a successful reply
 * shows a thank-you toast and closes the screen.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.widget.TouchCheckBox;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能：举报活动
 */
public class ReportActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String INFOID = "INFOID";
	public static final String INFOSTYLE = "INFOSTYLE";
	protected static final String TAG = "ReportActivity";
	private EditText edtReportContent;
	private TouchCheckBox cbAd;
	private TouchCheckBox cbSex;
	private TouchCheckBox cbGov;
	private TouchCheckBox cbHead;
	private TouchCheckBox cbSwindle;
	private TouchCheckBox cbTerror;
	private TouchCheckBox cbGamble;
	private TouchCheckBox cbAttackself;
	private TouchCheckBox cbDefame;
	private TouchCheckBox cbOthers;

	private String infoID;

	/**
	 * Kind of item being reported; the server receives the int value, not the constant name.
	 */
	public static enum ReportObj {
		POST(1),
		EVENT(2),
		TOPIC(3),
		User(4);
		private int value;

		private ReportObj(int value) {
			this.value = value;

		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns the numeric value as text, so reportObj.toString() in submitReport sends "2" for
		 * EVENT rather than "EVENT".
		 */
		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}

	private ReportObj reportObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initIntentDate();
		initTitleBar("举报内容", "提交");
		initView();
	}

	/**
	 * Both extras are cast directly, so the caller must put a String under INFOID and a ReportObj
	 * under INFOSTYLE.
	 */
	private void initIntentDate() {
		infoID = (String) getIntent().getSerializableExtra(INFOID);
		reportObj = (ReportObj) getIntent().getSerializableExtra(INFOSTYLE);
	}

	protected void initView() {
		edtReportContent = (EditText) findViewById(R.id.edt_report);
		cbAd = (TouchCheckBox) findViewById(R.id.cb_advertisement);
		cbSex = (TouchCheckBox) findViewById(R.id.cb_sex);
		cbGov = (TouchCheckBox) findViewById(R.id.cb_government);
		cbHead = (TouchCheckBox) findViewById(R.id.cb_head);
		cbSwindle = (TouchCheckBox) findViewById(R.id.cb_swindle);
		cbTerror = (TouchCheckBox) findViewById(R.id.cb_terror);
		cbGamble = (TouchCheckBox) findViewById(R.id.cb_gamble);
		cbAttackself = (TouchCheckBox) findViewById(R.id.cb_attackself);
		cbDefame = (TouchCheckBox) findViewById(R.id.cb_defame);
		cbOthers = (TouchCheckBox) findViewById(R.id.cb_others);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 提交举报的内容
	 */
	private void submitReport() {
		// Zero means nothing is checked. The checks run in order and each one overwrites the last,
		// so only one type is sent and the highest-numbered checked box wins: with advertisement
		// (1) and gambling (7) both checked, reportType ends at 7.
		int reportType = 0;
		if (cbAd.isChecked()) {
			reportType = 1;
		}
		if (cbSex.isChecked()) {
			reportType = 2;
		}
		if (cbGov.isChecked()) {
			reportType = 3;
		}
		if (cbHead.isChecked()) {
			reportType = 4;
		}
		if (cbSwindle.isChecked()) {
			reportType = 5;
		}
		if (cbTerror.isChecked()) {
			reportType = 6;
		}
		if (cbGamble.isChecked()) {
			reportType = 7;
		}
		if (cbAttackself.isChecked()) {
			reportType = 8;
		}
		if (cbDefame.isChecked()) {
			reportType = 9;
		}
		if (cbOthers.isChecked()) {
			reportType = 10;
		}

		// Returns before any request when no box is checked, and the screen stays open.
		if (reportType == 0) {
			CommonUtils.Toast(ReportActivity.this, "请您至少选择一个类型提交，谢谢");
			return;
		}

		String url = YiXunAPI.ReportInfo;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("infoId", infoID);
		parameters.put("infotype", reportObj.toString());
		parameters.put("reporttype", reportType + "");

		YXManager.getInstance(this).sendRequest(url, parameters,
				new YXObjectCallBack<String>() {

			@Override
			public void onError(int error, String msg) {
				requestError(error, msg);
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.d(TAG, "举报成功!!!" + result);
				CommonUtils.Toast(ReportActivity.this, "已提交，谢谢您的支持");
				// The screen closes only after the server accepts the report; on an error
				// requestError handles it and the user stays here to try again.
				finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_right:
			submitReport();
			break;

		default:
			break;
		}
	}

}
