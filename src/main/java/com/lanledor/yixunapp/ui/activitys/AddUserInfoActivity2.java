/*
 * Collects a user's profile (nickname, avatar, province, city, school, academy, major, class,
 * grade, sex and description), sends it to the profile-update endpoint, then logs into the chat
 * server and opens the main screen. onCreate reads session, login and phone data from the intent,
 * falling back to stored values, then builds the views and starts loading city and college lists
 * that report back through the shared Handler. Province, city, school, academy, major and class
 * come from child activities through onActivityResult, which saves the chosen ids to shared
 * preferences for the submit paths to read. An avatar change runs pick, crop, token request,
 * compress and upload, and the upload callback stores the new URL for the next submit.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.sendpost.Bimp;
import com.lanledor.yixunapp.sendpost.FileUtils;
import com.lanledor.yixunapp.ui.activitys.collegeselect.AcademySelectActivity;
import com.lanledor.yixunapp.ui.activitys.collegeselect.City;
import com.lanledor.yixunapp.ui.activitys.collegeselect.CitySelectActivity2;
import com.lanledor.yixunapp.ui.activitys.collegeselect.CityUtils;
import com.lanledor.yixunapp.ui.activitys.collegeselect.ClassSelectActivity;
import com.lanledor.yixunapp.ui.activitys.collegeselect.College;
import com.lanledor.yixunapp.ui.activitys.collegeselect.CollegeUtils;
import com.lanledor.yixunapp.ui.activitys.collegeselect.MyCollegeRegion;
import com.lanledor.yixunapp.ui.activitys.collegeselect.ProfSelectActivity;
import com.lanledor.yixunapp.ui.activitys.collegeselect.ProvinceSelectActivity;
import com.lanledor.yixunapp.ui.activitys.collegeselect.SchoolSelectActivity;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.fragment.LoginFragment;
import com.lanledor.yixunapp.ui.widget.CustomProgress;
import com.lanledor.yixunapp.ui.widget.SpinerPopWindow;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.CropParams;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.QiniuUploadUitls;
import com.lanledor.yixunapp.utils.SharePrefUtil;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料页面
 */
