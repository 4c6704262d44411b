package com.lanledor.yixunapp.ui.activitys;

import com.lanledor.yixunapp.utils.CommonUtils;

/**
 * Changes the bound phone from the profile screens: SMS code and CheckPhone as
 * CheckPhoneActivity, then back to the caller.
 */
public class BandPhoneActivity extends CheckPhoneActivity {

	@Override
	protected void initTitle() {
		initTitleBar("更换手机号", "");
	}

	@Override
	protected void onPhoneBound(String phone) {
		CommonUtils.Toast(this, "手机号已绑定：" + phone);
		finish();
	}
}
