package com.lanledor.yixunapp.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.dialog.MustDialog;
import com.lanledor.yixunapp.ui.fragment.HomeFragment;
import com.lanledor.yixunapp.ui.fragment.MineFragment;
import com.lanledor.yixunapp.ui.fragment.NewsTabFragment;
import com.lanledor.yixunapp.ui.widget.MyTabWidget;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 底部导航Fragment管理
 */
public class MainActivity extends BaseActivity implements MyTabWidget.OnTabSelectedListener, EMEventListener {

    private static final String TAG = "MainActivity";

    private static final int GET_USER_PAGE = 0;

    private ImageView imgMyHead;
    private TextView tvUserName;
    private TextView tvNickDes;
    private TextView tvCollege;

    private String sessionid;
    private String loginName;
    private String phoneNumber;

    private MustDialog dialog;
    private String userId;

    private MyTabWidget mTabWidget;

    private HomeFragment mHomeFragment;
    private NewsTabFragment mCircleFragment;
    private MineFragment mMineFragment;

    private FragmentManager mFragmentManager;

    private int mIndex = 0;

    private long exitTime =0;

    String MyUserID = YXApplication.getInstance().isEmpty() ?""
            : String.valueOf(YXApplication.getInstance().getUserInfo().getId());


    private String onResume;

