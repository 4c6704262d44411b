/*
 * Collects a newly registered user's profile and submits it to the UpdateUserDetail endpoint. The
 * profile covers nickname, description, city, college, grade, sex, real name and avatar. City and
 * college come back from picker activities through onActivityResult, which tells them apart by
 * result code because they share REQUESTCODE_PICK with the gallery picker. Grade and sex are
 * chosen from pop-up lists built in initData. The avatar is picked, cropped to a square bitmap and
 * uploaded in two steps: a session-authenticated request for an upload token, then a Qiniu upload
 * whose returned URL is kept in userHeadUrl. Both submit paths store the returned UserModel
 * globally and locally, open MainActivity and finish.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.lanledor.yixunapp.ui.activitys.collegeselect.City;
import com.lanledor.yixunapp.ui.activitys.collegeselect.CitySelectActivity;
import com.lanledor.yixunapp.ui.activitys.collegeselect.College;
import com.lanledor.yixunapp.ui.activitys.collegeselect.CollegeSelectActivity;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.widget.CustomProgress;
import com.lanledor.yixunapp.ui.widget.SpinerPopWindow;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.QiniuUploadUitls;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号成功注册后添加/完善用户资料的活动
 */
public class AddUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to every LogUtils call in this activity.
     */
    private static final String TAG = "AddUserInfoActivity";
    /**
     * Request code shared by the city picker, the college picker and the gallery picker;
     * onActivityResult separates their replies by result code (9, 8 and RESULT_OK).
     */
    private static final int REQUESTCODE_PICK = 1;        // 相册选图标记
    /**
     * Request code for the crop activity started by startPhotoZoom; its RESULT_OK reply carries
     * the cropped bitmap that gets uploaded.
     */
    private static final int REQUESTCODE_CUTTING = 2;        // 图片裁切标记

    private LinearLayout llUserHead;         // 用户头像
    private LinearLayout llUserName;         // 用户昵称
    private LinearLayout llCity;             // 城市
    private LinearLayout llCollege;          // 学校
    private LinearLayout llGrade;            // 年级
    private LinearLayout llSex;              // 性别
    private LinearLayout llTel;              // 验证手机
    private LinearLayout llNext;
    private ImageView imgUserHead;           // 用户头像
    private EditText edtUserName;             // 用户昵称
    private TextView tvCity;                 // 城市选择
    private TextView tvCollege;              // 学校选择
    private TextView tvGrade;                // 年级选择
    private TextView tvRealName;             // 设置真实姓名
    private TextView tvSex;                  // 性别选择
    private TextView tv_tel;                 // 手机号码
    private TextView tvDes;                  //个性标签
    private Button btnSignUp;                // 注册按钮
    private Button btnNext;
    private Button updateuserinfoButton;     // 用户完善资料修改按钮
    private Button btnNextSignUp;

    /**
     * Recreated on every showSpinWindow call, so it only ever refers to the most recently opened
     * pop-up.
     */
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Filled by initData with the ten most recent years, newest first; also the data source for
     * showDialog.
     */
    private List<String> Grades;
    /**
     * The two labels the sex pop-up offers; doNext maps them back to the codes "1" and "2".
     */
    private List<String> Sexs;

    /**
     * Sex code sent by doNext; it is assigned only when the chosen label matches one of the two
     * entries in Sexs.
     */
    private String sexID;
    // 标记是否已经加载College数据库
    private boolean isCollegeDbExist = false;
    /**
     * Set from the college picker's reply; both submit paths stop with a prompt while it is null.
     */
    private College college;
    /**
     * Set from the city picker's reply; btn_signup requires it, while doNext falls back to the
     * stored province and city when it is null.
     */
    private City city;

    //session
    private String sessionid;

    //用户头像url
    private String userHeadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_userinfo);

        // Session id from the launching intent; uploadImg sends it as a header when asking for the
        // upload token.
        sessionid = getIntent().getStringExtra("sessionid");
        initTitleBar("编辑资料","");
        // initView binds the views and click listeners; initData then builds the grade and sex
        // lists that the pop-ups read.
        initView();
        initData();
    }

    private void initData() {
        Grades = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Grade entries are years counting back from the current one: for a current year Y the
        // list is Y, Y-1 and so on down to Y-9.
        for (int i = 0; i < 10; i++) {
            Grades.add("" + (year - i));
        }

        Sexs = new ArrayList<String>();
        Sexs.add("男");
        Sexs.add("女");
    }

    private void initView() {
        btnSignUp = (Button) findViewById(R.id.btn_signup);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNextSignUp = (Button) findViewById(R.id.btn_next_signup);
        llNext = (LinearLayout) findViewById(R.id.ll_next);
        btnSignUp.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnNextSignUp.setOnClickListener(this);

        llUserHead = (LinearLayout) findViewById(R.id.ll_userhead);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
        llCollege = (LinearLayout) findViewById(R.id.ll_college);
        llGrade = (LinearLayout) findViewById(R.id.ll_grade);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        llTel = (LinearLayout) findViewById(R.id.ll_tel);

        imgUserHead = (ImageView) findViewById(R.id.img_myhead);
        edtUserName = (EditText) findViewById(R.id.edt_username);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCollege = (TextView) findViewById(R.id.tv_college);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tvDes = (TextView) findViewById(R.id.edt_des);
        tvRealName = (TextView) findViewById(R.id.tv_realname);

        // Each row forwards its tap to onClick, which dispatches on the row's view id.
        llUserHead.setOnClickListener(this);
        llCity.setOnClickListener(this);
        llCollege.setOnClickListener(this);
        llGrade.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llTel.setOnClickListener(this);
    }


    /**
     * Shows the grade list in a vertically centred dialog; the item listener is attached after
     * show() and writes the chosen year into tvGrade before dismissing.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this, R.style.netLoadingDialog);
        dialog.setContentView(R.layout.layout_dialog);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, Grades);
        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        ListView lvDialog = (ListView) dialog.findViewById(R.id.lv_dialog);
        lvDialog.setAdapter(adapter);

        dialog.show();

        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvGrade.setText(Grades.get(position));
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a drop-down of nameList and writes the selected entry into textView; the pop-up is
     * sized to the width of the tapped row v.
     */
    private void showSpinWindow(View v, TextView textView, final List<String> nameList) {
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(nameList, 0);
        final TextView tvText = textView;
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Checks the index before reading the list and echoing the value into the target
                // field.
                if (pos >= 0 && pos <= nameList.size()) {
                    String value = nameList.get(pos);
                    tvText.setText(value);
                    LogUtils.d(TAG, "" + pos);
                }
            }
        });
        mSpinerPopWindow.setWidth(v.getWidth());
        // For the grade row, the pop-up is anchored under the college row instead of under the
        // tapped row itself.
        if (R.id.ll_grade == v.getId()) {
            mSpinerPopWindow.showAsDropDown(llCollege);//下拉框在哪个控件下
        } else {
            mSpinerPopWindow.showAsDropDown(v);//下拉框在哪个控件下
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Hides both first-step buttons and reveals the llNext group.
            case R.id.btn_next:     //下一步
                btnSignUp.setVisibility(View.GONE);
                btnNext.setVisibility(View.GONE);
                llNext.setVisibility(View.VISIBLE);

                break;
            // The city picker replies with result code 9 and a "city" extra.
            case R.id.ll_city:    //城市选择
                Intent inCity = new Intent(this, CitySelectActivity.class);
                startActivityForResult(inCity, REQUESTCODE_PICK);
                break;
            case R.id.ll_college:   // 学校选择
                // isCollegeDbExist lives on this instance, so a new instance of the screen
                // downloads the database again on its first college tap.
                if (!isCollegeDbExist) {
                    // Target path inside the app's private databases directory, where the
                    // downloaded file is written as commondb.db.
                    String dbPath = "data/data/" + getPackageName() + "/databases/commondb.db";
                    LogUtils.e(TAG,"----数据库路径"+dbPath);
                    // The flag is set and the college picker opens only after a successful
                    // download (1); after a failed one (2) the next tap downloads again.
                    downLoadDB(this, dbPath, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what != 1) {
                                return;
                            }
                            isCollegeDbExist = true;
                            Intent in = new Intent(AddUserInfoActivity.this, CollegeSelectActivity.class);
                            startActivityForResult(in, REQUESTCODE_PICK);
                        }
                    });
                } else {
                    Intent in = new Intent(this, CollegeSelectActivity.class);
                    startActivityForResult(in, REQUESTCODE_PICK);
                }
                break;
            // Grade and sex share the same pop-up helper and differ only in the list and the field
            // that receives the choice.
            case R.id.ll_grade:
                showSpinWindow(llGrade, tvGrade, Grades);
                break;
            case R.id.ll_sex:
                showSpinWindow(llSex, tvSex, Sexs);
                break;
            case R.id.ll_tel:
                ActivityUtils.launchActivity(this, BandPhoneActivity.class);
                break;
            // Gallery pick; a RESULT_OK reply with a data URI leads to startPhotoZoom and then to
            // the upload.
            case R.id.ll_userhead:   //选择头像
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUESTCODE_PICK);
                break;
            case R.id.btn_signup:  //注册
                String nickName = edtUserName.getText().toString().trim();

                // This path needs a nickname, a chosen city and a description; grade, sex, real
                // name and avatar are not sent.
                if (!TextUtils.isEmpty(nickName) && city != null &&
                        !TextUtils.isEmpty(tvDes.getText().toString().trim())) {

                    // College is checked separately so the user gets a specific prompt rather than
                    // the generic "incomplete" one.
                    if (college == null) {
                        CommonUtils.Toast(this, "请选择您所在的学校");
                        break;
                    }

                    // Keys sent: nickName, descriptions, province, city, colId, acaId and proId.
                    Map<String, String> params = new HashMap<>();
                    params.put("nickName", nickName);
                    params.put("descriptions", tvDes.getText().toString().trim());

                    if (city != null) {
                        params.put("province", city.getProvinceName());
                        params.put("city", city.getCityName());
                    } else {
                        params.put("province", UserManagerUtil.getProvince(this));
                        params.put("city", UserManagerUtil.getCity(this));
                    }
                    if (college != null) {
                        params.put("colId", college.getCollegeId());
                        params.put("acaId", college.getAdademyId());
                        params.put("proId", college.getProfessionId());
                    }

                    String url = YiXunAPI.UpdateUserDetail;
                    showProgressDialog();
                    // YXManager posts the map to the endpoint; both callbacks close the progress
                    // dialog before doing anything else.
                    YXManager.getInstance(this).sendRequest(url, params, new YXObjectCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {

                            LogUtils.d(TAG, "资料完善成功!" + result);
                            closeProgressDialog();
                            CommonUtils.Toast(AddUserInfoActivity.this, "资料完善成功");
                            // The response body is parsed as a UserModel, which replaces the
                            // application-wide user and is persisted before the main screen opens.
                            UserModel userModel = gson.fromJson(result, new TypeToken<UserModel>() {
                            }.getType());
                            YXApplication.getInstance().setUserInfo(userModel);//将系统全局的用户信息设置新
                            //将用户信息存储起来
                            UserManagerUtil.saveUser(AddUserInfoActivity.this,userModel);
                            // MainActivity is launched before finish(), so this screen leaves the
                            // back stack once the profile is saved.
                            ActivityUtils.launchActivity(AddUserInfoActivity.this, MainActivity.class);
                            finish();
                        }

                        @Override
                        public void onError(int error, String msg) {
                            closeProgressDialog();
                            requestError(error, msg);
                        }
                    });
                } else {
                    CommonUtils.Toast(this, "请您补全资料信息");
                }
                break;
            case R.id.btn_next_signup:
                doNext();
                break;
            default:
                break;
        }
    }

    /*
     * 提交完整资料（含性别、年级、头像、真实姓名）
     */
    private void doNext(){
        // Nickname, grade and sex must all be non-empty; college is then checked with its own
        // prompt.
        String nickName = edtUserName.getText().toString().trim();
        String grade = tvGrade.getText().toString().trim();
        String sex = tvSex.getText().toString().trim();
        if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(sex)){
            if(college == null){
                CommonUtils.Toast(this, "请选择您所在的学校");

            }else{
                // Maps the sex label to its code: "男" gives "1" and "女" gives "2"; any other text
                // leaves sexID as it was.
                if(sex.equals("男")){
                    sexID="1";
                }
                else if(sex.equals("女")){
                    sexID="2";
                }
                Map<String, String> params = new HashMap<>();
                params.put("nickName",nickName);
                params.put("sex",sexID);
                params.put("classLevel",grade);
                params.put("descriptions",tvDes.getText().toString().trim());

                // userHeadUrl stays null until an avatar upload has succeeded in uploadImg.
                params.put("headimgurl",userHeadUrl);                   //头像
                params.put("realName",tvRealName.getText().toString().trim());

                // Unlike btn_signup, a missing city here falls back to the province and city
                // stored by UserManagerUtil.
                if (city != null) {
                    params.put("province", city.getProvinceName());
                    params.put("city", city.getCityName());
                } else {
                    params.put("province", UserManagerUtil.getProvince(this));
                    params.put("city", UserManagerUtil.getCity(this));
                }
                if (college != null) {
                    params.put("colId", college.getCollegeId());
                    params.put("acaId", college.getAdademyId());
                    params.put("proId", college.getProfessionId());
                }
                params.put("classLevel",grade);
                String url = YiXunAPI.UpdateUserDetail;
                showProgressDialog();
                YXManager.getInstance(this).sendRequest(url, params, new YXObjectCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {

                        // Description, nickname and avatar URL are stored one by one, reading the
                        // fields again when the response arrives, before the full UserModel is
                        // saved.
                        UserManagerUtil.saveNickDes(getApplicationContext(),tvDes.getText().toString().trim());
                        UserManagerUtil.saveNickName(getApplicationContext(), edtUserName.getText().toString().trim());
                        UserManagerUtil.saveHeadUrl(getApplicationContext(),userHeadUrl);

                        LogUtils.d(TAG, "资料完善成功!" + result);
                        closeProgressDialog();
                        CommonUtils.Toast(AddUserInfoActivity.this, "资料已成功完善");
                        CommonUtils.Toast(AddUserInfoActivity.this, "资料完善成功");
                        UserModel userModel = gson.fromJson(result, new TypeToken<UserModel>() {
                        }.getType());
                        YXApplication.getInstance().setUserInfo(userModel);//将系统全局的用户信息设置新
                        //将用户信息存储起来
                        UserManagerUtil.saveUser(AddUserInfoActivity.this,userModel);
                        ActivityUtils.launchActivity(AddUserInfoActivity.this, MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        closeProgressDialog();
                        requestError(error, msg);
                    }
                });
            }
        }else {
            CommonUtils.Toast(this, "请您补全资料信息");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // The college picker answers with result code 8 and a College parcelable under "college";
        // the label joins the college, academy and profession names with dashes.
        if (resultCode == 8) {     //大学列表
            if (requestCode == REQUESTCODE_PICK) {
                college = data.getParcelableExtra("college");
                tvCollege.setText(college.getCollegeName() + "-" + college.getAdademyName() + "-"
                        + college.getProfessionName());
            }
        }
        // Result code 9 carries a City under "city", shown as province, a dash, then city.
        if (resultCode == 9) {  //城市选择
            if (requestCode == REQUESTCODE_PICK) {
                city = data.getParcelableExtra("city");
                tvCity.setText(city.getProvinceName() + "-" + city.getCityName());
            }
        }

        // RESULT_OK on REQUESTCODE_PICK is handled as the gallery reply, while RESULT_OK on
        // REQUESTCODE_CUTTING is the crop reply.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_PICK) {  // 选择头像
                // A cancelled or empty pick returns here without starting the crop.
                if (data == null || data.getData() == null) {
                    return;
                }

                startPhotoZoom(data.getData());          // 开始裁切图片
            }
            if (requestCode == REQUESTCODE_CUTTING) {  // 裁切完成后上传
                if (data != null) {
                    LogUtils.i(TAG, "返回图片" + data);
                    // Because return-data is set, the crop activity returns the bitmap inline in
                    // the extras under "data".
                    Bitmap photo = data.getExtras().getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 does not change the output; the
                    // encoded bytes go to uploadImg.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);   // (0 - 100)压缩文件
                    byte[] byteArray = stream.toByteArray();  //数组流
                    uploadImg(byteArray);
                }
            }
        }
    }

    /**
     * 开始裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square crop scaled to 450 by 450 pixels and returned inline;
        // the reply arrives with REQUESTCODE_CUTTING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);    // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        // These two extras fix the output size, so a crop of any size is returned at 450 by 450.
        intent.putExtra("outputX", 450);   // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputY", 450);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); //去除人脸识别
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 获取上传Token后将头像上传到七牛
     */
    private void uploadImg(final byte[] byteArray) {
        // First step is a GET for the upload token, sent with the session id header.
        String url = YiXunAPI.GetImageUploadToken;

        // Listener for the second step: on success the file URL becomes userHeadUrl, which doNext
        // sends as headimgurl, and is shown in the avatar view; errors are only logged.
        QiniuUploadUitls.QiniuUploadUitlsListener qiniuCallbanc = new QiniuUploadUitls.QiniuUploadUitlsListener() {
            @Override
            public void onSucess(final String fileUrl) {
                userHeadUrl = fileUrl;
                ImageLoader.getInstance().displayImage(fileUrl, imgUserHead, YXApplication.getUserIMGOptions());
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String msg) {
                LogUtils.i(TAG, "图片上传失败,errorCode" + errorCode + ":" + msg);
            }
        };
        RequestParams params = new RequestParams();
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
                    // The token is the "data" string of the JSON reply; optString yields an empty
                    // string if that field is missing, and a body that is not JSON is only
                    // printed.
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    String token = jsonObject.optString("data");
                    LogUtils.i(TAG, "请求成功获取Token");
                    // The Qiniu upload starts only once the token has arrived, so the avatar view
                    // and userHeadUrl change only after both steps succeed.
                    QiniuUploadUitls.getInstance().uploadImage(byteArray, null, token, qiniuCallbanc);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed token request ends the upload with no message, and userHeadUrl keeps its
            // previous value.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 大学列表从服务器获取最新下载
     */
    private void downLoadDB(final AddUserInfoActivity addUserInfoActivity, String dbPath, final Handler handler) {
        // Downloads the college database file to dbPath behind a progress dialog, then reports
        // through handler: message 1 on success and 2 on failure.
        final HttpUtils xutils = new HttpUtils();
        final String url = YiXunAPI.GetCommonDb;
        // The dialog is dismissed in both callbacks, so it closes whatever the outcome.
        final Dialog dBdialog = CustomProgress.show(this, "正在获取最新数据", true, null);
        xutils.download(url, dbPath, null, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LogUtils.i(TAG,"大学列表数据库下载成功"+responseInfo.result.toString());
                dBdialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.e(TAG, " 大学列表数据库下载失败" + msg+"  "+error.toString());
                dBdialog.dismiss();
                handler.sendEmptyMessage(2);
            }
        });
    }
}
