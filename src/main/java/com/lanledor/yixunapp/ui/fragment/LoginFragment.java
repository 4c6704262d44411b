/*
 * Handles the login screen: a username and password login, plus third-party login through ShareSDK
 * for Weibo, QQ and WeChat. A tap either posts the entered credentials, or authorizes a platform
 * whose callbacks are forwarded to mHandler and then posted as a unionid plus profile fields. Both
 * paths store the returned UserModel, start the chat SDK login and call doneLogin. doneLogin
 * downloads a personal database and then a common database, one after the other. It then opens the
 * phone check, the profile form or the main screen, and finishes the host activity. The static
 * dBdialog is shared between the two download methods, so they must run in that order.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.AddUserInfoActivity2;
import com.lanledor.yixunapp.ui.activitys.CheckPhoneActivity;
import com.lanledor.yixunapp.ui.activitys.ForgetPasswordActivity;
import com.lanledor.yixunapp.ui.activitys.MainActivity;
import com.lanledor.yixunapp.ui.activitys.SignUpActivity;
import com.lanledor.yixunapp.ui.widget.CustomProgress;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click listener, ShareSDK action listener and share-content callback, so
 * every button tap and every platform callback comes back into this class.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener,
		PlatformActionListener, ShareContentCustomizeCallback {
	private static final String TAG = "LoginFragment";
	private Context context;
	private Button log_btn;
	private Button btnShareTest, btnShareTestQQ, btnShareTestWeiXin;
	/**
	 * Static fields, so they hold the views of the last fragment instance that was inflated, not
	 * of a particular one.
	 */
	private static EditText ed_username;
	private static EditText ed_password;
	private TextView tx_forgetpassword;
	private ImageView close, back_log;
	private TextView tvSignUp;
	/**
	 * Progress dialog created by downLoadDB and dismissed later by either download callback;
	 * static so the static downLoadDB can assign it.
	 */
	protected static Dialog dBdialog;

	/**
	 * Backed by the private "auth" preferences file; only the is_auth flag is read and written
	 * here.
	 */
	private SharedPreferences preferences;
	/**
	 * Created in onCreateView; ShareSDK callbacks post to it so the login work runs on the thread
	 * that created it.
	 */
	private Handler mHandler;
	private boolean isAuth;
	/********************* 登陆页面第三方登陆按钮 ****************************/
	private ImageView ivLoginWeiBo;
	private ImageView ivLoginQQ;
	private ImageView ivLoginWeiXin;
	private Platform mPlatfrom;
	/**
	 * Message codes for mHandler: 1 is an existing valid authorization, 2 and 3 end with a toast,
	 * and 4 carries fresh profile data.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Set to 0, 1 or 2 by the Weibo, QQ and WeChat buttons before authorize; MSG_AUTH_COMPLETE
	 * reads it to choose the cache key.
	 */
	public static int whichName;
	/**
	 * True after the account button and false after any third-party button; doneLogin adds the
	 * third_auth extra only when this is false.
	 */
	private boolean isNomarlLogin;// 是不是普通方式登陆

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded in onCreate, before any click can reach authorize, which reads it.
		preferences = getActivity().getSharedPreferences("auth",
				getActivity().MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		context = view.getContext();

		log_btn = (Button) view.findViewById(R.id.logging_btn);
		log_btn.setOnClickListener(this);

		tx_forgetpassword = (TextView) view
				.findViewById(R.id.tx_forgetpassword);
		tx_forgetpassword.setOnClickListener(this);
		tvSignUp = (TextView) view.findViewById(R.id.tv_signup);
		tvSignUp.setOnClickListener(this);

		ed_username = (EditText) view.findViewById(R.id.edt_username);
		ed_password = (EditText) view.findViewById(R.id.edt_userpassword);
		/**
		 * 第三方登陆按钮
		 */
		ivLoginWeiBo = (ImageView) view.findViewById(R.id.img_weibo_login);
		ivLoginQQ = (ImageView) view.findViewById(R.id.img_qq_login);
		ivLoginWeiXin = (ImageView) view.findViewById(R.id.img_weixin_login);

		ivLoginWeiBo.setOnClickListener(this);
		ivLoginQQ.setOnClickListener(this);
		ivLoginWeiXin.setOnClickListener(this);

		// Messages come from authorize (code 1) and from the PlatformActionListener callbacks
		// (codes 2 to 4); every code other than these four is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_USERID_FOUND: {
					// Converts the name to an id and back to get the Platform instance. res is
					// null here, so Authentication sends only device and unionid.
					int id = ShareSDK.platformNameToId(String.valueOf(msg.obj));
					mPlatfrom = ShareSDK.getPlatform(ShareSDK
							.platformIdToName(id));
					Authentication(mPlatfrom.getDb().getUserId(),
							mPlatfrom.getName(), null);
				}
					break;
				case MSG_AUTH_ERROR: {
					if (getActivity() != null) {
						CommonUtils.Toast(getActivity(), "授权失败");
					}
				}
					break;
				case MSG_AUTH_CANCEL: {
					if (getActivity() != null) {
						CommonUtils.Toast(getActivity(), "已取消授权");
					}
				}
					break;
				case MSG_AUTH_COMPLETE: {
					// onComplete packs the platform name at index 0 and the profile map at index
					// 1.
					Object[] objs = (Object[]) msg.obj;
					String platform = (String) objs[0];
					int id = ShareSDK.platformNameToId(String.valueOf(platform));
					mPlatfrom = ShareSDK.getPlatform(ShareSDK
							.platformIdToName(id));
					HashMap<String, Object> res;
					// Stores the platform name under the key of the platform picked by the last
					// button tap; any other whichName value stores nothing.
					if (LoginFragment.whichName == 0) {
						YXApplication.mACache.put(SinaWeibo.NAME, platform);
					} else if (LoginFragment.whichName == 1) {
						YXApplication.mACache.put(QQ.NAME, platform);
					} else if (LoginFragment.whichName == 2) {
						YXApplication.mACache.put(Wechat.NAME, platform);
					}
					res = (HashMap<String, Object>) objs[1];
					Authentication(mPlatfrom.getDb().getUserId(),
							mPlatfrom.getName(), res);

				}
					break;
				default:
					break;
				}
			}
		};
		return view;
	}

	/**
	 * Builds the form for one platform's login endpoint, always with device and, once a URL is
	 * chosen, unionid. The profile fields are added only when res is non-null.
	 */
	protected void Authentication(final String userId, String name,
			HashMap<String, Object> res) {
		String url = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device", "android");
		// The platform name picks both the URL and the keys read from res. Weibo uses screen_name,
		// profile_image_url, location and gender; QQ and WeChat use nickname with separate
		// province and city fields.
		if (name.equals(SinaWeibo.NAME)) {
			url = YiXunAPI.LoginByWeibo;
			if (res != null) {
				params.put("nickName", String.valueOf(res.get("screen_name")));
				params.put("headimgurl",
						String.valueOf(res.get("profile_image_url")).trim());
				// Splits at the first space, so "Guangdong Guangzhou" gives province "Guangdong"
				// and city "Guangzhou". A location without a space sends neither field. A missing
				// key becomes the text "null" through String.valueOf.
				String result = String.valueOf(res.get("location"));
				int index = result.indexOf(" ");
				if (index != -1) {
					String resultProvince = result.substring(0, index);
					String resultCity = result.substring(index + 1,
							result.length());
					params.put("province", resultProvince);
					params.put("city", resultCity);
				}
				String sex;
				// Weibo reports "m" or "f"; any other value, including a missing one that reads as
				// "null", maps to "0".
				if ("m".equals(String.valueOf(res.get("gender")))) {
					sex = "1";
				} else if ("f".equals(String.valueOf(res.get("gender")))) {
					sex = "2";
				} else {
					sex = "0";
				}
				params.put("sex", sex);// 男：1，女：2，保密：0
			}
		} else if (name.equals(QQ.NAME)) {
			url = YiXunAPI.LoginByQQ;
			if (res != null) {
				params.put("nickName", String.valueOf(res.get("nickname")));
				params.put("headimgurl",
						String.valueOf(res.get("figureurl_qq_1")).trim());
				params.put("province", String.valueOf(res.get("province")));
				String sex;
				if ("男".equals(String.valueOf(res.get("gender")))) {
					sex = "1";
				} else if ("女".equals(String.valueOf(res.get("gender")))) {
					sex = "2";
				} else {
					sex = "0";
				}
				params.put("sex", sex);// 男：1，女：2，保密：0
				params.put("city", String.valueOf(res.get("city")));
			}
		} else if (name.equals(Wechat.NAME)) {
			url = YiXunAPI.LoginByWechat;
			if (res != null) {
				params.put("nickName", String.valueOf(res.get("nickname")));
				params.put("headimgurl",
						String.valueOf(res.get("headimgurl")).trim());
				params.put("province", String.valueOf(res.get("province")));
				String sex;
				if ("男".equals(String.valueOf(res.get("sex")))) {
					sex = "1";
				} else if ("女".equals(String.valueOf(res.get("sex")))) {
					sex = "2";
				} else {
					sex = "0";
				}
				params.put("sex", sex);// 男：1，女：2，保密：0
				params.put("city", String.valueOf(res.get("city")));
			}
		}

		// A URL is set only for the three known platform names, so any other name sends no request
		// and shows no dialog.
		if (url != null) {
			params.put("unionid", userId);

			if (getActivity() != null) {
				final Dialog dialog = CustomProgress.show(getActivity(),
						"正在登录...", true, null);
				dialog.show();

				// On success the response is parsed into a UserModel and its fields are saved one
				// by one. On error the dialog is closed and requestError from the base class
				// handles the code.
				YXManager.getInstance(getActivity()).sendRequest(url, params,
						new YXObjectCallBack<String>() {
							@Override
							public void onSuccess(String resultStr) {
								if (resultStr == null) {
									LogUtils.e(TAG,
											"onSuccess()--->>>resultStr is Null");
									CommonUtils.Toast(getActivity(), "登录失败，请稍后再重试");
									dialog.dismiss();
									return;
								}
								// gson comes from BaseFragment; a response that does not fit
								// UserModel fails here, before any field is saved.
								UserModel userModel = gson.fromJson(resultStr,
										new TypeToken<UserModel>() {
										}.getType());
								Log.i(TAG, "第三方登录成功!!!" + resultStr);
								dialog.dismiss();
								/**
								 * 存储用户信息
								 */
								YXApplication.getInstance().setUserInfo(
										userModel);
								UserManagerUtil.saveCollegeName(getActivity(),
										userModel.getCollegeName());
								UserManagerUtil.saveProvinces(getActivity(),
										userModel.getProvince());
								UserManagerUtil.saveCity(getActivity(),
										userModel.getCity());
								/**
								 * 存储大学分院名称
								 */
								UserManagerUtil.saveAcademyName(getActivity(),
										userModel.getAcademyName());
								/**
								 * 存储大学专业名称
								 */
								UserManagerUtil.saveProfName(getActivity(),
										userModel.getProfName());
								/**
								 * 存储大学班级名称
								 */
								UserManagerUtil.saveClassName(getActivity(),
										userModel.getClassName());
								/**
								 * 存储真实姓名信息
								 */
								UserManagerUtil.saveRealName(getActivity(),
										userModel.getRealName());
								/**
								 * 存储用户头像URL
								 */
								UserManagerUtil.saveHeadUrl(getActivity(),
										userModel.getHeadimgurl());
								/**
								 * 用户描述信息
								 */
								UserManagerUtil.saveNickDes(getActivity(),
										userModel.getDescriptions());
								/**
								 * 用户昵称 NickName
								 */
								UserManagerUtil.saveNickName(getActivity(),
										userModel.getNickName());
								/**
								 * 用户登陆电话号码
								 */
								UserManagerUtil.savePhone(getActivity(),
										userModel.getPhone());
								/**
								 * 用户登录用户名
								 */
								UserManagerUtil.saveLoginName(getActivity(),
										userModel.getLoginName());
								// 初始化SessionID
								YXManager.getInstance(getActivity())
										.initAccount(userModel.getSessionid());
								// 存储用户信息
								UserManagerUtil.saveUser(getActivity(),
										userModel);
								// The chat login is asynchronous, so doneLogin starts the database
								// downloads without waiting for its result.
								loginChatClient(userModel.getLoginName());
								doneLogin();
							}

							@Override
							public void onError(int error, String msg) {
								dialog.dismiss();
								requestError(error, msg);
							}
						});
			}
		}
	}

	/**
	 * Logs in to the chat SDK with the login name as account. The password is derived from that
	 * name through CommonUtils.getMD5Str, so no password has to be stored.
	 */
	protected void loginChatClient(final String loginName) {
		// 环信账号登陆
		final String pwd = CommonUtils.getMD5Str(loginName);
		// An empty derived password skips the chat login and only logs the problem.
		if (!TextUtils.isEmpty(pwd)) {
			EMChatManager.getInstance().login(loginName, pwd, new EMCallBack() {

				@Override
				public void onSuccess() {
					LogUtils.d(TAG, "登陆聊天服务器成功！");
					// 登陆完成之后，存储此时的环信账号，密码信息。
					YXApplication.getInstance().setUserName(loginName);
					YXApplication.getInstance().setPassword(pwd);
					try {
						// Groups and conversations load after the login succeeds; a failure there
						// is printed and does not stop the nickname update below.
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 更新当前用户的nickname
					boolean updatenick = EMChatManager.getInstance()
							.updateCurrentUserNick(
									YXApplication.currentUserNick.trim());
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
				}

				@Override
				public void onProgress(int arg0, String arg1) {
				}

				@Override
				public void onError(int arg0, String arg1) {
					LogUtils.d(TAG, "登陆聊天服务器失败！");
				}
			});
		} else {
			LogUtils.d(TAG, "获取聊天登录密码出错");
		}
	}

	@SuppressLint("HandlerLeak")
	protected void doneLogin() {
		if (getActivity() != null) {
			String dbPath = getActivity().getDatabasePath("peruserinfo.db").getPath();
			LogUtils.e(TAG, "----数据库路径" + dbPath);
			// This handler ignores msg.what, so the common database download starts whether the
			// personal download reported 1 (success) or 2 (failure).
			downLoadDB(context, dbPath, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String dbcPath = "data/data/" + context.getPackageName()
							+ "/databases/" + "commondb.db";
					downLoadCollegeDB(context, dbcPath, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// The fragment may be detached by the time both downloads return; in
							// that case nothing is opened and the activity is not finished.
							if (getActivity() != null) {
								// 是否第一次登陆
								SharedPreferences sharedPreferences = getActivity()
										.getSharedPreferences("share",
												Context.MODE_PRIVATE);
								if (sharedPreferences == null) {
									LogUtils.e(TAG,
											"doneLogin --->>> sharedPreferences is Null");
								} else {
									// A missing flag counts as a first run.
									boolean isFirstRun = sharedPreferences
											.getBoolean("is_first_run", true);
									SharedPreferences.Editor editor = sharedPreferences.edit();
									// A user without a saved phone always goes to
									// CheckPhoneActivity first, whatever the first-run flag says.
									if (TextUtils.isEmpty(UserManagerUtil
											.getPhone(getActivity()))) {
										Intent intent = new Intent(
												getActivity(),
												CheckPhoneActivity.class);
										if (!isNomarlLogin) {
											intent.putExtra("third_auth","true");
										}
										startActivity(intent);
									} else {
										// A first run with no saved city opens the profile form;
										// every other case, including a later run with no city,
										// goes to MainActivity.
										if (isFirstRun
												&& TextUtils
														.isEmpty(UserManagerUtil
																.getCity(getActivity()))) {
											Intent intent = new Intent(
													getActivity(),
													AddUserInfoActivity2.class);
											if (!isNomarlLogin) {
												intent.putExtra("third_auth","true");
											}
											if (YXApplication.getInstance()
													.getUserInfo() != null) {
												intent.putExtra(
														"sessionid",
														YXApplication
																.getInstance()
																.getUserInfo()
																.getSessionid());
												intent.putExtra("loginName", YXApplication.getInstance()
														.getUserInfo().getLoginName());
												// This screen receives the number under
												// "phone_number", while MainActivity below receives
												// it under "phone".
												intent.putExtra("phone_number",
														YXApplication
																.getInstance()
																.getUserInfo()
																.getPhone());
												intent.putExtra("user_id", String.valueOf(
														YXApplication
																.getInstance()
																.getUserInfo()
																.getId()));
												startActivity(intent);
												// 最后修改“第一次启动”参数
												editor.putBoolean(
														"is_first_run", false);
												// The flag is cleared only after the form is
												// started, and only when user info exists, so a
												// missing UserModel leaves the next login counted as
												// a first run.
												editor.commit();
											}
										} else {
											Intent intent = new Intent(
													getActivity(),
													MainActivity.class);
											if (YXApplication.getInstance()
													.getUserInfo() != null) {
												intent.putExtra(
														"sessionid",
														YXApplication
																.getInstance()
																.getUserInfo()
																.getSessionid());

												intent.putExtra("loginName", YXApplication.getInstance()
														.getUserInfo().getLoginName());
												// The extras are added and the activity started only
												// when user info is present; otherwise only the
												// finish below happens.
												intent.putExtra("phone",
														YXApplication
																.getInstance()
																.getUserInfo()
																.getPhone());
												intent.putExtra("user_id", String.valueOf(
														YXApplication
																.getInstance()
																.getUserInfo()
																.getId()));
												startActivity(intent);
											}
										}
									}
									// Runs after any of the three branches, closing the login
									// activity even when no screen was started.
									getActivity().finish();
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Downloads the common database with no extra headers. Both outcomes dismiss dBdialog, so
	 * downLoadDB must already have assigned it.
	 */
	private void downLoadCollegeDB(final Context context, String dbPath,
			final Handler handler) {
		HttpUtils xutils = new HttpUtils();
		String url = YiXunAPI.GetCommonDb;
		xutils.download(url, dbPath, null, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.i(TAG, "大学列表数据库下载成功"
						+ responseInfo.result.toString());
				dBdialog.dismiss();
				// Sends 1 on success and 2 on failure; doneLogin's handler treats both the same.
				if (handler != null)
					handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(TAG, " 大学列表数据库下载失败" + msg + "  " + error.toString());
				dBdialog.dismiss();
				if (handler != null)
					handler.sendEmptyMessage(2);
			}

		});

	}

	/**
	 * 下载个人数据库文件
	 */
	public static void downLoadDB(final Context context, String daPath,
			final Handler handler) {
		// Sends the session id as a header; when YXApplication reports it is empty, the header
		// value is null.
		HttpUtils xutils = new HttpUtils();
		String url = YiXunAPI.GetUserDB;
		RequestParams params = new RequestParams();
		// 设置传文件的请求头
		params.addHeader(
				"sessionid",
				(YXApplication.getInstance().isEmpty() ? null : YXApplication
						.getInstance().getUserInfo().getSessionid()));
		// Replaces the shared dialog. Success leaves it open for downLoadCollegeDB to dismiss,
		// while failure dismisses it here.
		dBdialog = CustomProgress.show(context, "正在更新个人信息...", true, null);
		xutils.download(url, daPath, params, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.i(TAG, " 个人数据库下载成功"
						+ responseInfo.result.toString());
				if (handler != null)
					handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(TAG, " 个人数据库下载失败" + msg + "  " + error.toString());
				dBdialog.dismiss();
				// Unlike the success branch, this sends 2 without checking the handler for null.
				handler.sendEmptyMessage(2);
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Routes each tap by view id; the account and third-party buttons first record which login
		// path is active.
		switch (v.getId()) {
		case R.id.tv_signup:
			startActivity(new Intent(getActivity(), SignUpActivity.class));
			break;
		case R.id.tx_forgetpassword:
			startActivity(new Intent(getActivity(),
					ForgetPasswordActivity.class));
			break;
		case R.id.logging_btn:
			isNomarlLogin = true;
			String userName = ed_username.getText().toString().trim();
			String userPassword = ed_password.getText().toString().trim();

			// Both fields are trimmed first, so input made only of spaces counts as empty and
			// shows the toast instead of sending.
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword)) {
				doingLogin(userName, userPassword);
			} else {
				CommonUtils.Toast(getActivity(), "账号或者密码不能为空");
				return;
			}
			break;
		case R.id.img_weibo_login:
			isNomarlLogin = false;
			CommonUtils.Toast(getActivity(), "微博登录");
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			// whichName must be set before authorize, because MSG_AUTH_COMPLETE reads it when the
			// profile comes back.
			LoginFragment.whichName = 0;
			authorize(sina);
			break;
		case R.id.img_qq_login:
			isNomarlLogin = false;
			CommonUtils.Toast(getActivity(), "QQ登录");
			LoginFragment.whichName = 1;
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.img_weixin_login:
			isNomarlLogin = false;
			CommonUtils.Toast(getActivity(), "微信登录");
			LoginFragment.whichName = 2;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the username, password and device. On success it stores the UserModel, the session id
	 * and the saved user, then starts the chat login and doneLogin.
	 */
	private void doingLogin(String username, String userPassword) {
		if (getActivity() != null) {
			// 先显示进度提醒
			final Dialog dialog = CustomProgress.show(getActivity(), "正在登录...",
					true, null);
			dialog.show();
			String url = YiXunAPI.Login;
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("username", username);
			parameters.put("password", userPassword);
			parameters.put("device", "android");

			YXManager.getInstance(getActivity()).sendRequest(url, parameters,
					new YXObjectCallBack<String>() {

						@Override
						public void onSuccess(String resultStr) {
							if (resultStr == null) {
								LogUtils.e(TAG, "onSuccess()--->>>resultStr is Null");
								CommonUtils.Toast(getActivity(), "登录失败，请稍后再重试");
								dialog.dismiss();
								return;
							}
							UserModel userModel = gson.fromJson(resultStr,
									new TypeToken<UserModel>() {
									}.getType());
							LogUtils.d(TAG, "登录成功!!! sessionid : "
									+ userModel.getSessionid());
							dialog.dismiss();
							// 存储用户信息
							YXApplication.getInstance().setUserInfo(userModel);
							// 初始化SessionID
							YXManager.getInstance(getActivity()).initAccount(
									userModel.getSessionid());
							// Unlike the third-party path, only the whole user is saved here; the
							// separate college, city and name fields are not.
							UserManagerUtil.saveUser(context, userModel);
							
							// 登录聊天服务器
							loginChatClient(userModel.getLoginName());
							doneLogin();
						}

						@Override
						public void onError(int error, String msg) {
							dialog.dismiss();
							requestError(error, msg);
						}
					});
		}
	}

	/**
	 * WeChat is shared directly through its Platform with fixed text and this fragment as
	 * listener. Other platforms use the OnekeyShare dialog, with onShare below as the customize
	 * callback.
	 */
	public void showOnekeyshare(String platform, boolean silent) {
		LogUtils.i(TAG, "平台名字" + platform);
		if (platform.equals(Wechat.NAME)) {
			Platform plat = ShareSDK.getPlatform(platform);
			Wechat.ShareParams sp = new Wechat.ShareParams();
			plat.setPlatformActionListener(this);
			sp.text = "翼迅ShareSDK";
			sp.title = "翼迅ShareSDK gg title";
			sp.shareType = 4;
			sp.url = "http://www.baidu.com";
			sp.imageUrl = "http://pic.nipic.com/2007-11-09/2007119122519868_2.jpg";
			plat.share(sp);
		} else {
			OnekeyShare oks = new OnekeyShare();
			// address是接收人地址，仅在信息和邮件使用，否则可以不提供
			oks.setAddress("12345678901");
			// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、人人网和QQ空间使用，否则可以不提供
			oks.setTitle(getContext().getString(R.string.share));
			// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
			oks.setTitleUrl("http://www.taobao.com");
			// text是分享文本，所有平台都需要这个字段
			oks.setText(getContext().getString(R.string.share_content));
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl("http://www.baidul.com");
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
			oks.setComment(getContext().getString(R.string.share));
			// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
			oks.setSite(context.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
			oks.setSiteUrl("http://sharesdk.cn");
			// venueName是分享社区名称，仅在Foursquare使用，否则可以不提供
			oks.setVenueName("Southeast in China");
			// venueDescription是分享社区描述，仅在Foursquare使用，否则可以不提供
			oks.setVenueDescription("This is a beautiful place!");
			// latitude是维度数据，仅在新浪微博、腾讯微博和Foursquare使用，否则可以不提供
			oks.setLatitude(23.122619f);
			// longitude是经度数据，仅在新浪微博、腾讯微博和Foursquare使用，否则可以不提供
			oks.setLongitude(113.372338f);
			// silent and setPlatform together decide whether OnekeyShare shares straight to one
			// named platform rather than showing its chooser.
			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			// 去自定义不同平台的字段内容
			oks.setShareContentCustomizeCallback(this);
		    oks.show(context);
		}
	}

	/**
	 * Returns the host activity, so it is null once the fragment is detached.
	 */
	private Context getContext() {
		return getActivity();
	}

	/**
	 * Uses a valid stored authorization directly through mHandler; otherwise it asks the platform
	 * for the user's profile and waits for the listener callbacks.
	 */
	private void authorize(Platform plat) {
		isAuth = preferences.getBoolean("is_auth", false);
		String userId = plat.getDb().getUserId();
		// A valid authorization with a null user id does nothing, with no message, toast or
		// request.
		if (plat.isAuthValid()) {
			// 已经授权，直接交给Handler完成登录
			if (userId != null) {
				LogUtils.i(TAG,
						"startLogin 已经授权 " + plat.getName() + ":"
								+ plat.getDb().getUserName() + ":" + userId);
				Message m = mHandler.obtainMessage();
				m.what = MSG_USERID_FOUND;
				m.obj = plat.getName();
				mHandler.sendMessage(m);
				return;
			}
		} else {
			// SSO is enabled before showUser, and showUser(null) fetches the authorized user's own
			// profile, which comes back in onComplete with ACTION_USER_INFOR.
			plat.setPlatformActionListener(this);
			plat.SSOSetting(true);
			plat.showUser(null);
			// The flag is written as soon as the request starts, before the callbacks say whether
			// the user authorized.
			preferences.edit().putBoolean("is_auth", true).commit();
		}
	}

	/**
	 * The listener callbacks act only on ACTION_USER_INFOR, the action started by showUser; other
	 * actions, such as the WeChat share, are only logged.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		LogUtils.i(TAG, "onCancel");
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		LogUtils.i(TAG, "onComplete " + action + ":" + res);
		if (action == Platform.ACTION_USER_INFOR) {
			Message m = mHandler.obtainMessage();
			m.what = MSG_AUTH_COMPLETE;
			// The name and profile are packed into one array so that the handler gets both in a
			// single message.
			m.obj = new Object[] { platform.getName(), res };
			mHandler.sendMessage(m);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtils.i(TAG, "onError " + action + " " + t);
		if (action == Platform.ACTION_USER_INFOR) {
			mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
	}

	/**
	 * Called by OnekeyShare before each share; it only logs the parameters and leaves them
	 * unchanged.
	 */
	@Override
	public void onShare(Platform platform,
			cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
		LogUtils.i(TAG, "paramsToShare" + paramsToShare);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
