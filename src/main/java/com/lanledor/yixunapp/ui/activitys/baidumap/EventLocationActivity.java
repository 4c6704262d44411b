package com.lanledor.yixunapp.ui.activitys.baidumap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;

/**
 * Extras "EventAddress" and "is_location". With is_location false it shows the address like
 * GeoCoderDemo; with true the user types and searches a place, and "确定" leaves it in
 * SharePrefUtil under PICKED_ADDRESS (the launcher starts this without a result) and in the result
 * extra "EventAddress".
 */
public class EventLocationActivity extends GeoCoderDemo {
	public static final String PICKED_ADDRESS = "picked_event_address";

	private EditText edtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("is_location", false)) {
			initTitleBar("活动地点", "");
			return;
		}
		initTitleBar("选择活动地点", "确定");
		tvAddress.setVisibility(View.GONE);
		findViewById(R.id.ll_location_search).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_location_search).setOnClickListener(this);
		edtAddress = (EditText) findViewById(R.id.edt_location_address);
		edtAddress.setText(getIntent().getStringExtra("EventAddress"));
	}

	@Override
	public void onClick(View v) {
		if (edtAddress == null) {
			return;
		}
		String address = edtAddress.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_location_search:
			search(null, address);
			break;
		case R.id.tv_right:
			if (TextUtils.isEmpty(address)) {
				CommonUtils.Toast(this, "请选择活动地点");
				return;
			}
			SharePrefUtil.saveString(this, PICKED_ADDRESS, address);
			setResult(RESULT_OK, new Intent().putExtra("EventAddress", address));
			finish();
			break;
		}
	}
}
