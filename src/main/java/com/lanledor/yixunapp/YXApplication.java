/*
 * Sets up process-wide state when the app starts and then serves it to the rest of the app.
 * `onCreate` stores the instance in a static field, then starts the third-party SDKs in a fixed
 * order: Alibaba (asynchronous), ShareSDK, the `ACache`, the image loader, the Baidu map and
 * finally the chat helper `hxSDKHelper`. Static fields hold the logged-in `UserModel`, the cache,
 * the media service that the Alibaba callback fills in, and `DisplayImageOptions` that are built
 * on first request. Chat login name, password and logout are passed straight to `hxSDKHelper`.
 * `getInstance` and `getAppContext` return null until `onCreate` has run.
 */
package com.lanledor.yixunapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.baidu.mapapi.SDKInitializer;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.ui.activitys.chat.DemoHXSDKHelper;
import com.lanledor.yixunapp.utils.ACache;
import com.lanledor.yixunapp.utils.Contant;
import com.lanledor.yixunapp.utils.UploadVideoUtils;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Map;

public class YXApplication extends MultiDexApplication {

	/**
	 * Assigned in `onCreate`. Code that runs before that, such as a static initializer touched too
	 * early, sees null.
	 */
	private static YXApplication mInstance;//应用实例，全局使用
	/**
	 * Null until `onCreate` calls `ACache.get`.
	 */
	public static ACache mACache;
	public static int MineMessNum = 0;

	private static DisplayImageOptions userHeadOptions;//用户头像的图像加载参数
	/**
	 * Each of these stays null until its getter below builds it. After that, the getter keeps
	 * returning the same object.
	 */
	private static DisplayImageOptions newsIMGoptions,
			eventIMGoptions,
			categoryTagIMGoptions,
			bigIMGOptions,
			topicIMGOptions,
			circleIMGOptions;

	/**
	 * Static, so `setUserInfo`, `setEmpty` and the getters all share one value across the process,
	 * even though they are instance methods.
	 */
	public static UserModel user = null;//保存用户信息
	public static String currentUserNick = ""; //当前用户nickname
	/**
	 * Created when the class loads, but it is only usable after `onCreate` calls `onInit` on it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();//环信sdk 帮助类
	/**
	 * Set only inside the Alibaba success callback. It stays null while initialization is still
	 * running and remains null if initialization fails.
	 */
	public static MediaService mediaService;

	public static Map<String, Long> map;

	/**
	 * 存储用户信息
	 * @param user
	 */
	public void setUserInfo(UserModel user) {
		// Writing through `this` still sets the static field, so the value is visible to every
		// caller of `getUserInfo`.
		this.user = user;
	}

	/**
	 * 清空用户信息
	 */
	public void setEmpty() {
		this.user = null;
	}

	/**
	 * 获取用户信息
	 * @return
	 */
	public UserModel getUserInfo() {
		return user;
	}

	/**
	 * 用户数据是否为空
	 * @return
	 */
	public boolean isEmpty() {
		// True before any `setUserInfo` call and after `setEmpty`.
		return user == null;
	}

	/**
	 * 获取应用上下文
	 * @return
	 */
	public Context getAppContext() {
		return mInstance;
	}

