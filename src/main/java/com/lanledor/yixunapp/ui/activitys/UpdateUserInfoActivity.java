/*
 * Lets a signed-in user edit their profile (nickname, sex, grade, description, real name, region,
 * school path and head image) and submit it to the server. The fields are filled from
 * UserManagerUtil, and a chain of picker activities drives them (province, city, school, academy,
 * profession, class), each returning through onActivityResult. Ids chosen along the way are kept
 * in SharePrefUtil under keys such as "college_id" and "profress_id" and are read back when the
 * next picker is opened or the form is saved. A new head image goes pick, then crop (getToken),
 * then a token message to the handler, then compressimg, then uploadImg; the returned URL replaces
 * userHeadUrl, which the save request then sends.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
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
import com.lanledor.yixunapp.ui.widget.SpinerPopWindow;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.CropParams;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.QiniuUploadUitls;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SdCardPath", "InlinedApi" })
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {
	// Rebuilt on every showSpinWindow call, so it only ever holds the popup opened last.
	private SpinerPopWindow mSpinerPopWindow;
	private LinearLayout llSex,llGrade,llCity,llProvinces,llCollege,llAcademy,ll_profress,llClass,llTel,llUserHead,llUserName,llDes;
	private List<String> Sexs;
	private List<String> Grades;
	private TextView tvSex,tvGrade,tvCity,tvProvinces,tvCollege,tvAcademy,tvClass,tv_tel,tvProfress;
	private EditText tvDes,tvRealName,edtUserName;
	private ImageView imgUserHead;

	// Holds "1" or "2". refreshUI sets it from the stored sex and saving sets it from tvSex; it
	// stays null if neither matches.
	private String sexID;
	private static final String TAG = "UpdateUserInfoActivity";
	// Message code for the upload token, kept apart from codes 1 to 3, which the handler reads as
	// region lists.
	protected static final int GET_TOKEN_SUCCESS = 4;
	
	// Local paths queued for upload. onActivityResult always puts exactly one cropped head image
	// here, and the token message compresses it only when the list is non-empty.
	private ArrayList<String> imageLists;
	private ProgressDialog showProgress;
	private Cursor cursor;
	// Starts as the stored head URL and is replaced by the upload URL on success. Saving sends
	// whatever it holds at that moment as "headimgurl".
	private String userHeadUrl;
	private CityUtils util;
	private CollegeUtils cUtil;
	// Starts empty rather than null, so the size check on the school row works before any region
	// message arrives.
	private ArrayList<MyCollegeRegion> regions = new ArrayList<MyCollegeRegion>();
	private ArrayList<MyCollegeRegion> collegeNames;
	private String province;
	private String cityId;
	private String collegeId;
	private ArrayList<MyCollegeRegion> regionsCity;
	// Copied from the city picker's "has_school" extra; it defaults to false when the extra is
	// absent.
	private boolean hasSchool;
	// Becomes true after a province is picked and is never reset. From then on, the city row reads
	// the province id from the saved "parent_id".
	private boolean isClick;
	private boolean initHasSchool;
	private Uri imagePath;
	// Fixed file that large crops are written to, and the path uploaded for them.
	private Uri imageUri = Uri.parse("file:///sdcard/imagehead.jpg");
	private Bitmap bitmap;
	private City city;
	private CropParams mCropParams;
	private Bitmap bitmapFromPic;
	
	private final static int REQUESTCODE_PICK = 1; // 相册选图标记
	private final static int REQUESTCODE_CUTTING = 2; // 图片裁切标记

	// Records which crop mode startPhotoZoom chose, so that the crop result is read from the
	// matching place: the returned data for small images, imageUri otherwise.
	private boolean isSmallPic;
	private City pickedProvince;
	private String parentId;
	private String provinceId;
	private Button updateuserinfoButton;
	private String token;
	private College college;
	private ListView lv;

	// Runs on the main thread. It is handed to CityUtils and CollegeUtils and also receives the
	// token posted by getToken. Each case casts msg.obj to the type that case expects.
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	Handler hand = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				regions = (ArrayList<MyCollegeRegion>) msg.obj;
				if(regions.size() > 0){
					// Only ever set to true here; an empty list leaves the earlier value as it
					// was.
					initHasSchool = true;
				}
				break;
			case 2:
				regionsCity = (ArrayList<MyCollegeRegion>) msg.obj;
				if(regionsCity.size()>0){
					// The first entry's id becomes the province id that the city picker receives,
					// unless a province was picked this session.
					provinceId = regionsCity.get(0).getId();
				}
				break;
			case 3:
				collegeNames = (ArrayList<MyCollegeRegion>) msg.obj;
				if(collegeNames.size()>0){
					collegeId = collegeNames.get(0).getId();
				}
				break;
			case GET_TOKEN_SUCCESS:
				// Kept in a field because uploadImg reads it later rather than taking it as an
				// argument.
				token = msg.obj.toString();
				if(!TextUtils.isEmpty(token) && imageLists != null && imageLists.size()>0){
					compressimg(imageLists);
				}
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before refreshUI so that the views exist. The three init calls that
		// follow read the region text that refreshUI just filled, so they must come after it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_fulluserinfo);
		initTitleBar("编辑资料","保存");
		mCropParams = new CropParams(this);
		initView();
		initData();
		refreshUI();
		 initCity(tvProvinces.getText().toString().trim());
		 initCollege(tvCity.getText().toString().trim());
		 initAcademye(tvCollege.getText().toString().trim());
		
	}
	// Copies every stored profile value into its view. Sex is stored as a code and shown as text,
	// and the sexID field is set along with it.
	private void refreshUI() {
		userHeadUrl = UserManagerUtil.getHeadUrl(this);
		ImageLoader.getInstance().displayImage(userHeadUrl,imgUserHead,YXApplication.getUserIMGOptions());
		edtUserName.setText(UserManagerUtil.getNickName(this));
		// Moves the cursor to the end of the text; skipped when the stored value is null or empty.
		if(!TextUtils.isEmpty(UserManagerUtil.getNickName(this))){
			edtUserName.setSelection(UserManagerUtil.getNickName(this).length());
		}
		tvCity.setText(UserManagerUtil.getCity(this));
		tvProvinces.setText(UserManagerUtil.getProvince(this));
		tvCollege.setText(UserManagerUtil.getCollegeName(this));
		tvAcademy.setText(UserManagerUtil.getAcademyName(this));
		tvProfress.setText(UserManagerUtil.getProfName(this));
		tvClass.setText(UserManagerUtil.getClassName(this));
		tvDes.setText(UserManagerUtil.getNickDes(this));
		if(!TextUtils.isEmpty(UserManagerUtil.getNickDes(this))){
			tvDes.setSelection(UserManagerUtil.getNickDes(this).length());
		}
		tvRealName.setText(UserManagerUtil.getRealName(this));
		if(!TextUtils.isEmpty(UserManagerUtil.getRealName(this))){
			tvRealName.setSelection(UserManagerUtil.getRealName(this).length());
		}
		String sex = UserManagerUtil.getSex(this);
		// Any stored value other than "1" or "2" leaves tvSex with its layout text and sexID
		// untouched.
		if(!TextUtils.isEmpty(sex)){
			if(sex.equals("1")){
				sexID = "1";
				tvSex.setText("男");
			}
			else if(sex.equals("2")){
				sexID = "2";
				tvSex.setText("女");     
			}
		}
		tv_tel.setText(UserManagerUtil.getPhone(this));
		tvGrade.setText(UserManagerUtil.getGrade(this));
	}
	// The grade list has ten entries, counting down from the current year to nine years before it,
	// so the newest year comes first.
	private void initData() {
			regionsCity = new ArrayList<MyCollegeRegion>();
			Grades = new ArrayList<String>();
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			for(int i=0;i<10;i++){
				Grades.add((currentYear-i)+"");
			}
			Sexs = new ArrayList<String>();
			Sexs.add("男");
			Sexs.add("女");
	}
	/**
	 * 根据省份名城获取城市
	 * 
	 * @param provinceName
	 */
	private void initCity(String provinceName) {
		// Creates a new CityUtils for each call, handing it this activity and the shared handler.
		util = new CityUtils(this,hand);
		util.initCity(provinceName);
	}
	/**
	 * 根据城市名称获取学校
	 * 
	 * @param cityName
	 */
	private void initCollege(String cityName) {
		cUtil = new CollegeUtils(this,hand);
		cUtil.initCollege(cityName);
	}
	/**
	 * 根据学校名称获取学院
	 * 
	 * @param collegeName
	 */
	private void initAcademye(String collegeName) {
		// Clears the college list and replaces cUtil, so the city result in onActivityResult uses
		// the instance made here.
		collegeNames = new ArrayList<MyCollegeRegion>();
		cUtil = new CollegeUtils(this,hand);
		cUtil.initAcadeMy(collegeName,true);
	}
	private void initView() {
		llUserHead = (LinearLayout)findViewById(R.id.ll_userhead);
		llCity = (LinearLayout)findViewById(R.id.ll_city);
		llProvinces = (LinearLayout)findViewById(R.id.ll_provinces);
		llCollege = (LinearLayout)findViewById(R.id.ll_college);
		llGrade = (LinearLayout)findViewById(R.id.ll_grade);
		llDes = (LinearLayout)findViewById(R.id.ll_des);
		llSex = (LinearLayout)findViewById(R.id.ll_sex);
		llTel = (LinearLayout)findViewById(R.id.ll_tel);
		llAcademy = (LinearLayout)findViewById(R.id.ll_academy);
		ll_profress = (LinearLayout)findViewById(R.id.ll_profress);
		llClass = (LinearLayout)findViewById(R.id.ll_class);
		imgUserHead = (ImageView)findViewById(R.id.img_myhead);
		edtUserName = (EditText)findViewById(R.id.edt_username);
		tvCity = (TextView)findViewById(R.id.tv_city);
		tvProvinces = (TextView)findViewById(R.id.tv_provinces);
		tvCollege = (TextView)findViewById(R.id.tv_college);
		tvAcademy = (TextView)findViewById(R.id.tv_academy);
		tvProfress = (TextView)findViewById(R.id.tv_profress);
		tvClass = (TextView)findViewById(R.id.tv_class);
		tvGrade = (TextView)findViewById(R.id.tv_grade);
		tvSex = (TextView)findViewById(R.id.tv_sex);
		tv_tel = (TextView)findViewById(R.id.tv_tel);
		tvDes = (EditText)findViewById(R.id.edt_des);
		tvRealName = (EditText)findViewById(R.id.tv_realname);
		
		llUserHead.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llProvinces.setOnClickListener(this);
		llCollege.setOnClickListener(this);
		llGrade.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llTel.setOnClickListener(this);
		llAcademy.setOnClickListener(this);
		ll_profress.setOnClickListener(this);
		llClass.setOnClickListener(this);
	}
	
	// Opens a dropdown that is as wide as the tapped row. Choosing an entry writes that string
	// into tvText. The grade list is anchored below the description row, while every other list
	// drops from the tapped view.
	private void showSpinWindow(View view,final TextView tvText,final List<String> nameList) {
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				// The chosen string becomes the field's text directly; sex is turned back into a
				// code only when the form is saved.
				if (pos >= 0 && pos <= nameList.size()) {
					String value = nameList.get(pos);
					tvText.setText(value);
					LogUtils.d(TAG, pos+ "");
				}
			}
		});
		mSpinerPopWindow.setWidth(view.getWidth());
		if(R.id.ll_grade==view.getId()){
			mSpinerPopWindow.showAsDropDown(llDes);
		}else{
			mSpinerPopWindow.showAsDropDown(view);
		}
	}

	
	
	@Override
	public void onClick(View v) {
		// Sub-pickers use request code 1 and the province picker uses 2, and onActivityResult
		// tells the results apart by result code. The tv_right case validates and submits the
		// form.
		switch (v.getId()) {
		case R.id.ll_city:
			// provinceId comes from handler message 2, or from the saved "parent_id" once a
			// province has been picked.
			province = tvProvinces.getText().toString().trim();
			if(isClick){
				provinceId = SharePrefUtil.getString(this, "parent_id", "");
			}
			if(TextUtils.isEmpty(province)){
				CommonUtils.Toast(this,getResources().getString(R.string.please_selecte_provinces));
			}else{
				Intent inCity = new Intent(this,CitySelectActivity2.class);
				inCity.putExtra("province", provinceId);
				startActivityForResult(inCity, 1);
			}
			break;
		case R.id.ll_college:
			// A toast blocks the row while there is no picked city and the city text is empty, and
			// also while the text is still the placeholder set after a province pick.
			if(city == null && TextUtils.isEmpty(tvCity.getText().toString().trim())){
				CommonUtils.Toast(this,"请先选择城市");
			}else if(!tvCity.getText().toString().equals("选择学校所在城市")){
				// With no regions loaded and either no schools in the city or no province picked,
				// the field is set to "请添加学校" and the picker is not opened.
				if(regions.size()<=0 && (!hasSchool || !isClick)){
					CommonUtils.Toast(this,"没有可选的学校");
					tvCollege.setText("请添加学校");
				}else{
					Intent inCollege = new Intent(this,SchoolSelectActivity.class);
					inCollege.putExtra("city_name", tvCity.getText().toString().trim());
					startActivityForResult(inCollege, 1);
				}
			}else{
				CommonUtils.Toast(this,"请先选择城市");
			}
			break;
		case R.id.ll_academy:
			String coll_name = tvCollege.getText().toString().trim();
			if(TextUtils.isEmpty(coll_name) || "选择学校".equals(coll_name)){
				CommonUtils.Toast(this,getResources().getString(R.string.please_first_select_college));
			}else{
				// A saved college id takes precedence over the one taken from handler message 3.
				if(!TextUtils.isEmpty(SharePrefUtil.getString(this, "college_id", ""))){
					collegeId = SharePrefUtil.getString(this, "college_id", "");
				}
				Intent inAcademy = new Intent(this,AcademySelectActivity.class);
				inAcademy.putExtra("college", collegeId);
				startActivityForResult(inAcademy, 1);
			}
			break;
		case R.id.ll_profress:
			// The academy id is passed to the profession picker under the extra key "college"; the
			// class picker below uses the same key for the profession id.
			String academyId = SharePrefUtil.getString(this, "academy_id", "");
			String academy_name = tvAcademy.getText().toString().trim();
			if(TextUtils.isEmpty(academy_name) || "选择学院".equals(academy_name)){
				CommonUtils.Toast(this,getResources().getString(R.string.please_selecte_academy));
			}else{
				Intent inProfress = new Intent(this,ProfSelectActivity.class);
				inProfress.putExtra("college", academyId);
				startActivityForResult(inProfress, 1);
			}
			break;
		case R.id.ll_class:
			String professId = SharePrefUtil.getString(this, "profress_id", "");
			String profressName = tvProfress.getText().toString().trim();
			if(TextUtils.isEmpty(profressName) || "选择专业".equals(profressName)){
				CommonUtils.Toast(this,getResources().getString(R.string.please_first_select_profress));
			}else{
				Intent inClass = new Intent(this,ClassSelectActivity.class);
				inClass.putExtra("college", professId);
				startActivityForResult(inClass, 1);
			}
			break;
		case R.id.ll_userhead:
			// The result returns with REQUESTCODE_PICK and, if RESULT_OK, is passed on to
			// cropping.
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent,REQUESTCODE_PICK);
			break;
		case R.id.ll_provinces:
			Intent inProvince = new Intent(this,ProvinceSelectActivity.class);
			// Null until a province has been picked in this session.
			inProvince.putExtra("province_from",pickedProvince);
			startActivityForResult(inProvince, 2);
			break;
		case R.id.ll_sex:
			showSpinWindow(llSex,tvSex,Sexs);
			break;
		case R.id.ll_grade:
			showSpinWindow(llGrade,tvGrade,Grades);
			break;
		case R.id.ll_tel:
			startActivity(new Intent(this,BandPhoneActivity.class));
			break;
		case R.id.tv_right:
			String nickName = edtUserName.getText().toString().trim();
			String grade = tvGrade.getText().toString().trim();
			String sex = tvSex.getText().toString().trim();
			String school = tvCollege.getText().toString().trim();
			String academy = tvAcademy.getText().toString().trim();
			String profrress = tvProfress.getText().toString().trim();
			String realName = tvRealName.getText().toString().trim();
			String cityName = tvCity.getText().toString().trim();
			String provinceN = tvProvinces.getText().toString().trim();
			// Nickname, school, city and province are required; the city placeholder left by a new
			// province counts as no city. Grade, sex, academy, profession and real name may be empty.
			if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(school) || 
					TextUtils.isEmpty(cityName) || "选择学校所在城市".equals(cityName) || TextUtils.isEmpty(provinceN)){
				CommonUtils.Toast(this,"请您补全资料信息");
			}else{
			// Any other text, such as an untouched layout default, leaves sexID unchanged, so it
			// may be sent as null.
			if(sex.equals("男")){
				sexID = "1";
			}
			else if(sex.equals("女")){
				sexID = "2";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("nickName", nickName);
			params.put("sex", sexID);
			params.put("classLevel", grade);
			params.put("descriptions", tvDes.getText().toString().trim());
			params.put("headimgurl", userHeadUrl);
			params.put("realName", tvRealName.getText().toString().trim());
			// Names of a city picked in this session win, and the province is added only if one
			// was picked too. Otherwise the stored names are sent, not the text shown in the
			// fields.
			if(city != null){
				params.put("city", city.getCityName());
				if(pickedProvince != null){
					params.put("province", pickedProvince.getProvinceName());
				}
			}else{
				params.put("province", UserManagerUtil.getProvince(this));
				params.put("city", UserManagerUtil.getCity(this));
			}
			String college_id = SharePrefUtil.getString(this, "college_id", "");
			String academy_id = SharePrefUtil.getString(this, "academy_id", "");
			String profess_id = SharePrefUtil.getString(this, "profress_id", "");
			// The three ids are sent only as a set; if any one is missing, none are sent.
			if(!TextUtils.isEmpty(college_id) && !TextUtils.isEmpty(academy_id) && !TextUtils.isEmpty(profess_id)){
				params.put("colId", college_id);
				params.put("acaId", academy_id);
				params.put("proId", profess_id);
			}
			String url =  YiXunAPI.UpdateUserDetail;
			showProgressDialog();
			// The request uses the params map above. On success, the values written back to
			// storage are read again from the views at response time.
			YXManager.getInstance(this).sendRequest(url, params, new YXObjectCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					UserManagerUtil.saveNickDes(getApplicationContext(), tvDes.getText().toString().trim());
					UserManagerUtil.saveNickName(getApplicationContext(), edtUserName.getText().toString().trim());
					UserManagerUtil.saveHeadUrl(getApplicationContext(), userHeadUrl);
					String sex = tvSex.getText().toString().trim();
					if(sex.equals("男")){
						sexID = "1";
					}
					else if(sex.equals("女")){
						sexID = "2";
					}
					// Stores the code just derived from tvSex, so the next refreshUI shows the
					// same sex.
					UserManagerUtil.saveSex(getApplicationContext(), sexID);
					

					LogUtils.d(TAG, "资料完善成功!"+result);
					closeProgressDialog();
					CommonUtils.Toast(UpdateUserInfoActivity.this, "资料已成功完善");
					UserManagerUtil.saveCollegeName(UpdateUserInfoActivity.this, tvCollege.getText().toString().trim());
					UserManagerUtil.saveProvinces(UpdateUserInfoActivity.this, tvProvinces.getText().toString().trim());
					UserManagerUtil.saveCity(UpdateUserInfoActivity.this, tvCity.getText().toString().trim());
					UserManagerUtil.saveAcademyName(UpdateUserInfoActivity.this, tvAcademy.getText().toString().trim());
					UserManagerUtil.saveProfName(UpdateUserInfoActivity.this, tvProfress.getText().toString().trim());
					UserManagerUtil.saveClassName(UpdateUserInfoActivity.this, tvClass.getText().toString().trim());
					UserManagerUtil.saveGrade(UpdateUserInfoActivity.this, tvGrade.getText().toString().trim());
					UserManagerUtil.saveRealName(UpdateUserInfoActivity.this, tvRealName.getText().toString().trim());
					// Closes the editor only after a successful save; on error the screen stays
					// open with the user's edits.
					finish();
				}

				@Override
				public void onError(int error, String msg) {
					closeProgressDialog();
					requestError(error, msg);
				}
			});}
			break;

		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		// Releases the cursor and both bitmaps before the base class teardown.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		recyleBitmap();
		recyleBitmap(bitmapFromPic);
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker result fills its field and resets the lower levels to placeholders. A new
		// school (8) resets academy and profession, a new academy (12) resets profession, and a
		// new profession (13) sets the class placeholder. Every branch saves the picked id for the
		// next picker.
		if(resultCode == 8 && requestCode == 1){
			college = data.getParcelableExtra("college");
			tvCollege.setText(college.getCollegeName());
			SharePrefUtil.saveString(this, "college_id", college.getCollegeId());
			tvAcademy.setText("选择学院");
			tvProfress.setText("选择专业");
		}
		if(resultCode == 9 && requestCode == 1){
			city = data.getParcelableExtra("city");
			hasSchool = data.getBooleanExtra("has_school", false);
			cityId = city.getCityId();
			tvCity.setText(city.getCityName());
			// Reloads colleges for the new city through the CollegeUtils instance made last by
			// initAcademye.
			cUtil.initCollege(city.getCityName());
		}
		//获取省份
		if(resultCode == 10&&requestCode==2){
			// The city text becomes the placeholder that saving treats as no city, so a new city
			// must be chosen. The province's parent id is saved so the city row can use it.
			isClick = true;
			pickedProvince = data.getParcelableExtra("province");
			tvProvinces.setText(pickedProvince.getProvinceName());
			tvCity.setText("选择学校所在城市");
			SharePrefUtil.saveString(this, "parent_id", pickedProvince.getParent_id());
		}
		// This province result carries a plain name only; nothing is saved and the city field is
		// left unchanged.
		if(resultCode == 11&&requestCode==2){
			String provinceName = data.getStringExtra("province");
			tvProvinces.setText(provinceName);
		}
		if(resultCode == 12&&requestCode==1){
			college = data.getParcelableExtra("college");
			tvAcademy.setText(college.getAdademyName());
			tvProfress.setText("选择专业");
			SharePrefUtil.saveString(this, "academy_id", college.getAdademyId());
		}
		if(resultCode == 13&&requestCode==1){
			college = data.getParcelableExtra("college");
			tvProfress.setText(college.getProfessionName());
			tvClass.setText("添加班级");
			SharePrefUtil.saveString(this, "profress_id", college.getProfessionId());
		}
		if(resultCode == 14&&requestCode==1){
			college = data.getParcelableExtra("college");
			tvClass.setText(college.getClassesName());
			SharePrefUtil.saveString(this, "class_id", college.getClassesId());
		}
		// Photo results arrive only with RESULT_OK, which the picker result codes above are not
		// tested against.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				if (data != null && data.getData() != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case REQUESTCODE_CUTTING:// 取得裁剪后的图片
				// isSmallPic is reset here, and startPhotoZoom sets it for each new crop.
				if (isSmallPic) {
					isSmallPic = false;
					if (data != null) {
						bitmapFromPic = data.getExtras().getParcelable("data");
						if (bitmapFromPic != null) {
							imageLists = new ArrayList<String>();
							// The returned crop is saved to a file, and that file is queued for upload.
							imageLists.add(FileUtils.saveBitmap(bitmapFromPic, "imagehead"));
							getToken();
						}
					}
				} else {
					// Large crops write to imageUri, yet a null result intent still stops here
					// without reading the file.
					if (data == null) {
						break;
					}
					if (imageUri != null) {
						bitmapFromPic = decodeUriAsBitmap(imageUri);
						if (bitmapFromPic != null) {
							imageLists = new ArrayList<String>();
							imageLists.add(imageUri.getPath());
							getToken();
						}
					}
				}
				// Recycled right after the upload starts; the upload reads the saved file path,
				// not this bitmap.
				recyleBitmap(bitmapFromPic);
				break;	
			default:
				break;
			}
		}
	}
	/**
	 * 压缩图片
	 * 
	 * @param list
	 */
	protected void compressimg(ArrayList<String> list) {
		// For each path, the image is resampled, rotated by its stored orientation when that is
		// non-zero, and saved again under its base name. Images that throw IOException are
		// skipped, and only the first saved path is uploaded.
		List<String> imgList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			try {
				String path = list.get(i);
				Bitmap bm = Bimp.revitionImageSize(list.get(i));
				int degree = CommonUtils.readPictureDegree(path);
				if(degree != 0){
					bm = CommonUtils.rotateBitmap(bm, degree);
				}
				// Takes the text between the last slash and the last dot. For example,
				// "/sdcard/imagehead.jpg" gives "imagehead".
				String newStr = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
				imgList.add(FileUtils.saveBitmap(bm, newStr+""));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Nothing to upload when the image could not be read: the upload ends as failed.
		if (imgList.isEmpty()) {
			showProgress.dismiss();
			CommonUtils.Toast(UpdateUserInfoActivity.this, "头像上传失败");
			return;
		}
		uploadImg(imgList);
	}
	// Gets the upload outcome. On success the new URL is shown and kept in userHeadUrl; both paths
	// close the dialog that getToken opened.
	QiniuUploadUitls.QiniuUploadUitlsListener qiniuCallbanc = new QiniuUploadUitls.QiniuUploadUitlsListener(){

		@Override
		public void onSucess(String fileUrl) {
			LogUtils.i(TAG, "头像上传成功,errorCode"+fileUrl);
			userHeadUrl = fileUrl;
			ImageLoader.getInstance().displayImage(fileUrl, imgUserHead,YXApplication.getUserIMGOptions());
			showProgress.dismiss();
			CommonUtils.Toast(UpdateUserInfoActivity.this, "头像上传成功");
		}

		@Override
		public void onProgress(int progress) {
			
		}

		@Override
		public void onError(int errorCode, String msg) {
			LogUtils.i(TAG, "头像上传失败,errorCode"+errorCode+":"+msg);
			CommonUtils.Toast(UpdateUserInfoActivity.this, "头像上传失败");
			showProgress.dismiss();
			requestError(errorCode, msg);
		}
	};
	/**
	 * 上传图片到七牛云
	 * @param list
	 */
	private void uploadImg(List<String> list) {
		// Only the first path is uploaded, using the token stored by the handler.
		String path = list.get(0);
		QiniuUploadUitls.getInstance().uploadImage(path, null, token, qiniuCallbanc);
	}
	// Returns null when the content resolver cannot open the uri.
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}		
		return bitmap;
	}
	// The full image is decoded only to read its size. The previous decode is recycled first, and
	// imagePath keeps the source.
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			imagePath = uri;
			recyleBitmap();
			bitmap = decodeUriAsBitmap(uri);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// For example, a 300x500 image (width under 400) is cropped to 220x220 and returned in
			// the result intent. An 800x600 image, or one that could not be decoded, is cropped to
			// 400x400 and written to imageUri.
			if (bitmap != null && (bitmap.getWidth() < 400 || bitmap.getHeight() < 400)) {
				intent.putExtra("outputX", 220);
				intent.putExtra("outputY", 220);
				intent.putExtra("return-data", true);
				isSmallPic = true;
			} else {
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("output", imageUri);
				intent.putExtra("return-data", false);
				isSmallPic = false;
			}
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, REQUESTCODE_CUTTING);
		}
	}
	/**
	 * 获取七牛上传凭证，成功后上传头像
	 */
	private void getToken() {
		// Opens the progress dialog that later steps close. It then asks the server for an upload
		// token, sending the stored session id, or the app user's session id when none is stored.
		// The token is read from the response's "data" field and posted to the handler, which
		// carries on with compressimg.
		String url = YiXunAPI.GetImageUploadToken;
		showProgress =  new ProgressDialog(this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		showProgress.setMessage("正在拼命上传头像...");
		showProgress.setIndeterminate(false);
		showProgress.show();
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(UserManagerUtil.getSessionID(this))) {
			params.addHeader("sessionid", UserManagerUtil.getSessionID(this));
		}else if(YXApplication.getInstance().getUserInfo()!=null){
			params.addHeader("sessionid", YXApplication.getInstance().getUserInfo().getSessionid());
		}
		HttpUtils http = new HttpUtils();
		// Cached responses for this request expire after 2000 ms.
		http.configCurrentHttpCacheExpiry(2000);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String token = new JSONObject(responseInfo.result.toString()).optString("data");
					LogUtils.i(TAG, "请求成功获取Token");
					Message msg = hand.obtainMessage();
					msg.what = GET_TOKEN_SUCCESS;
					msg.obj = token;
					msg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				showProgress.dismiss();
				CommonUtils.Toast(UpdateUserInfoActivity.this, "头像上传失败");
			}
		});
	}
	
	// Recycles the field bitmap and clears it, so a later call or startPhotoZoom finds null.
	private void recyleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	// Recycles only the bitmap passed in. The caller's field still points to the recycled bitmap,
	// and the isRecycled check makes a repeated call harmless.
	private void recyleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