public class AddUserInfoActivity2 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AddUserInfoActivity2";
	private Button btnSignUp, btnNext, btnNextSignUp;
	private LinearLayout llUserHead, llCity, llProvinces, llCollege, llGrade, llDes, llTel, llUserName, llSex,
      	llClass, llAcademy, ll_profress, llNext;
	private ImageView imgUserHead;
	private EditText edtUserName, tvDes;
	private TextView tvCity, tvCollege, tvGrade, tvSex, tv_tel, tvAcademy, tvProfress, tvClass,
      	tvRealName, tvProvinces;
	private ListView lv;
	private SpinerPopWindow mSpinerPopWindow;
	private List<String> Grades, Sexs;
	private Button updateuserinfoButton;
	/**
	 * Set to true only after the college database download succeeds in this instance; nothing
	 * persists it, so a new instance starts false again.
	 */
	private boolean isCollegeDbExist = false;// 判读学院数据库是否存在本地
	/**
	 * Shares the value 1 with the request code used for the school, academy, major, class and city
	 * pickers; onActivityResult tells them apart by resultCode, since those pickers reply with 8
	 * to 14 and the gallery with RESULT_OK (-1).
	 */
	private static final int REQUESTCODE_PICK = 1;
	private static final int REQUESTCODE_CUTTING = 2;
	/**
	 * userHeadUrl starts as the stored avatar URL and is replaced by the upload callback. sexID is
	 * derived from the sex label at submit time.
	 */
	private String userHeadUrl, sessionid, loginName, sexID, userId, token, phoneNumber;
	private ProgressDialog showProgress;
	private College college;
	/**
	 * city holds the last city returned by the city picker. pickedProvince is passed back to the
	 * province picker on its next launch and stays null until one is picked.
	 */
	private City city, pickedProvince;
	/**
	 * Replaced wholesale by the Handler: regions by a what-1 message and regionsCity by a what-2
	 * message. onCreate sets them to empty lists first, so size checks work before any message
	 * arrives.
	 */
	private ArrayList<MyCollegeRegion> regions, regionsCity;
	/**
	 * Kept apart from the 1 and 2 that the list loaders use on the same Handler, so the token
	 * message is not taken for a list result.
	 */
	protected static final int GET_TOKEN_SUCCESS = 4;
	private CityUtils util;
	private CollegeUtils cUtil;
	/**
	 * Copied from the city picker's "has_school" extra and checked together with isClick before
	 * the school picker may open.
	 */
	private boolean hasSchool;
	private Cursor cursor;
	/**
	 * Local file paths waiting for upload. Filled just before getToken, and read by the Handler
	 * once the token arrives.
	 */
	private ArrayList<String> imageLists;
	/**
	 * bitmap is the decoded source image, used only to measure it before cropping. bitmapFromPic
	 * is the cropped result.
	 */
	private Bitmap bitmap, bitmapFromPic;
	private CropParams mCropParams;
	/**
	 * isClick turns true once a province is picked in this session, and the city row then reads
	 * the stored parent_id. isSmallPic records which crop mode startPhotoZoom chose, so the crop
	 * result is read from the right place.
	 */
	private boolean isClick, initHasSchool, isSmallPic;
	private String province, provinceId;
	private Uri imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_userinfo);
		// Intent extras win, and the stored session id and login name are used only when the
		// launching screen passed none.
		sessionid = getIntent().getStringExtra("sessionid");
		loginName = getIntent().getStringExtra("loginName");
		if (sessionid == null) sessionid = UserManagerUtil.getSessionID(this);
		if (loginName == null) loginName = UserManagerUtil.getLoginName(this);
		phoneNumber = getIntent().getStringExtra("phone_number");
		// The stored phone is used only when no phone was passed in and the stored value is
		// non-null.
		if (phoneNumber == null && UserManagerUtil.getPhone(this) != null) phoneNumber = UserManagerUtil.getPhone(this).toString();
		userId = getIntent().getStringExtra("user_id");
		mCropParams = new CropParams(this);
		// The network manager gets the session id before any sendRequest call made from this
		// screen.
		YXManager.getInstance(this).initAccount(sessionid);
		String thiirdFlag = getIntent().getStringExtra("third_auth");
		String flag = getIntent().getStringExtra("flag");
		// Opened from MainActivity, the title bar gets a back target for it; after third-party
		// auth, the auth flag is passed instead; otherwise the plain title bar is used.
		if (!TextUtils.isEmpty(flag) && "MainActivity".equals(flag)) {

			initTitleBarToMainActivity("编辑资料", "", flag);
		} else if (!TextUtils.isEmpty(thiirdFlag) && "true".equals(thiirdFlag)) {
			initTitleBar("编辑资料", "", thiirdFlag);
		} else {
			initTitleBar("编辑资料", "");
		}

		// initView must run before the lookups below, because they read the province and city
		// labels it fills. initData must run before the grade or sex popups can open.
		initView();
		initData();
		
		regions = new ArrayList<MyCollegeRegion>();
		regionsCity = new ArrayList<MyCollegeRegion>();
		// The labels hold either the stored province and city or the layout defaults, so the first
		// list load matches what is shown.
		initCity(tvProvinces.getText().toString().trim());
		initCollege(tvCity.getText().toString().trim());
	}
	/**
	 * Each call makes a new loader bound to the shared Handler; results come back as messages, not
	 * return values.
	 */
	private void initCity(String provinceName) {
		util = new CityUtils(this,hand);
		util.initCity(provinceName);
	}
	/**
	 * The loader is kept in cUtil so onActivityResult can reload colleges for a newly chosen city.
	 * That reuse depends on onCreate having run this method first.
	 */
	private void initCollege(String cityName) {
		cUtil = new CollegeUtils(this, hand);
		cUtil.initCollege(cityName);
		
	}
	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there and can touch views and fields directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The delivered list replaces regions. A non-empty list also marks
					// initHasSchool, which nothing resets to false later.
					regions = (ArrayList<MyCollegeRegion>) msg.obj;
					if (regions.size() > 0) {
						initHasSchool = true;
					}
					break;
				case 2:
					regionsCity = (ArrayList<MyCollegeRegion>) msg.obj;
					if (regionsCity.size() > 0) {
						// The first entry's id becomes the province id sent to the city picker,
						// unless a province picked this session overrides it from preferences.
						provinceId = regionsCity.get(0).getId();
					}
					break;
				case GET_TOKEN_SUCCESS:
					// Compression and upload start only when the token is non-empty and an image
					// path is queued. An empty "data" field in the token response stops the chain
					// here.
					token = msg.obj.toString();
					if (!TextUtils.isEmpty(token) && imageLists != null && imageLists.size() > 0) {
						compressimg(imageLists);
					}
					break;
				default:
					break;
			}
		}
  	};
	/*
	 * 初始化数据
	 */
	private void initData() {
		// Builds ten grade years, newest first. With current year N the list is N, N-1, and so on
		// down to N-9.
		Grades = new ArrayList<String>();
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < 10; i++) {
			Grades.add("" + (currentYear - i));
		}
		Sexs = new ArrayList<String>();
		// Order matters only for display; doNext maps this first label to sex id "1" and the
		// second to "2".
		Sexs.add("男");
		Sexs.add("女");
	}
	private void initView() {
		btnSignUp = (Button) findViewById(R.id.btn_signup);
		// btnNext and btnNextSignUp drive the second step: btnNext reveals llNext, and
		// btnNextSignUp submits the fuller profile through doNext.
		btnNext =(Button) findViewById(R.id.btn_next);
		btnNextSignUp =(Button) findViewById(R.id.btn_next_signup);
		llNext =(LinearLayout) findViewById(R.id.ll_next);
		
		btnSignUp.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnNextSignUp.setOnClickListener(this);
		
		llUserHead = (LinearLayout) findViewById(R.id.ll_userhead);
		llCity = (LinearLayout) findViewById(R.id.ll_city);
		llProvinces = (LinearLayout) findViewById(R.id.ll_provinces);
		llCollege = (LinearLayout) findViewById(R.id.ll_college);
		llGrade = (LinearLayout) findViewById(R.id.ll_grade);
		llClass = (LinearLayout) findViewById(R.id.ll_class);
		llSex = (LinearLayout) findViewById(R.id.ll_sex);
		llTel = (LinearLayout) findViewById(R.id.ll_tel);
		ll_profress = (LinearLayout) findViewById(R.id.ll_profress);
		llAcademy = (LinearLayout) findViewById(R.id.ll_academy);
		llDes = (LinearLayout) findViewById(R.id.ll_des);
		imgUserHead = (ImageView) findViewById(R.id.img_myhead);
		edtUserName = (EditText) findViewById(R.id.edt_username);
		// Prefills the stored nickname and puts the cursor at its end, so typing appends.
		if (!TextUtils.isEmpty(UserManagerUtil.getNickName(this))) {
			edtUserName.setText(UserManagerUtil.getNickName(this));
			edtUserName.setSelection(UserManagerUtil.getNickName(this).length());
		}
		tvCity = (TextView) findViewById(R.id.tv_city);
		// The stored city is shown only when LoginFragment.whichName is 0 or 1. Any other value
		// leaves the layout's default text, which the submit checks then test.
		if (!TextUtils.isEmpty(UserManagerUtil.getCity(this)) && LoginFragment.whichName == 0) {
			tvCity.setText(UserManagerUtil.getCity(this));
		} else if (!TextUtils.isEmpty(UserManagerUtil.getCity(this)) && LoginFragment.whichName == 1) {
			tvCity.setText(UserManagerUtil.getCity(this));
		}
		tvProvinces = (TextView) findViewById(R.id.tv_provinces);
		// Same rule as the city: the stored province is shown only for whichName 0 or 1.
		if (!TextUtils.isEmpty(UserManagerUtil.getProvince(this)) && LoginFragment.whichName == 0) {
			tvProvinces.setText(UserManagerUtil.getProvince(this));
		} else if (!TextUtils.isEmpty(UserManagerUtil.getProvince(this)) && LoginFragment.whichName == 1) {
			tvProvinces.setText(UserManagerUtil.getProvince(this));
		}
		tvCollege = (TextView) findViewById(R.id.tv_college);
		if (!TextUtils.isEmpty(UserManagerUtil.getCollegeName(this))) {
			tvCollege.setText(UserManagerUtil.getCollegeName(this));
		}
		tvAcademy = (TextView) findViewById(R.id.tv_academy);
		tvGrade = (TextView) findViewById(R.id.tv_grade);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		// Holds the passed-in or stored phone, and is sent as "phone" at submit.
		if (!TextUtils.isEmpty(phoneNumber)) {
			tv_tel.setText(phoneNumber);
		}
		tvDes = (EditText) findViewById(R.id.edt_des);
		tvRealName = (TextView) findViewById(R.id.tv_realname);
		tvProfress = (TextView) findViewById(R.id.tv_profress);
		tvClass = (TextView) findViewById(R.id.tv_class);
		// Prefills the stored description with the cursor at its end, as with the nickname.
		if (!TextUtils.isEmpty(UserManagerUtil.getNickDes(this))) {
			tvDes.setText(UserManagerUtil.getNickDes(this));
			tvDes.setSelection(UserManagerUtil.getNickDes(this).length());
		}
		
		llUserHead.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llCollege.setOnClickListener(this);
		llGrade.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llTel.setOnClickListener(this);
		llClass.setOnClickListener(this);
		ll_profress.setOnClickListener(this);
		llProvinces.setOnClickListener(this);
		llAcademy.setOnClickListener(this);
		// The stored URL is read twice; the second read only repeats the first. The result is
		// displayed and kept in userHeadUrl for submit.
		userHeadUrl = UserManagerUtil.getHeadUrl(this);
		if (!TextUtils.isEmpty(UserManagerUtil.getHeadUrl(this))) {
			userHeadUrl = UserManagerUtil.getHeadUrl(this);
		}
		ImageLoader.getInstance().displayImage(userHeadUrl, imgUserHead, YXApplication.getUserIMGOptions());
	}
	/*
	 * 显示Dialog
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.netLoadingDialog);
		dialog.setContentView(R.layout.layout_dialog);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1, Grades);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lv_dialog);
		lvDialog.setAdapter(adapter);
		dialog.show();
	    /*
		 * 选择年级
		 */
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
				tvGrade.setText(Grades.get(position));
				dialog.dismiss();
			}
      	});
	}
	/*
	 * 显示SpinWindow
	 */
	private void showSpinWindow(View view, final TextView tvText,
      	final List<String> nameList) {
		// A new popup is built on every call and filled with nameList, index 0 marked. Picking an
		// item writes that string into the given label.
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= nameList.size()) {
					String value = nameList.get(pos);
					tvText.setText(value);
					LogUtils.d(TAG, "" + pos);
				}
			}
		});
		// The popup matches the tapped row's width. The grade popup is anchored under the
		// description row instead of its own row.
		mSpinerPopWindow.setWidth(view.getWidth());
		if (R.id.ll_grade == view.getId()) {
			mSpinerPopWindow.showAsDropDown(llDes);
		} else {
			mSpinerPopWindow.showAsDropDown(view);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Hides both first-step buttons and shows the extra fields and their submit button
				// held in llNext.
				btnSignUp.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
				llNext.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_college://学校选择
				// Reads the "isFirstRun" flag from the "share" preferences, defaulting to true;
				// this screen only reads it. While it is true, the school picker needs the college
				// database on the device.
				SharedPreferences sharedPreferences = this.getSharedPreferences(
	                  "share", MODE_PRIVATE);
				if (sharedPreferences.getBoolean("isFirstRun", true)) {
					if (!isCollegeDbExist) {// 第一次点击下载大学列表数据库
						// Target path for the downloaded college database, inside this app's
						// private databases directory as commondb.db.
						String dbPath = "data/data/" + getPackageName()
	                        + "/databases/commondb.db";
						LogUtils.e(TAG,
	                        "----数据库路径" + dbPath);
						// The city label still holds its placeholder text, so no city has been
						// chosen yet.
						if (tvCity.getText().toString().equals("选择学校所在城市")) {
							CommonUtils.Toast(this, "请先选择城市");
						} else {
							downLoadDB(this, dbPath, new Handler() {
		                      @Override
		                      public void handleMessage(Message msg) {// 下载完成后再次点击进入搜索学校页面
			                      // downLoadDB sends what 1 on success and 2 on failure, so the
			                      // school picker opens only after a finished download.
			                      if (msg.what != 1) {// 下载失败时不进入
				                      return;
			                      }
			                      isCollegeDbExist = true;
			                      Intent in = new Intent(AddUserInfoActivity2.this,
			                              	SchoolSelectActivity.class);
			                      AddUserInfoActivity2.this.startActivityForResult(in, 1);
		                      }
		                    });
						}
					} else {
						// With the database already fetched in this instance, the picker opens
						// directly and gets the city name.
						if (tvCity.getText().toString().equals("选择学校所在城市")) {
							CommonUtils.Toast(this, "请先选择城市");
						} else {
							Intent in = new Intent(this, SchoolSelectActivity.class);
							in.putExtra("city_name", tvCity.getText().toString().trim());
							startActivityForResult(in, 1);
						}
					}
				} else {
					boolean flag;
					// flag is true only when no city was returned by the picker this session and
					// the city label is empty.
					if(this.city == null && TextUtils.isEmpty(tvCity.getText().toString())){
						flag = true;
					}else{
						flag = false;
					}
					if (!TextUtils.isEmpty(UserManagerUtil.getProvince(this)) && flag) {//判断是否有城市
						CommonUtils.Toast(this,"请先选择城市");
					} else if (tvCity.getText().toString().trim().equals("选择学校所在城市")||
                          "".equals(tvCity.getText().toString().trim())) {
						CommonUtils.Toast(this,"请先选择城市");
					}else {
						// The school picker opens when the college list for the current city has
						// arrived with entries, or when a province was picked this session and the
						// city picker reported schools. Otherwise the college row shows an
						// add-school prompt.
						if (regions.size() > 0 || (hasSchool && isClick)) {
							Intent in = new Intent(this, SchoolSelectActivity.class);
							in.putExtra("city_name", tvCity.getText().toString().trim());
			                startActivityForResult(in, 1);
						} else {
							CommonUtils.Toast(this, "没有可选的学校");
							tvCollege.setText("请添加学校");
						}
					}
				}
				break;
			case R.id.ll_academy:
				// Academy choice depends on a school: the label must be non-empty and not its
				// placeholder, and the picker gets the stored college_id.
				String collegeName = tvCollege.getText().toString().trim();
				String collegeId = SharePrefUtil.getString(this, "college_id", "");
				if (TextUtils.isEmpty(collegeName) || "选择学校".equals(collegeName)) {// 如果College为null.就请先选择学校
					CommonUtils.Toast(this,getResources().getString(R.string.please_first_select_college));
				} else {
					Intent inAcademy = new Intent(this, AcademySelectActivity.class);
					inAcademy.putExtra("college", collegeId);
					startActivityForResult(inAcademy, 1);
				}
				break;
			case R.id.ll_grade:
				showSpinWindow(llGrade, tvGrade, Grades);
				break;
			case R.id.ll_provinces://省份
				// Uses request code 2, which keeps province replies (result 10 or 11) apart from
				// the request-1 pickers. pickedProvince is null on the first open.
				Intent inProvince = new Intent(this, ProvinceSelectActivity.class);
				inProvince.putExtra("province_from", pickedProvince);
				startActivityForResult(inProvince, 2);
				break;
			case R.id.ll_city://城市
				province = tvProvinces.getText().toString().trim();
				// After a province is picked this session, the city picker gets that province's
				// parent_id instead of the id from the Handler's first list entry.
				if (isClick) {
					provinceId = SharePrefUtil.getString(this, "parent_id", "");
				}
				// Blocks only when the province is empty and the city is not the placeholder; an
				// empty province with the placeholder city still opens the picker.
				if (TextUtils.isEmpty(province) && !tvCity.getText().toString().trim().equals("选择学校所在城市")) {
					CommonUtils.Toast(this, getResources().getString(R.string.please_first_select_province));
				} else {
					Intent inCity = new Intent(this,CitySelectActivity2.class);
					inCity.putExtra("province", provinceId);
					startActivityForResult(inCity, 1);
				}
				break;
			case R.id.btn_signup://完成
				String nickName = edtUserName.getText().toString().trim();
				// Nickname, school, city and province are required, and the city must not be its
				// placeholder. Grade, sex and the other fields are optional on this path.
				if (TextUtils.isEmpty(nickName) ||
                      TextUtils.isEmpty(tvCollege.getText().toString().trim()) ||
                      TextUtils.isEmpty(tvCity.getText().toString().trim()) || "选择学校所在城市".equals(tvCity.getText().toString()) ||
                      TextUtils.isEmpty(tvProvinces.getText().toString().trim())) {
					CommonUtils.Toast(this, "请您补全资料信息");
				} else {
					// The short submit sends no sex, grade or real name. College, academy and
					// major ids come from preferences and are sent only when non-empty.
					Map<String, String> params = new HashMap<String, String>();
					params.put("nickName", nickName);
					params.put("descriptions", tvDes.getText().toString().trim());
					params.put("headimgurl", userHeadUrl);
					params.put("phone", tv_tel.getText().toString().trim());
					params.put("province", tvProvinces.getText().toString().trim());
					params.put("city", tvCity.getText().toString());
					final String college_id = SharePrefUtil.getString(this, "college_id", "");
					final String academy_id = SharePrefUtil.getString(this,
                          "academy_id", "");
					final String profess_id = SharePrefUtil.getString(this,
                          "profress_id", "");
					if (!TextUtils.isEmpty(college_id)) {
						params.put("colId", college_id);
					}
					if (!TextUtils.isEmpty(academy_id)) {
						params.put("acaId", academy_id);
					}
					if (!TextUtils.isEmpty(profess_id)) {
						params.put("proId", profess_id);
					}
					String url = YiXunAPI.UpdateUserDetail;
					showProgressDialog();
					// The reply is parsed as a UserModel. The screen's values are then saved
					// locally, the shared user info is updated and saved if it exists, and only
					// then does the screen hand off to the main activity.
					YXManager.getInstance(this).sendRequest(url, params,
                          new YXObjectCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							LogUtils.d(TAG, "资料完善成功!" + result);
							closeProgressDialog();
							CommonUtils.Toast(AddUserInfoActivity2.this, "资料完善成功");
							UserModel userModel = gson.fromJson(result,new TypeToken<UserModel>() {
							}.getType());
							UserManagerUtil.saveNickName(getApplicationContext(),
                                  edtUserName.getText().toString().trim());
							UserManagerUtil.saveCollegeName(AddUserInfoActivity2.this,
                                  tvCollege.getText().toString().trim());
							UserManagerUtil.saveProvinces(AddUserInfoActivity2.this,
                                  tvProvinces.getText().toString().trim());
							UserManagerUtil.saveCity(AddUserInfoActivity2.this,
                                  tvCity.getText().toString().trim());

							UserManagerUtil.saveNickDes(AddUserInfoActivity2.this,
                                  tvDes.getText().toString().trim());
							UserManagerUtil.saveHeadUrl(getApplicationContext(),
                                  userHeadUrl);
							// The phone label is saved first, and the passed-in phoneNumber
							// overwrites it when non-empty.
							UserManagerUtil.savePhone(getApplicationContext(),
                                  tv_tel.getText().toString().trim());
							if (!TextUtils.isEmpty(phoneNumber)) {
								UserManagerUtil.savePhone(AddUserInfoActivity2.this,
                                      phoneNumber);
							}
							// The shared user object is updated only when one exists; otherwise
							// just the separate fields saved above remain.
							if (YXApplication.getInstance().getUserInfo() != null) {
								YXApplication.getInstance().getUserInfo().setRealName(userModel.getRealName());
								YXApplication.getInstance().getUserInfo().setNickName(userModel.getNickName());
								YXApplication.getInstance().getUserInfo().setCollegeName(userModel.getCollegeName());
								YXApplication.getInstance().getUserInfo().setProfName(userModel.getProfName());
								YXApplication.getInstance().getUserInfo().setAcademyName(userModel.getAcademyName());
								YXApplication.getInstance().getUserInfo().setClassName(userModel.getClassName());
								YXApplication.getInstance().getUserInfo().setClassLevel(userModel.getClassLevel());
								YXApplication.getInstance().getUserInfo().setDescriptions(userModel.getDescriptions());
								YXApplication.getInstance().getUserInfo().setHeadimgurl(userModel.getHeadimgurl());
								YXApplication.getInstance().getUserInfo().setCity(userModel.getCity());
								YXApplication.getInstance().getUserInfo().setProvince(userModel.getProvince());
								YXApplication.getInstance().getUserInfo().setPhone(userModel.getPhone());
								YXApplication.getInstance().getUserInfo().setSex(userModel.getSex());
								YXApplication.getInstance().getUserInfo().setAge(userModel.getAge());
								UserManagerUtil.saveUser(AddUserInfoActivity2.this, YXApplication.getInstance().getUserInfo());
							}
							// Chat login runs asynchronously, so the main activity opens and this
							// screen finishes without waiting for it.
							loginChatClient(loginName);
							ActivityUtils.launchToMainActivity
									(AddUserInfoActivity2.this, MainActivity.class,
											sessionid, userId);
							AddUserInfoActivity2.this.finish();
						}
						
						@Override
						public void onError(int error, String msg) {
							closeProgressDialog();
							requestError(error, msg);
						}
					});
				}
		  		break;
			case R.id.ll_userhead: // 点击上传头像
				// Opens the gallery for any image type. A RESULT_OK reply with a data Uri goes on
				// to startPhotoZoom.
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				AddUserInfoActivity2.this.startActivityForResult(pickIntent, REQUESTCODE_PICK);
				break;
			case R.id.ll_sex: // 点击选性别
				showSpinWindow(llSex, tvSex, Sexs);
				break;
			case R.id.ll_tel: // 点击修改绑定手机
				// Opens the phone-binding screen without asking for a result, so the phone label
				// here does not change on return.
				ActivityUtils.launchActivity(this, BandPhoneActivity.class);
				break;
			case R.id.ll_profress: // 点击选择专业
				// The academy id is sent under the key "college", the same key the academy picker
				// gets with a college id.
				String academyId = SharePrefUtil.getString(this,
                      "academy_id", "");
				String academy_name = tvAcademy.getText().toString().trim();
				if (TextUtils.isEmpty(academy_name) || "选择学院".equals(academy_name)) {
					CommonUtils.Toast(this,getResources().getString(R.string.please_selecte_academy));
				} else {
					Intent inProfress = new Intent(this,ProfSelectActivity.class);
					inProfress.putExtra("college",academyId);
					startActivityForResult(inProfress, 1);
				}
				break;
			case R.id.ll_class:// 点击添加班级
				// Class choice depends on a chosen major; the stored major id is passed, again
				// under the key "college".
				String professId = SharePrefUtil.getString(this,"profress_id", "");
				String profressName = tvProfress.getText().toString().trim();
				if (TextUtils.isEmpty(profressName) || "选择专业".equals(profressName)) {
					CommonUtils.Toast(this,getResources().getString(R.string.please_first_select_profress));
				} else {
					Intent inClass = new Intent(this,ClassSelectActivity.class);
					inClass.putExtra("college", professId);
					startActivityForResult(inClass, 1);
				}
				break;
			case R.id.btn_next_signup: // 完善资料
				doNext();
				break;
			default:
				break;
		}
	}
	/*
	 * 完善资料请求
	 */
	private void doNext() {
		// Fuller submit for the second step. Validation matches the short path, and it also sends
		// sex, grade and real name.
		String nickName = edtUserName.getText().toString().trim();
		String grade = tvGrade.getText().toString().trim();
		String sex = tvSex.getText().toString().trim();
		if (TextUtils.isEmpty(nickName) ||
              TextUtils.isEmpty(tvCollege.getText().toString().trim()) ||
              TextUtils.isEmpty(tvCity.getText().toString().trim()) || "选择学校所在城市".equals(tvCity.getText().toString()) ||
              TextUtils.isEmpty(tvProvinces.getText().toString().trim())) {
			CommonUtils.Toast(this, "请您补全资料信息");
		} else {
			// Maps the sex label to "1" or "2". For any other label sexID keeps its earlier value,
			// which is null if it was never set.
			if (sex.equals("男")) {
				sexID = "1";
			} else if (sex.equals("女")) {
				sexID = "2";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("nickName", nickName);
			params.put("sex", sexID);
			params.put("classLevel", grade);
			params.put("descriptions", tvDes.getText().toString().trim());
			params.put("headimgurl", userHeadUrl);
			params.put("realName", tvRealName.getText().toString().trim());
			params.put("phone", tv_tel.getText().toString().trim());
			params.put("province", tvProvinces.getText().toString().trim());
			params.put("city", tvCity.getText().toString());
			final String college_id = SharePrefUtil.getString(this, "college_id", "");
			final String academy_id = SharePrefUtil.getString(this,
                  "academy_id", "");
			final String profess_id = SharePrefUtil.getString(this,
                  "profress_id", "");
			// Ids are sent only when the matching preference is non-empty, so cleared or
			// never-chosen levels are left out of the request.
			if (!TextUtils.isEmpty(college_id)) {
				params.put("colId", college_id);
			}
			if (!TextUtils.isEmpty(academy_id)) {
				params.put("acaId", academy_id);
			}
			if (!TextUtils.isEmpty(profess_id)) {
				params.put("proId", profess_id);
			}
			params.put("classLevel", grade);
			String url = YiXunAPI.UpdateUserDetail;
			showProgressDialog();
			YXManager.getInstance(this).sendRequest(url, params,
                  new YXObjectCallBack<String>() {
				// Success mirrors the short path, and also saves real name, sex, academy, major,
				// class and grade locally before opening the main screen.
				@Override
				public void onSuccess(String result) {
					Log.i(TAG, "资料完善成功!" + result);
					closeProgressDialog();
					CommonUtils.Toast(AddUserInfoActivity2.this, "资料完善成功");
					UserModel userModel = gson.fromJson(result,new TypeToken<UserModel>() {
					}.getType());

					UserManagerUtil.saveNickName(getApplicationContext(),
                          edtUserName.getText().toString().trim());
					UserManagerUtil.saveCollegeName(AddUserInfoActivity2.this,
                          tvCollege.getText().toString().trim());
					UserManagerUtil.saveProvinces(AddUserInfoActivity2.this,
                          tvProvinces.getText().toString().trim());
					UserManagerUtil.saveCity(AddUserInfoActivity2.this,
                          tvCity.getText().toString().trim());
					UserManagerUtil.saveNickDes(AddUserInfoActivity2.this,
                          tvDes.getText().toString().trim());
					UserManagerUtil.saveHeadUrl(getApplicationContext(),
                          userHeadUrl);
					UserManagerUtil.saveRealName(AddUserInfoActivity2.this,
                          tvRealName.getText().toString().trim());
					// Here an unrecognized sex label becomes "0", so a defined value is always
					// saved locally even when none was sent.
					String sex = tvSex.getText().toString().trim();
					if (sex.equals("男")) {
						sexID = "1";
					} else if (sex.equals("女")) {
						sexID = "2";
					} else {
						sexID = "0";
					}
					UserManagerUtil.saveSex(getApplicationContext(), sexID);
					UserManagerUtil.saveAcademyName(AddUserInfoActivity2.this,
                          tvAcademy.getText().toString().trim());
					UserManagerUtil.saveProfName(AddUserInfoActivity2.this,
                          tvProfress.getText().toString().trim());
					UserManagerUtil.saveClassName(AddUserInfoActivity2.this,
                          tvClass.getText().toString().trim());
					UserManagerUtil.saveGrade(AddUserInfoActivity2.this,
                          tvGrade.getText().toString().trim());
					// The phone label is saved, then overwritten by the passed-in phoneNumber when
					// that is non-empty.
					UserManagerUtil.savePhone(AddUserInfoActivity2.this,
                          tv_tel.getText().toString().trim());
					if (!TextUtils.isEmpty(phoneNumber)) {
						UserManagerUtil.savePhone(AddUserInfoActivity2.this,
                              phoneNumber);
					}
					if (YXApplication.getInstance().getUserInfo() != null) {
						YXApplication.getInstance().getUserInfo().setRealName(userModel.getRealName());
						YXApplication.getInstance().getUserInfo().setNickName(userModel.getNickName());
						YXApplication.getInstance().getUserInfo().setCollegeName(userModel.getCollegeName());
						YXApplication.getInstance().getUserInfo().setProfName(userModel.getProfName());
						YXApplication.getInstance().getUserInfo().setAcademyName(userModel.getAcademyName());
						YXApplication.getInstance().getUserInfo().setClassName(userModel.getClassName());
						YXApplication.getInstance().getUserInfo().setClassLevel(userModel.getClassLevel());
						YXApplication.getInstance().getUserInfo().setDescriptions(userModel.getDescriptions());
						YXApplication.getInstance().getUserInfo().setHeadimgurl(userModel.getHeadimgurl());
						YXApplication.getInstance().getUserInfo().setCity(userModel.getCity());
						YXApplication.getInstance().getUserInfo().setProvince(userModel.getProvince());
						YXApplication.getInstance().getUserInfo().setPhone(userModel.getPhone());
						YXApplication.getInstance().getUserInfo().setSex(userModel.getSex());
						YXApplication.getInstance().getUserInfo().setAge(userModel.getAge());
						UserManagerUtil.saveUser(AddUserInfoActivity2.this,
                              YXApplication.getInstance().getUserInfo());
						Log.i(TAG,"资料完善成功!===YXApplication.getInstance().getUserInfo()"+YXApplication
                              .getInstance().getUserInfo().toString());
					}
					loginChatClient(loginName);
					ActivityUtils.launchToMainActivity(
                          AddUserInfoActivity2.this, MainActivity.class,
                          sessionid, userId);
					AddUserInfoActivity2.this.finish();
				}
				
				@Override
				public void onError(int error, String msg) {
					closeProgressDialog();
					requestError(error, msg);
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
	    // Releases the cursor and both bitmaps, then asks for a garbage collection before the
	    // superclass tears down.
	    if (cursor != null && !cursor.isClosed()) {
	    	cursor.close();
	    }
	    recyleBitmap();
	    recyleBitmap(bitmapFromPic);
	    System.gc();
		super.onDestroy();
	}
	/*
	 * 活动的回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//选择学校
		if (resultCode == 8 && requestCode == 1) {
			// Selecting a school resets the academy and major labels to their placeholders, so
			// they must be picked again for the new school.
			college = data.getParcelableExtra("college");
			tvCollege.setText(college.getCollegeName());
			SharePrefUtil.saveString(this, "college_id", college.getCollegeId());
			tvAcademy.setText("选择学院");
			tvProfress.setText("选择专业");
		}
		// 城市
		if (resultCode == 9 && requestCode == 1) {
			// A new city triggers a college reload through cUtil. The result arrives later as a
			// what-1 message that replaces regions.
			city = data.getParcelableExtra("city");
			hasSchool = data.getBooleanExtra("has_school", false);
			tvCity.setText(city.getCityName());
			cUtil.initCollege(city.getCityName());
		}
		// 省份
		if (resultCode == 10 && requestCode == 2) {
			// Picking a province marks isClick, resets the city label to its placeholder, and
			// saves the province's parent_id for the next city picker launch.
			isClick = true;
			pickedProvince = data.getParcelableExtra("province");
			tvProvinces.setText(pickedProvince.getProvinceName());
			tvCity.setText("选择学校所在城市");
			SharePrefUtil.saveString(this, "parent_id", pickedProvince.getParent_id());
		}
		if (resultCode == 11 && requestCode == 2) {// 常住省份
			// Result 11 sets only the province name; isClick, pickedProvince and parent_id stay
			// unchanged.
			String provinceName = data.getStringExtra("province");
			tvProvinces.setText(provinceName);
		}
		// 学院
		if (resultCode == 12 && requestCode == 1) {
			// The college field is reused for each level's reply; an academy reply resets the
			// major label.
			college = data.getParcelableExtra("college");
			tvAcademy.setText(college.getAdademyName());
			tvProfress.setText("选择专业");
			SharePrefUtil.saveString(this, "academy_id",college.getAdademyId());
		}
		// 专业
		if (resultCode == 13 && requestCode == 1) {
			// A major reply resets the class label and saves profress_id for the class picker and
			// submit.
			college = data.getParcelableExtra("college");
			tvProfress.setText(college.getProfessionName());
			tvClass.setText("添加班级");
			SharePrefUtil.saveString(this, "profress_id",
                  college.getProfessionId());
		}
		// 班级
		if (resultCode == 14 && requestCode == 1) {
			// The class id is saved to preferences; neither submit path shown here reads it.
			college = data.getParcelableExtra("college");
			tvClass.setText(college.getClassesName());
			SharePrefUtil.saveString(this, "class_id", college.getClassesId());
		}
		
		// RESULT_OK is -1, so it never clashes with the custom result codes 8 to 14 handled above.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_PICK:
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case REQUESTCODE_CUTTING:
				// In small-crop mode the cropper returns the bitmap in the "data" extra. It is
				// saved to a file named "imagehead" and that path is queued for upload.
				if (isSmallPic) {
					isSmallPic = false;
					if (data != null) {
						LogUtils.i(TAG, "返回图片" + data);
						bitmapFromPic = data.getExtras().getParcelable("data");
						if (bitmapFromPic != null) {// 不为空才开始上传
							imageLists = new ArrayList<String>();
							imageLists.add(FileUtils.saveBitmap(bitmapFromPic, "imagehead"));// 上传裁剪后的图片
							getToken();
						}
					}
				} else {
					// In large-crop mode the cropper wrote the file to imageUri. Decoding it
					// confirms the output exists before its path is queued.
					if (data == null) {
						break;
					}
					if (imageUri != null) {
						bitmapFromPic = decodeUriAsBitmap(imageUri);
						if (bitmapFromPic != null) {// 不为空才开始上传
							imageLists = new ArrayList<String>();
							imageLists.add(imageUri.getPath());
							getToken();
						}
					}
				}
				// The upload works from the file path, so the decoded bitmap can be released once
				// the path is queued.
				recyleBitmap(bitmapFromPic);
				break;
			default:
				break;
			}
		}
	}
/******************************上传图片********************************************/
	protected void compressimg(ArrayList<String> list) {
		// For each path, the image is downscaled, rotated upright by its recorded degree, and
		// saved under its base name. For example, "/sdcard/imagehead.jpg" is saved as "imagehead".
		// A failure skips only that entry.
		List<String> imgList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			try {
				String path = list.get(i);
				Bitmap bm = Bimp.revitionImageSize(list.get(i));
				int degree = CommonUtils.readPictureDegree(path);
				if (degree != 0) {
					bm = CommonUtils.rotateBitmap(bm, degree);
				}
				String newStr = path.substring(path.lastIndexOf("/") + 1,
					path.lastIndexOf("."));
				imgList.add(FileUtils.saveBitmap(bm, "" + newStr));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Every entry failed, so the progress dialog from getToken is closed here because no
		// upload callback will close it.
		if (imgList.isEmpty()) {// 压缩失败时不上传
			showProgress.dismiss();
			CommonUtils.Toast(AddUserInfoActivity2.this, "头像上传失败");
			return;
		}
		uploadImg(imgList);
	}
	private void uploadImg(List<String> list) {
		// Only the first prepared path is uploaded, using the token the Handler stored.
		final String path = list.get(0);
		QiniuUploadUitls.getInstance().uploadImage(path, null, token,
			qiniuCallbanc);
	}
	/*
	 * 上传图片回调函数
	 */
	QiniuUploadUitls.QiniuUploadUitlsListener qiniuCallbanc = new QiniuUploadUitls.QiniuUploadUitlsListener() {
		@Override
		public void onSucess(String fileUrl) {
			LogUtils.i(TAG, "头像上传成功,errorCode" + fileUrl);
			// The new URL replaces userHeadUrl, so the next submit sends it as "headimgurl"; the
			// avatar view reloads from it.
			userHeadUrl = fileUrl;
			ImageLoader.getInstance().displayImage(fileUrl, imgUserHead,
				YXApplication.getUserIMGOptions());
			showProgress.dismiss();
			CommonUtils.Toast(AddUserInfoActivity2.this, "头像上传成功");
		}
		@Override
		public void onProgress(int progress) {
		}
		@Override
		public void onError(int errorCode, String msg) {
			LogUtils.i(TAG, "头像上传失败,errorCode" + errorCode + ":"
				+ msg);
			CommonUtils.Toast(AddUserInfoActivity2.this, "头像上传失败");
			// The progress dialog is closed on failure too, and the error is passed to the shared
			// requestError handling.
			showProgress.dismiss();
			requestError(errorCode,msg);
		}
	};
	/**
	 * Fixed file location where the large crop mode writes its output and from which it is read
	 * back.
	 */
	private Uri imageUri = Uri.parse("file:///sdcard/imagehead.jpg");
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the Uri cannot be opened or the stream cannot be decoded; callers
		// treat null as nothing to upload.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory
				.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 裁剪图片的实现
	 * 
	 */
	public void startPhotoZoom(Uri uri) {
		imagePath = uri;
		// Releases the previous source bitmap before decoding the new one, so repeated picks do
		// not keep old images alive.
		recyleBitmap();
		this.bitmap = decodeUriAsBitmap(uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪区域的宽度和高度
		if (this.bitmap == null || (this.bitmap.getWidth() >= 400 && this.bitmap.getHeight() >= 400)) {
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 400);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			isSmallPic = false;
		} else {
			intent.putExtra("outputX", 220);
			intent.putExtra("outputY", 220);
			intent.putExtra("return-data", true);
			isSmallPic = true;
		}
		// 图片输出格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}
	/*
	 * 获取七牛的TOKEN
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void getToken() {
		// The progress dialog created here stays up through compression and upload, and is closed
		// only by a token failure, an empty compression result, or the upload callback.
		showProgress = new ProgressDialog(AddUserInfoActivity2.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		showProgress.setMessage("正在拼命上传图片...");
		showProgress.setIndeterminate(false);
		showProgress.show();
		String url = YiXunAPI.GetImageUploadToken;
		RequestParams params = new RequestParams();
		// The token request carries the session id as a header and allows a two-second HTTP cache.
		params.addHeader("sessionid", sessionid);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000L);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					JSONObject js = new JSONObject(
                          responseInfo.result.toString());
					// The token is read from the "data" field and posted to the Handler as
					// GET_TOKEN_SUCCESS, so compression starts from the main thread.
					String uploadToken = js.optString("data");
					Message msg = hand.obtainMessage();
					msg.what = GET_TOKEN_SUCCESS;
					msg.obj = uploadToken;
					hand.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				showProgress.dismiss();
				CommonUtils.Toast(AddUserInfoActivity2.this, "头像上传失败");
			}
		});
	}
	/**
	 * 利用HttpUtils加载数据库
	 * @param addUserInfoActivity 上下文
	 * @param dbPath 本地数据库地址
	 * @param handler handler消息处理
	 */
	private void downLoadDB(AddUserInfoActivity2 addUserInfoActivity, String dbPath,
      	final Handler handler) {
		HttpUtils xutils = new HttpUtils();
		String url = YiXunAPI.GetCommonDb;
		// Shows a blocking progress dialog while the college database downloads to dbPath; both
		// outcomes close it.
		final Dialog dBdialog = CustomProgress.show(this, "正在获取最新数据", true, null);
		xutils.download(url, dbPath, null, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.i(TAG, "大学列表数据库下载成功" + responseInfo.result.toString());
				dBdialog.dismiss();
				// Success sends what 1 and failure sends what 2; the click handler opens the
				// school picker only for 1.
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(TAG, " 大学列表数据库下载失败" + msg + "  " + error.toString());
				dBdialog.dismiss();
				handler.sendEmptyMessage(2);
			}
		});
	}
	protected void loginChatClient(final String loginName) {
		// The login name is saved even when empty. The chat login is attempted only for a
		// non-empty name with a non-empty derived password.
		UserManagerUtil.saveLoginName(this, loginName);
		if (!TextUtils.isEmpty(loginName)) {
			// The chat password is derived from the login name through CommonUtils.getMD5Str, so
			// no separate password is stored or entered here.
			final String pwd = CommonUtils.getMD5Str(loginName);
			if (!TextUtils.isEmpty(pwd)) {
				EMChatManager.getInstance().login(loginName, pwd,
					new EMCallBack() {// 回调 
						@Override
						public void onSuccess() {
							LogUtils.d(TAG,"登陆聊天服务器成功！");
							// On success the credentials go into the application object. Groups
							// and conversations are then loaded, and a failure there is only
							// logged, so the nickname update still runs.
							YXApplication.getInstance().setUserName(loginName);
							YXApplication.getInstance().setPassword(pwd);
							try {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The chat nickname comes from YXApplication.currentUserNick, not from
							// the nickname field on this screen.
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(
											YXApplication.currentUserNick.trim());
							if (!updatenick) {
								Log.e("LoginActivity","update current user nick fail");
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
	}
	private void recyleBitmap() {
	    // Recycles the source bitmap field and nulls it, so later calls and the decode in
	    // startPhotoZoom start clean.
	    if (bitmap != null && !bitmap.isRecycled()) {
	    	bitmap.recycle();
	    	bitmap = null;
	    }
	}
	private void recyleBitmap(Bitmap bitmap) {
	    // Recycles the given bitmap but cannot null the caller's field. The isRecycled check stops
	    // a second recycle when the same bitmap is passed again, as onDestroy does with
	    // bitmapFromPic.
	    if (bitmap != null && !bitmap.isRecycled()) {
	    	bitmap.recycle();
	    }
	}
}
