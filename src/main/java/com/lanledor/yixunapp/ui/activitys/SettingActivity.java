/*
 * Settings screen that opens an about dialog, the feedback screen, a cache-clearing prompt, an
 * update check and logout from the rows of fragment_setting. The cache size shown in mRecoverText
 * is worked out off the main thread: each onResume starts a CalcCacheTask, and a confirmed clear
 * starts a ClearCacheTask. Both threads write the shared cacheSize field and post the formatted
 * text to mHandler, which updates the label on the main thread. Logout clears both the in-memory
 * and the stored user before leaving for the login screen.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.AppManager;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.StringUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.lanledor.yixunapp.utils.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 设置页面
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener{

	private Button btnLogout;
	/**
	 * Message.what codes that the worker threads post to mHandler.
	 */
	private static final int CLEAR_CACHE_COMPLETE = 2;
	private static final int CALC_CACHE_COMPLETE = 3;
	/**
	 * Written by both worker threads and formatted with StringUtils.formatSizeStr. It is not reset
	 * before a calculation, so a run that measures nothing reports the last stored value, which is
	 * 0 at first.
	 */
	private double cacheSize = 0;
	private TextView mRecoverText;

	/**
	 * Created on the main thread, so its messages are handled there. Worker threads update
	 * mRecoverText only by posting to it. Only CALC_CACHE_COMPLETE is acted on;
	 * CLEAR_CACHE_COMPLETE matches no case and has no effect.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CALC_CACHE_COMPLETE:
				// msg.obj is the string that the sending thread built with
				// StringUtils.formatSizeStr.
				mRecoverText.setText(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);
		initTitleBar();
		// Must run after setContentView because it looks views up in fragment_setting. onResume
		// relies on the mRecoverText that it assigns.
		initView();

	}

	private void initView() {

		RelativeLayout rlAboutApp = (RelativeLayout) findViewById(R.id.about_app_layout);
		RelativeLayout rlFeedBack = (RelativeLayout) findViewById(R.id.feedback_layout);
		RelativeLayout rlDelCache = (RelativeLayout) findViewById(R.id.clear_cache_layout);
		RelativeLayout rlUpdate = (RelativeLayout) findViewById(R.id.app_update_layout);
		RelativeLayout rlScore = (RelativeLayout) findViewById(R.id.app_score_layout);
		RelativeLayout rlRecommandFriend = (RelativeLayout) findViewById(R.id.recommond_to_friend_layout);
		btnLogout = (Button) findViewById(R.id.logout_btn);

		rlAboutApp.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		rlDelCache.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
		rlScore.setOnClickListener(this);
		// rlScore and rlRecommandFriend also get this listener, but onClick has no case for their
		// ids, so taps on them reach default.
		rlRecommandFriend.setOnClickListener(this);

		mRecoverText = (TextView) findViewById(R.id.tv_recover);
		btnLogout.setOnClickListener(this);

		TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		tvVersionName.setText("当前版本"
				+ YXApplication.getInstance().getVersionName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The placeholder text stays until CalcCacheTask posts its result. A new thread starts on
		// every resume, so coming back to the screen recounts the cache.
		mRecoverText.setText(R.string.cale_caching);
		new CalcCacheTask().start();
	}

	private void refreshLoginBtn() {
		// 显示或隐藏注销按钮
		if (YXApplication.getInstance().isEmpty()) {
			btnLogout.setVisibility(View.GONE);
		} else {
			btnLogout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		// 返回键监听
		findViewById(R.id.tv_back_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView tvTitle = (TextView) findViewById(R.id.title_tv);
		tvTitle.setText("设置");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关于
		case R.id.about_app_layout:
			// The button handler is empty; the dialog closes itself when the button is pressed.
			AlertDialog al = new AlertDialog.Builder(SettingActivity.this)
					.setTitle("豆志APP简介")
					.setMessage(R.string.about_app)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			al.show();
			break;
		// 意见反馈
		case R.id.feedback_layout:
			ActivityUtils.launchActivity(this, FeedBackActivity.class);
			break;
		// 清空缓存
		case R.id.clear_cache_layout:
			// Clearing starts only from the positive button. The label switches to the clearing
			// text first, and the thread's CALC_CACHE_COMPLETE message replaces it.
			new AlertDialog.Builder(SettingActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.info)
					.setMessage(R.string.clear_all_cached)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mRecoverText.setText(R.string.clear_caching);
									new ClearCacheTask().start();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

			break;
		// 检查更新
		case R.id.app_update_layout:
			// 友盟升级
			UmengUpdateAgent.setDefault();
			// With auto popup off, the result goes to the listener below, which opens the update
			// dialog itself for status 0. Status values other than 0–3 show nothing.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(
								SettingActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(SettingActivity.this, "您目前是最新版本", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(SettingActivity.this,
								"为了节省您的流量，请连接WIFI更新", Toast.LENGTH_SHORT)
								.show();
						break;
					case 3: // time out
						Toast.makeText(SettingActivity.this, "检查新版本失败", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
			});
			// Starts the check; the outcome arrives later in onUpdateReturned.
			UmengUpdateAgent.update(this);

			break;
		
		// 注销当前账号
		case R.id.logout_btn:
			// 清空登录信息
			YXApplication.getInstance().setEmpty();
			// 清空本地保存用户信息
			UserManagerUtil.ClearUser(this);
			// Runs after the in-memory and stored user data are cleared. The login screen opens,
			// MainActivity is asked to finish through AppManager, and then this screen finishes.
			CommonUtils.launchActivity(this, LoginActivity.class);
			AppManager.getAppManager().finishActivity(MainActivity.class);
			finish();

			break;
		default:
			break;
		}
	}

	// 清空缓存
	private class ClearCacheTask extends Thread {
		@Override
		public void run() {
			// 清除app缓存
			if (Utils.isExternalMediaMounted()) {
				// The app's internal cache folder is deleted only when
				// Utils.isExternalMediaMounted() returns true. The external cache folder is
				// checked separately below.
				String cachePath = getCacheDir().toString();
				Utils.deleteFiles(cachePath);
			}

			// 清除外部存储缓存
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = getExternalCacheDir();
				// getExternalCacheDir() can return null when external storage is not available, so
				// it is checked before use.
				if (file != null && file.exists()) {
					String sdCachePate = file.getAbsolutePath();
					Utils.deleteFiles(sdCachePate);
				}
			}

			mHandler.sendEmptyMessage(CLEAR_CACHE_COMPLETE);
			// After deletion the size is set to 0 rather than measured again, so the label shows
			// StringUtils.formatSizeStr(0).
			cacheSize = 0;
			Message msg = mHandler.obtainMessage(CALC_CACHE_COMPLETE,
					StringUtils.formatSizeStr(cacheSize));
			mHandler.sendMessage(msg);

			super.run();
		}
	}

	// 计算缓存
	private class CalcCacheTask extends Thread {
		@Override
		public void run() {
			// 计算app缓存大小
			if (Utils.isExternalMediaMounted()) {
				// The internal size replaces cacheSize and the external size is added to it. If
				// the media check fails, neither is measured and the earlier cacheSize is posted.
				String cachePath = getCacheDir().toString();
				cacheSize = Utils.calculateFileSize(cachePath);

				// 计算外部存储缓存大小
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = getExternalCacheDir();
					if (file != null && file.exists()) {
						String sdCachePate = file.getAbsolutePath();
						cacheSize += Utils.calculateFileSize(sdCachePate);
					}
				}
			}

			Message msg = mHandler.obtainMessage(CALC_CACHE_COMPLETE,
					StringUtils.formatSizeStr(cacheSize));
			mHandler.sendMessage(msg);

			super.run();
		}
	}

}