    private static final int NEW_CHAT_MSG = 1;

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_USER_PAGE:
                    UserModel userPageInfo = (UserModel) msg.obj;
                    if (TextUtils.isEmpty(userPageInfo.getCollegeName())){
                        updateUserInfo();
                    }
                    // 继续刷新未读标记
                case NEW_CHAT_MSG:
                    showMsgSate();
                    break;
                default:
                    break;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.forceUpdate(MainActivity.this);
        }
    };

    protected int UPDA_USER_DATA = 9;


    private int UPDATE_DELAY_TIME = 2000;//2秒


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        sessionid = getIntent().getStringExtra("sessionid");
        loginName = getIntent().getStringExtra("loginName");
        phoneNumber = getIntent().getStringExtra("phone");
        userId = getIntent().getStringExtra("user_id");
        Log.i("MineFragment", "主界面+++" + userId);
        init();
        initEvents();
        if(CommonUtils.isNetworkAvailable(this)!=0) {
            initXinGe();
        }

        requestDate();

        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.openActivityDurationTrack(false);

        //注册环信事件监听
        EMChatManager.getInstance().registerEventListener(this);


        mHandler.postDelayed(runnable, UPDATE_DELAY_TIME);
    }

    /**
     * 获取用户个人信息
     */
    private void requestDate() {
        String url =YiXunAPI.GetUserPageInfo;

        Map<String, String> queryDParams = new HashMap<String, String>();
        UserModel userInfo = YXApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            queryDParams.put("id", String.valueOf(userInfo.getId()));
            try {
                if (!TextUtils.isEmpty(userId)) {
                    userInfo.setId(Integer.parseInt(userId));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            queryDParams.put("id", String.valueOf(UserManagerUtil.getUserID(this)));
        }

        YXManager.getInstance(this)
                .sendRequest(HttpRequest.HttpMethod.GET, url, null, null, queryDParams, new YXObjectCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {

                        if (!"null".equalsIgnoreCase(result) && !TextUtils.isEmpty(result)) {
                            Log.i("MainActivity", result);
                            UserModel userPageInfo = gson.fromJson(result, new TypeToken<UserModel>() {
                            }.getType());

                            YXApplication.MineMessNum = Integer.parseInt(userPageInfo.getMessageNum());

                            String collegeNameStr = userPageInfo.getCollegeName();
                            String profName = userPageInfo.getProfName();
                            String classLevel = CommonUtils.formatGrade(userPageInfo.getClassLevel());
                            UserManagerUtil.saveAttenNum(MainActivity.this, userPageInfo.getAttentionNum());
                            /**
                             * 保存被关注数
                             */
                            UserManagerUtil.saveAttenMeNum(MainActivity.this, userPageInfo.getAttentionMeNum());
                            UserManagerUtil.saveNickDes(MainActivity.this, userPageInfo.getDescriptions());
                            UserManagerUtil.saveSex(MainActivity.this, userPageInfo.getSex());
                            UserManagerUtil.saveCollegeName(MainActivity.this, collegeNameStr);
                            UserManagerUtil.saveAcademyName(MainActivity.this, userPageInfo.getAcademyName());
                            UserManagerUtil.saveProfName(MainActivity.this, profName);
                            UserManagerUtil.saveClassName(MainActivity.this, classLevel);
                            UserManagerUtil.saveHeadUrl(MainActivity.this, userPageInfo.getHeadimgurl());
                            UserManagerUtil.saveLoginName(MainActivity.this, userPageInfo.getLoginName());

                            Message msg = Message.obtain();
                            msg.what = GET_USER_PAGE;
                            msg.obj = userPageInfo;

                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        requestError(error, msg);
                    }
                });
    }

    private void updateUserInfo() {
        if (dialog != null && dialog.isShowing()) { // 已在提示，不再叠加
            return;
        }
        dialog = new MustDialog(MainActivity.this,
                new MustDialog.OnCustomDialogListener() {

                    @Override
                    public void cancle() {
                    }

                    @Override
                    public void addinfo() { // 添加用户信息
                        Intent intent = new Intent(MainActivity.this, AddUserInfoActivity2.class);
                        intent.putExtra("sessionid", sessionid);
                        intent.putExtra("flag", "MainActivity");
                        intent.putExtra("loginName", loginName);
                        intent.putExtra("phone_number", phoneNumber);
                        startActivityForResult(intent, UPDA_USER_DATA);
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initXinGe() {
        XGPushConfig.enableDebug(this, false);
        String userName = UserManagerUtil.getLoginName(this);
        if (!TextUtils.isEmpty(userName)) {
            XGPushManager.registerPush(getApplicationContext(), userName, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object arg0, int arg1) {
                    LogUtils.e(TAG, "绑定信鸽推送成功， tokenid is：" + arg0.toString());
                }

                @Override
                public void onFail(Object arg0, int arg1, String arg2) {
                    LogUtils.e(TAG, "绑定信鸽推送失败" + arg2);
                }
            });
            Intent service = new Intent(this, XGPushService.class);
            startService(service);
        }
    }

    private void init() {
        mFragmentManager = getSupportFragmentManager();

        mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
        if (YXApplication.getInstance().getUserInfo() != null && !TextUtils.isEmpty(sessionid)) {
            YXApplication.getInstance().getUserInfo().setSessionid(sessionid);
        }
    }

    private void initEvents() {
        mTabWidget.setOnTabSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onTabSelected(mIndex, null);
        mTabWidget.setTabsDisplay(this, mIndex);
        if (!TextUtils.isEmpty(onResume)) {
            if (TextUtils.isEmpty(UserManagerUtil.getCollegeName(this))) {
                updateUserInfo();
            }
        }
        requestDate();
        showMsgSate();
    }

    @Override
    public void onTabSelected(int index, View view) {
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        switch (index) {
            case 0:
                hideFragments(mFragmentTransaction);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    mFragmentTransaction.add(R.id.center_layout, mHomeFragment);
                } else {
                    mFragmentTransaction.show(mHomeFragment);
                }
                this.mIndex = index;
                break;
            case 1:
                hideFragments(mFragmentTransaction);
                if (mCircleFragment == null) {
                    mCircleFragment = new NewsTabFragment();
                    mFragmentTransaction.add(R.id.center_layout, mCircleFragment);
                } else {
                    mFragmentTransaction.show(mCircleFragment);
                }
                this.mIndex = index;
                break;
            case 2:
                hideFragments(mFragmentTransaction);
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    mFragmentTransaction.add(R.id.center_layout, mMineFragment);
                } else {
                    mFragmentTransaction.show(mMineFragment);
                }
                this.mIndex = index;
                break;
            default:
                break;
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mCircleFragment != null) {
            transaction.hide(mCircleFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    public void redirectTo(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * 保存最后一个页面index
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", mIndex);
    }

    /**
     * 获取最后一个页面index
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mIndex = savedInstanceState.getInt("index");
    }

    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次返回键程序退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == UPDA_USER_DATA && resultCode == 8) {
                onResume = data.getStringExtra("onResume");
            }
        }
    }



    private static List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }

        return list;
    }

    public void showMsgSate() {

        int unreadChatMsgNum = 0;
        List<EMConversation> conversations = loadConversationsWithRecentChat();
        for (EMConversation emc : conversations) {
            unreadChatMsgNum += emc.getUnreadMsgCount();
        }
        if (YXApplication.MineMessNum != 0 || unreadChatMsgNum != 0) {
            if (mTabWidget != null) {
                mTabWidget.setIndicateDisplay(MainActivity.this, 2, true);
            }
        } else {
            if (mTabWidget != null) {
                mTabWidget.setIndicateDisplay(MainActivity.this, 2, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        EMChatManager.getInstance().unregisterEventListener(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        mHandler.sendEmptyMessage(NEW_CHAT_MSG);
    }
}
