/*
 * Base activity that the app's screens extend. It hides the window title, registers itself with
 * AppManager on creation and passes itself to AppManager's finishActivity on destruction, and
 * reports resume and pause to MobclickAgent. Subclasses share its Gson instance, context and
 * loading dialog. The initTitleBar family looks up the back button, right button and title views
 * with findViewById, so a subclass calls it after setting a layout that contains them. Each
 * variant sends right-button taps to this activity's onClick and differs only in what the back
 * button does or whether an icon is added, while requestError turns error codes from requests into
 * toasts or a login screen.
 */
package com.lanledor.yixunapp.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.AppManager;
import com.lanledor.yixunapp.netmanager.YXError;
import com.lanledor.yixunapp.ui.activitys.LoginActivity;
import com.lanledor.yixunapp.ui.activitys.MainActivity;
import com.lanledor.yixunapp.ui.widget.DialogLoading;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
        OnClickListener {
    private static final String TAG = "BaseActivity";
    protected TextView leftBtn;
    protected TextView rightBtn;
    protected TextView titleTv;
    /**
     * Shared parser for subclasses, created once per activity instance.
     */
    protected Gson gson = new Gson();

    /**
     * Set to this in onCreate; showProgressDialog checks it before building the dialog.
     */
    protected Context ct;

    /**
     * Shared loading dialog, shown and hidden only through showProgressDialog and
     * closeProgressDialog.
     */
    protected DialogLoading dialogBC;// 加载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects window features requested after content is added, so this must run
        // before the subclass calls setContentView; subclasses keep that order by calling
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);
        ct = this;
    }

    /**
     * Plain variant where a back tap only finishes the activity; an empty or null rightTVText
     * keeps the right button's text from the layout.
     */
    protected void initTitleBar(String titleText, String rightTVText) {
        leftBtn = (TextView) findViewById(R.id.tv_back_left);
        rightBtn = (TextView) findViewById(R.id.tv_right);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(titleText);
        if (!TextUtils.isEmpty(rightTVText))
            rightBtn.setText(rightTVText);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (rightBtn != null) {
            // Right-button taps go to onClick, which subclasses override and switch on the view
            // id.
            rightBtn.setOnClickListener(this);
        }
    }

    /**
     * thirdFlag picks the back action: "true" opens LoginActivity and then finishes, "isRefresh"
     * finishes with result code 0 and extra isRefresh="isRefresh" for the caller's
     * onActivityResult, and any other value, null included, just finishes.
     */
    protected void initTitleBar(String titleText, String rightTVText,
                                final String thirdFlag) {
        leftBtn = (TextView) findViewById(R.id.tv_back_left);
        rightBtn = (TextView) findViewById(R.id.tv_right);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(titleText);
        if (!TextUtils.isEmpty(rightTVText))
            rightBtn.setText(rightTVText);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(thirdFlag) && "true".equals(thirdFlag)) {
                        startActivity(new Intent(BaseActivity.this,
                                LoginActivity.class));
                        finish();
                    } else if (!TextUtils.isEmpty(thirdFlag)
                            && "isRefresh".equals(thirdFlag)) {
                        Intent intent = new Intent();
                        intent.putExtra("isRefresh", thirdFlag);
                        setResult(0, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(this);
        }
    }

    /**
     * 返回到主界面的Titlebar
     *
     * @param titleText
     * @param rightTVText
     * @param thirdFlag
     */
    protected void initTitleBarToMainActivity(String titleText,
                                              String rightTVText, final String thirdFlag) {
        leftBtn = (TextView) findViewById(R.id.tv_back_left);
        rightBtn = (TextView) findViewById(R.id.tv_right);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(titleText);
        if (!TextUtils.isEmpty(rightTVText))
            rightBtn.setText(rightTVText);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With thirdFlag "MainActivity" the result code is 8 and the intent carries
                    // extra onResume="onResume"; "isRefresh" and every other value behave as in
                    // the three-argument String variant.
                    if (!TextUtils.isEmpty(thirdFlag)
                            && "MainActivity".equals(thirdFlag)) {
                        Intent intent = new Intent(BaseActivity.this,
                                MainActivity.class);
                        intent.putExtra("onResume", "onResume");
                        setResult(8, intent);
                        finish();
                    } else if (!TextUtils.isEmpty(thirdFlag)
                            && "isRefresh".equals(thirdFlag)) {
                        Intent intent = new Intent();
                        intent.putExtra("isRefresh", thirdFlag);
                        setResult(0, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(this);
        }
    }

    /**
     * res is a drawable resource id drawn to the right of the right button's text.
     */
    protected void initTitleBar(String titleText, String rightTVText,
                                int res) {
        leftBtn = (TextView) findViewById(R.id.tv_back_left);
        rightBtn = (TextView) findViewById(R.id.tv_right);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(titleText);
        if (!TextUtils.isEmpty(rightTVText))
            rightBtn.setText(rightTVText);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(this);
        }

        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size; a 24x24 icon gets bounds 0,0,24,24.
        Drawable more = getResources().getDrawable(res);
        more.setBounds(0, 0, more.getMinimumWidth(), more.getMinimumHeight());
        rightBtn.setCompoundDrawables(null, null, more, null);
    }

    /**
     * Back taps walk the WebView's history first: with pages A then B loaded, the first tap
     * returns to A, and the activity finishes only when webView is null or has no earlier page.
     */
    protected void initTitleBar(String titleText, String rightTVText,
                                int res,final WebView webView) {
        leftBtn = (TextView) findViewById(R.id.tv_back_left);
        rightBtn = (TextView) findViewById(R.id.tv_right);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(titleText);
        if (!TextUtils.isEmpty(rightTVText))
            rightBtn.setText(rightTVText);
        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((webView != null) && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(this);
        }

        Drawable more = getResources().getDrawable(res);
        more.setBounds(0, 0, more.getMinimumWidth(), more.getMinimumHeight());
        rightBtn.setCompoundDrawables(null, null, more, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume is reported to MobclickAgent; onPause sends the matching pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Handles no ids here; subclasses override it to react to the right button and any other
        // view using this listener.
        switch (v.getId()) {
        }
    }

    protected void showProgressDialog() {
        // Builds the dialog on the first call and reuses it on later calls.
        if (dialogBC == null && ct != null) {
            dialogBC = new DialogLoading(this);
        }
        dialogBC.show();
    }

    protected void closeProgressDialog() {
        // Does nothing if showProgressDialog was never called, since that is the only place the
        // dialog is built.
        if (dialogBC != null) {
            dialogBC.dismiss();
        }
    }

    //处理异常状态码
    protected void requestError(int error, String msg) {
        // Codes 0, ERROR_MSG and ERROR_NO_NET toast msg as given. Login expiry ignores msg, toasts
        // a fixed "login expired, please log in again" text and opens LoginActivity. Missing
        // permission toasts a fixed notice, and any other code shows nothing.
        switch (error) {
            case 0:
                CommonUtils.Toast(this, msg);
                break;
            case YXError.ERROR_LGOIN_EXPIRE:
                LogUtils.e(TAG, "requestError ：登陆过期");
                CommonUtils.Toast(this, "登陆过期，请重新登录");
                CommonUtils.launchActivity(ct, LoginActivity.class);
                break;
            case YXError.ERROR_MSG:
                CommonUtils.Toast(this, msg);
                break;
            case YXError.ERROR_NO_NET:
                CommonUtils.Toast(this, msg);
                break;
            case YXError.ERROR_NO_PERMISSION:
                LogUtils.e(TAG, "requestError ：权限不足");
                CommonUtils.Toast(this, "对不起，您权限不够");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
