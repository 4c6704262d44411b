package com.lanledor.yixunapp.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.lanledor.yixunapp.netmanager.YXError;
import com.lanledor.yixunapp.ui.activitys.LoginActivity;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;

/**
 * Base for the app's fragments (support library, so pager adapters and getChildFragmentManager work).
 */
public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	protected Gson gson = new Gson();

	/** A name for this screen, e.g. for logs. */
	public abstract String getFragmentName();

	//处理异常状态码, as BaseActivity.requestError; nothing once the fragment has left its activity
	protected void requestError(int error, String msg) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		switch (error) {
			case 0:
			case YXError.ERROR_MSG:
			case YXError.ERROR_NO_NET:
				CommonUtils.Toast(activity, msg);
				break;
			case YXError.ERROR_LGOIN_EXPIRE:
				LogUtils.e(TAG, "requestError ：登陆过期");
				CommonUtils.Toast(activity, "登陆过期，请重新登录");
				CommonUtils.launchActivity(activity, LoginActivity.class);
				break;
			case YXError.ERROR_NO_PERMISSION:
				LogUtils.e(TAG, "requestError ：权限不足");
				CommonUtils.Toast(activity, "对不起，您权限不够");
				break;
		}
	}
}
