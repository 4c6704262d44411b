/*
 * Splash screen that decides where the app opens. onCreate reads the first-open flag, then
 * verifies a stored session with the server if there is network. It then posts a delayed HOME or
 * NEEDLOGIN message to mHandler, which opens the guide, login or main screen and finishes.
 * Alongside this it plays a 1.5 s scale animation on the welcome image, loads chat groups and
 * conversations when the chat SDK is logged in, and downloads the college database file. A
 * successful download sets isFirstRun to false. The animation listener methods are empty, so
 * navigation depends only on the handler messages.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.chat.DemoHXSDKHelper;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends BaseActivity implements Animation.AnimationListener {
	// 跳到主页面
	protected static final int HOME = 1;
	// 需要登陆
	protected static final int NEEDLOGIN = 0;
	// 无网络
	protected static final int NONETWORK = 2;

	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private ImageView img_welcome;
	/**
	 * Set in onCreate before any message is posted, so handleMessage always sees its final value.
	 */
	private boolean firstOpenApp;
	private static final String TAG = "WelcomeActivity";

	/**
	 * 创建一个Handler
	 * 
	 */
	private Handler mHandler = new Handler() {
		// Each message opens one screen and finishes this activity. A first-time user goes to the
		// guide for NEEDLOGIN and for HOME.
		@Override
		public void handleMessage(Message msg) {
			// Left with back during the splash: no screen opens after it.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case NEEDLOGIN:
				if (firstOpenApp) {
					startGuideActivity();
				} else {
					startLoginActivity();
				}
				finish();
				break;

			case HOME:
				if (firstOpenApp) {
					startGuideActivity();
				} else {
					// 如果 UserManagerUtil.getPhone()为空则需要登陆
					if (TextUtils.isEmpty(UserManagerUtil.getPhone(WelcomeActivity.this))) {
						startLoginActivity();
					} else {
						startMainActivity();
					}
					
				}
				
				finish();
				break;

			case NONETWORK:
				startMainActivity();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		img_welcome = (ImageView) findViewById(R.id.welcome_img);

		// The class name is only checked for null or empty; it does not change which preference is
		// read.
		firstOpenApp = isFirstEnter(this, getClass().getName());

		// 0 means no network. Only a toast is shown here and startup continues, so verifyLoginMess
		// takes its no-network branch.
		if (CommonUtils.isNetworkAvailable(this) == 0) {
			CommonUtils.Toast(this, "网络异常，小伙伴请检查一下您的网络");
		}
		
		initData();
		initHX();
		
		//加载学校本地数据库
		initLoadCollegeDB(); 
	}
	
	/**
	 * 加载学校本地数据库,保存在data/data/<包名>/databases/commondb.db
	 */
	private void initLoadCollegeDB() {
		String dbcPath = "data/data/" + getPackageName() + "/databases/commondb.db";
		// The handler runs only after a successful download and marks the first run as done. A
		// failed download leaves the flag unchanged.
		downLoadCollegeDB(this, dbcPath, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//下载成功后 将标志位isFirstRun置为false
				SharedPreferences collegeListSP = getSharedPreferences("share", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = collegeListSP.edit();
				// commit writes the change synchronously before returning.
				edit.putBoolean("isFirstRun", false).commit();
			}
		});
	}
	
	private void downLoadCollegeDB(Context context, String dbPath,
			final Handler handler) {
		HttpUtils collegeDBHttpUtils = new HttpUtils();
		String url = YiXunAPI.GetCommonDb;
		collegeDBHttpUtils.download(url, dbPath, null, new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.i(TAG, "大学列表数据库下载成功" + responseInfo.result.toString());
				
				if(handler!=null){
					// The message code 1 is not read by the receiving handler; any message
					// triggers the flag update.
					handler.sendEmptyMessage(1);
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(TAG, " 大学列表数据库下载失败" + msg + "  " + error.toString());
			}
		});
		
	}

	private void initHX() {
		// Loading the chat data is skipped when the chat SDK has no logged-in user.
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		}
	}

	private void initData() {
		verifyLoginMess(); // 请求个人信息，验证登陆好否

		// Grows the image from 1.0 to 1.1 around a pivot at 20% of its width and height. fillAfter
		// keeps it enlarged after the 1500 ms run.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF,
				0.2f);
		scaleAnimation.setDuration(1500);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(this);
		img_welcome.startAnimation(scaleAnimation);
	}

	/**
	 * 获取活动导航栏 标签
	 */
	private void requestEvntTab() {
		final String urlTag = YiXunAPI.GetActivityCategoryTagList;
		// The response is saved in shared preferences with the URL itself as the key, so it is
		// read back with the same URL.
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, urlTag, null, null, null, new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				SharePrefUtil.saveString(WelcomeActivity.this, urlTag, result);
				LogUtils.i(TAG, "保存活动导航栏标签成功");
			}

			@Override
			public void onError(int error, String msg) {
				requestError(error, msg);
			}
		});
	}

	/**
	 * 验证登陆信息
	 */
	private void verifyLoginMess() {
		String sessionID = UserManagerUtil.getSessionID(this);
		// With no stored session, NEEDLOGIN is posted after 2000 ms, whatever the animation is
		// doing.
		if (!TextUtils.isEmpty(sessionID)) {
			// 用sessionID 来新建用户
			YXManager.getInstance(this).initAccount(sessionID);

			Log.i(TAG, "session id loaded");

			String url = YiXunAPI.VerifyLoginStatu;

			// With network, the verification and tag requests run together. Only the verification
			// callback posts a navigation message.
			if( CommonUtils.isNetworkAvailable(this) != 0){
				// 验证登陆好否
				YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, getCallBack());
				requestEvntTab();
			}else{
				//无网络状态
				mHandler.sendEmptyMessageDelayed(HOME, 2000);
			}

		} else {
			mHandler.sendEmptyMessageDelayed(NEEDLOGIN, 2000);
		}
	}

	/**
	 * 判断是否是第一次开启应用
	 * 
	 * @param context
	 * @param className
	 *            这一次开启的Activity的类名
	 * @return 如果是第一次启动，则返回true，否则返回false
	 */
	private boolean isFirstEnter(Context context, String className) {
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		// A missing value reads as "", so anything other than "false" (ignoring case), including
		// no value at all, counts as a first open.
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_WORLD_READABLE).getString(KEY_GUIDE_ACTIVITY, "");// 取得相应的值，如果没有该值，说明还未写入，用空字符串作为默认值
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private YXObjectCallBack<String> getCallBack() {
		return new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String resultStr) {

				LogUtils.i(TAG, "请求个人信息，验证登录过期,若出现此log，说明登录没有过期");

				// Reaching the main screen takes the server round trip plus 1500 ms.
				mHandler.sendEmptyMessageDelayed(HOME, 1500);
			}

			@Override
			public void onError(int error, String msg) {
				// Any error, including a network failure, sends the user to login, or to the guide
				// on first open.
				mHandler.sendEmptyMessageDelayed(NEEDLOGIN, 1500);
			}
		};
	}

	protected void requestErrorOn(int error, String msg) {
		// Maps -1 to an expired-login message, -2 to the server's own text and 403 to a
		// no-permission message. Other codes are ignored.
		switch (error) {
		case -1:
			LogUtils.e(TAG, "requestError ：登陆过期");
			CommonUtils.Toast(WelcomeActivity.this, "登陆过期，请重新登录");
			break;
		case -2:
			CommonUtils.Toast(WelcomeActivity.this, msg);
			break;
		case 403:
			LogUtils.e(TAG, "requestError ：权限不足");
			CommonUtils.Toast(WelcomeActivity.this, "对不起，您权限不够");
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	private void startGuideActivity() {
		Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
		startActivity(intent);
	}

	private void startLoginActivity() {
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void startMainActivity() {
		Intent main_Intent = new Intent(WelcomeActivity.this, MainActivity.class);
		startActivity(main_Intent);
	}

}