	public static YXApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because `ShareSDK.initSDK` and `hxSDKHelper.onInit` below receive
		// `mInstance`, and other classes reach the app through `getInstance`.
		mInstance = this;
		// Returns at once; the result arrives later in the callback. The steps after this line
		// therefore run without waiting for `mediaService`.
		initAlibabaSDK();//初始化阿里百川
		ShareSDK.initSDK(mInstance);//初始化ShareSDK
		mACache = ACache.get(this);//初始化ACahce
		// Must run before any screen loads images through `ImageLoader`.
		initImageLoader();//初始化ImageLoader图片下载工具
		SDKInitializer.initialize(getApplicationContext());//初始化百度地图
		hxSDKHelper.onInit(mInstance);//初始化环信
	}

	//初始化阿里百川
	public void initAlibabaSDK() {

		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			@Override
			public void onSuccess() {
				Log.i("YXApplication", "onSuccess");

				// Fetched only after a successful init, so `mediaService` is non-null only from
				// this point on.
				mediaService = AlibabaSDK.getService(MediaService.class);

				QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
				// The recorder session uses the shared duration limit and bitrate, enables
				// importing existing videos, adds the watermark at `WATER_MARK_PATH`, and skips
				// the editor page.
				VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
						.setOutputDurationLimit(Contant.DEFAULT_DURATION_LIMIT)
						.setOutputVideoBitrate(UploadVideoUtils.VIDEOBITTRATE)
						.setHasImporter(true)
						.setWaterMarkPath(Contant.WATER_MARK_PATH)
						.setHasEditorPage(false).build();
				// Registers this configuration for the recording sessions that later use
				// `QupaiService`.
				qupaiService.initRecord(info);
			}

			@Override
			public void onFailure(int code, String msg) {
				// Message and code are joined with no separator. For example, message "fail" with
				// code 10 logs "fail10".
				Log.i("YXApplication", msg+code);
			}
		});
	}

	//获取版本名
	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 当前应用的包名
		String packageName = getPackageName();
		// Stays null if the lookup throws, so callers can get null back.
		String versionName = null;
		try {
			// Flags value 0 asks for no extra package details, only the basic info that includes
			// `versionName`.
			PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	// 初始化ImageLoader图片加载工具
	public void initImageLoader() {
		// The memory cache keeps one size per image, loader threads run at priority 3, and the
		// disk cache is 50*1024*1024 = 52,428,800 bytes. The memory cache is limited to 15 percent
		// of available app memory, and LIFO makes the most recently requested images load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).denyCacheImageMultipleSizesInMemory().threadPriority(3)
				.diskCacheSize(50 * 1024 * 1024).memoryCacheSizePercentage(15)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);
	}

	//获取用户头像的ImageLoader图片加载设置
	public static DisplayImageOptions getUserIMGOptions() {
		// The same default avatar drawable is used while loading, on failure and for an empty URI.
		// Images are decoded as RGB_565 to use half the memory of ARGB_8888.
		if(userHeadOptions == null){
			userHeadOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.userhead_default) // 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.userhead_default) // 设置图片加载或解码过程中发生错误显示的图片
					.showImageForEmptyUri(R.drawable.userhead_default) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return userHeadOptions;
	}

	//获取主页中Banner的ImageLoader图片加载设置
	public static DisplayImageOptions getNewsIMGOptions() {
		if(newsIMGoptions == null){
			// Differs from the avatar options in two ways: separate loading and error drawables,
			// and a 30 ms delay before each load starts.
			newsIMGoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.home_scroll_loading) // 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.home_scroll_error) // 设置图片加载或解码过程中发生错误显示的图片
					.showImageForEmptyUri(R.drawable.home_scroll_error) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.delayBeforeLoading(30) // 下载前的延迟时间
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return newsIMGoptions;
	}

	//获取主页话题分类或圈子tag的ImageLoader图片加载设置
	public static DisplayImageOptions getCategoryTagIMGoptions() {
		// Uses the same drawable for loading, error and empty URI, with disk caching only.
		if(categoryTagIMGoptions == null){
			categoryTagIMGoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ciclebg) // 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.ciclebg) // 设置图片加载或解码过程中发生错误显示的图片
					.showImageForEmptyUri(R.drawable.ciclebg) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return categoryTagIMGoptions;
	}

	//获取 事物/活动 ImageLoader图片加载设置
	public static DisplayImageOptions getEventIMGOptions() {
		if(eventIMGoptions == null){
			// Unlike the other getters here, this one also enables the memory cache, so these
			// images can be shown again without decoding from disk.
			eventIMGoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.home_scroll_loading) // 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.home_scroll_error) // 设置图片加载或解码过程中发生错误显示的图片
					.showImageForEmptyUri(R.drawable.home_scroll_error) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.considerExifParams(true)
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return eventIMGoptions;
	}

	//加载大图
	public static DisplayImageOptions getBigIMGOptions() {
		if(bigIMGOptions == null){
			// Sets no placeholder drawables. Only disk caching, RGB_565 decoding, EXIF handling
			// and sampled scaling apply.
			bigIMGOptions = new DisplayImageOptions.Builder()
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return bigIMGOptions;
	}

	////////////////////////////////////环信使用的/////////////////////////////

	/**
	 * 获取当前登陆用户名
	 *
	 * @return
	 */
	public String getUserName() {
		// Returns the chat account id that `hxSDKHelper` holds, not the `UserModel` kept in
		// `user`.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取当前登陆用户密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 *
	 * @param unbindDeviceToken 是否解绑设备token(使用GCM才有)
	 * @param callback          callback
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Both arguments go straight to `hxSDKHelper`; the logout result is reported through
		// `callback`.
		hxSDKHelper.logout(unbindDeviceToken, callback);

	}
}
