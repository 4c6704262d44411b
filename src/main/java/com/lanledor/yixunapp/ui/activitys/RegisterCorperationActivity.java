/*
 * Shows the user agreement by loading a bundled HTML file from the app's assets into a WebView
 * with JavaScript enabled. The title comes from a string resource.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseActivity;

/**
 * 用户协议页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class RegisterCorperationActivity extends BaseActivity {

   	private WebView tvUserAgreement;
       @Override
       protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_register_corperation);
           initTitleBar(getResources().getString(R.string.user_agreement), "");
           initView();
           initData();
       }


       private void initView() {
           tvUserAgreement = (WebView) findViewById(R.id.tv_register_corperation);
       }

   /**
    * Runs after initView, because it needs the WebView found there.
    */
   private void initData() {
       tvUserAgreement.getSettings().setJavaScriptEnabled(true);
       tvUserAgreement.loadUrl("file:///android_asset/register_corperation.html");
   }

   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Destroys the WebView when the screen is destroyed, releasing the page it loaded.
       tvUserAgreement.destroy();
   }

}
