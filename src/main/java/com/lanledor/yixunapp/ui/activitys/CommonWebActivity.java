/*
 * Hosts a web page in a WebView and connects it to the app: page URLs get the session id appended,
 * and the page's file inputs open either the image gallery or a video recorder. initView reads the
 * intent extras, wires the WebView clients, loads the first URL through urlIntercept and reads the
 * local favourite state. A file-input request parks its callback in mUploadMessage or
 * mUploadMessages; selectPhoto starts a picker, and onActivityResult answers and clears that
 * callback. Recorded video is moved to fixed paths and uploaded, then mHandler uploads the
 * thumbnail and passes both URLs to the page's callbackUrl. The overflow menu reloads, collects
 * the item (server request plus local database row) or shares it, fetching post details from a
 * cache or the server.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.model.SharePostModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.sendpost.FileUtils;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.widget.ShareDialogLoading;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.Contant;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.PoPUtil;
import com.lanledor.yixunapp.utils.RecordResult;
import com.lanledor.yixunapp.utils.UploadVideoUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.lanledor.yixunapp.utils.WebViewUtils;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.google.common.io.Files;
import com.google.gson.Gson;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonWebActivity extends BaseActivity {
	/**
	 * Identify the item for the collect request; all three must be non-empty, or the collect menu
	 * entry sends nothing.
	 */
	private String type;
	private String id;
	private String isActive;
	private static final String TAG = CommonWebActivity.class.getSimpleName();
	/**
	 * Set in initIsFav from the local database. The collect entry reads it and switches it on
	 * after a successful request, so initIsFav must run before the menu is used.
	 */
	private UserInfoState favState;
	/**
	 * Extra keys; initView reads the same values as literal strings, so renaming a constant alone
	 * changes nothing there.
	 */
	public static final String ID = "id";
	public static final String ISACTIVE = "isActive";
	public static final String TYPE = "type";
	public static final String SHAREMODEL = "shareModel";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		initView();
	}
    private String postId = "";
	private WebView wvType;
	private Gson gson = new Gson();

	/**
	 * The login check is fired first and not awaited. photoOrVideoUrl is seeded with the launch
	 * URL so selectPhoto can choose a picker before any link is followed. favState is created
	 * last, after the page load is started.
	 */
	private void initView() {
		loadLoginStatu();
		String title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		isActive = getIntent().getStringExtra("isActive");
		type = getIntent().getStringExtra("type");
		shareModel = (ShareModel) getIntent().getSerializableExtra("shareModel");
		wvType = (WebView) findViewById(R.id.wv_activity_type);
		initTitleBar(title, "", R.drawable.icon_moremenu, wvType);
		String url = getIntent().getStringExtra("url");
		photoOrVideoUrl = url;
		WebSettings webSettings = wvType.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		wvType.setWebChromeClient(new MyWebChromeClient());
		// Every followed link is recorded, rewritten by urlIntercept and handed to
		// WebViewUtils.switchActivity; its boolean return tells the WebView whether the navigation
		// was handled.
		wvType.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				photoOrVideoUrl  = url;
				return WebViewUtils.switchActivity(CommonWebActivity.this, view, urlIntercept(url));
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, "");
			}
		});
		wvType.loadUrl(urlIntercept(url));
		initIsFav();
	}
	
	private void loadLoginStatu() {
		String url = YiXunAPI.VerifyLoginStatu;
		// A non-zero result from isNetworkAvailable means a network is present; otherwise no
		// request is sent. A successful reply is only logged, and errors go to requestError.
		if (CommonUtils.isNetworkAvailable(this) != 0) {
			YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, getCallBack());
		}
	}
	
	private YXObjectCallBack<String> getCallBack() {
		return new YXObjectCallBack<String>() {
			@Override
			public void onSuccess(String mModel) {
				Log.i("", mModel);
			}
			@Override
			public void onError(int errorNo, String strMsg) {
				requestError(errorNo, strMsg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wvType != null) {
			wvType.destroy();
		}
	}

	/**
	 * Only one of these is normally set: the older openFileChooser forms fill mUploadMessage and
	 * onShowFileChooser fills mUploadMessages. Each is set to null once answered so a later result
	 * cannot reach it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessages;
	private static final int FILE_SIZE_UNIT = 1024;
	/**
	 * Request code for the gallery pick; the video branch uses
	 * UploadVideoUtils.UPLOAD_VIDEO_REQUEST_CODE instead.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Target file of the compressed image, rebuilt by both afterChosePic methods and deleted
	 * before each new pick.
	 */
	private String compressPath;
	/**
	 * Does nothing when photoOrVideoUrl is empty.
	 */
	protected void selectPhoto() {
		if(!TextUtils.isEmpty(photoOrVideoUrl)){
			// The page loaded last, from the intent or from a link captured in
			// shouldOverrideUrlLoading, decides between video and image.
			if(photoOrVideoUrl.contains("/uploadvideo")){//视频
				UploadVideoUtils.getInstance().selecteVideo(this);
			}else{//图片
				FileUtils.delFile2(compressPath);
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
				startActivityForResult(pickIntent, REQUEST_IMAGE);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_IMAGE) {
			Uri result;
			if (resultCode == RESULT_OK) {
				if (mUploadMessage != null) {
					result = afterChosePic(data);
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				} else if (mUploadMessages != null) {
					Uri[] results = afterChosePicNewAPI(data);
					mUploadMessages.onReceiveValue(results);
					mUploadMessages = null;
				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "您未选择照片", Toast.LENGTH_LONG).show();
				// The page is told that nothing was chosen, so its file input opens a chooser again.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else if (mUploadMessages != null) {
					mUploadMessages.onReceiveValue(null);
					mUploadMessages = null;
				}
			}
		}else if(requestCode == UploadVideoUtils.UPLOAD_VIDEO_REQUEST_CODE){
			if(resultCode == RESULT_OK){
				if(data != null){
					// RecordResult exposes the recorded video path and its thumbnail paths.
					RecordResult recordResult = new RecordResult(data);
					if(recordResult != null){
						videoPath = recordResult.getPath();
						String[] thum = recordResult.getThumbnail();
						try {
							//拷贝文件至指定路径
							com.google.common.io.Files.move(new File(videoPath), new File(Contant.VIDEOPATH));
							com.google.common.io.Files.move(new File(thum[0]), new File(Contant.THUMBPATH));
							//上传视频
							UploadVideoUtils.getInstance().uploadVideo(CommonWebActivity.this, Contant.VIDEOPATH, false,mHandler);
						} catch (IOException e) {
							Toast.makeText(CommonWebActivity.this, "拷贝失败", Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						//删除草稿
					    QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
						qupaiService.deleteDraft(getApplicationContext(), data);
					}
				}
			}else if(resultCode == RESULT_CANCELED){
				Toast.makeText(CommonWebActivity.this, "您取消了摄影", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Resolves the picked content URI to a file path through the DATA column and accepts only
	 * names ending in .png, .PNG, .jpg or .JPG. It compresses the file into compressPath and
	 * returns a URI of that compressed file, or null when nothing usable was picked.
	 */
	private Uri afterChosePic(Intent data) {
		Uri uris = null;
		if (data != null && data.getData() != null) {
			compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
			new File(compressPath).mkdirs();
			compressPath = compressPath + File.separator + "compress.jpg";
			final String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.managedQuery(data.getData(), proj, null, null, null);
			if (cursor == null) {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			} else {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imagePath = cursor.getString(column_index);
				if (imagePath != null && (imagePath.endsWith(".png") || imagePath.endsWith(".PNG") || imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG"))) {
					File newFile = FileUtils.compressFile(imagePath, compressPath);
					// Integer division by 1048576 truncates: a 6291455-byte file gives 5 and
					// passes, while 6291456 bytes gives 6 and is rejected.
					if (newFile.length() / 1048576 > 5) {
						CommonUtils.Toast(this, "上传的图片不能大于5M");
					} else {
						uris = Uri.fromFile(newFile);
					}
				} else {
					Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return uris;
	}
	
	/**
	 * Applies the same type and size checks as afterChosePic. On success it returns the URI the
	 * picker delivered, not the compressed file; the compressed copy only decides the size check.
	 */
	private Uri[] afterChosePicNewAPI(Intent data) {
		if (data == null) {
			return null;
		}
		Uri[] uris = null;
		compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
		new File(compressPath).mkdirs();
		compressPath = compressPath + File.separator + "compress.jpg";
		final String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String imagePath = cursor.getString(column_index);
			if (imagePath != null && (imagePath.endsWith(".png") || imagePath.endsWith(".PNG") || imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG"))) {
				File newFile = FileUtils.compressFile(imagePath, compressPath);
				if (newFile.length() / 1048576 > 5) {
					CommonUtils.Toast(this, "上传的图片不能大于5M");
				} else {
					uris = new Uri[] { Uri.parse(data.getDataString()) };
				}
			} else {
				Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			}
		}
		return uris;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only leaves the activity when there is nothing
		// to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvType.canGoBack()) {
			wvType.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private ShareModel postShareModel;
	private ShareModel shareModel;
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			final List<String> nameList = new ArrayList<String>();
			nameList.add("刷新");
			nameList.add("收藏");
			nameList.add("分享");
			// Menu positions map to the list order: 0 reload, 1 collect, 2 share.
			PoPUtil.showOverFlowSpinWindow(CommonWebActivity.this, v,nameList,new AbstractSpinerAdapter.IOnItemSelectListener() {
				@Override
				public void onItemClick(int pos) {
					switch (pos) {
					case 0:
						wvType.reload();
						break;
					case 1:
						if (!TextUtils.isEmpty(id)&& !TextUtils.isEmpty(isActive) && !TextUtils.isEmpty(type)) {
							// The local state stops a second request for an item already marked as
							// collected.
							if (favState.HasInfo()) {
								CommonUtils.Toast(CommonWebActivity.this, "收藏夹已存在");
								return;
							}
							String url = YiXunAPI.CollectInfo;
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", id);
							params.put("isActive", isActive);
							params.put("type", type);

							YXManager.getInstance(CommonWebActivity.this).sendRequest(url, params, new YXObjectCallBack<String>() {

								@Override
								public void onSuccess(String t) {
									// On success a collect row is written to the local database
									// (or removed if favState was already on), then favState is
									// switched on so later taps stop at the check above.
									PerUserInfoModel userPer = new PerUserInfoModel();
									userPer.setInfo_id(id);
									userPer.setTpye(UserInfoType.IsEventColl.toString());

									PerUserInfoDBService dbService = new PerUserInfoDBService(CommonWebActivity.this);
									if (favState.HasInfo()) {
										dbService.delInfo(userPer, UserInfoType.IsEventColl);
									} else {
										dbService.createInfo(userPer, UserInfoType.IsEventColl);
									}
									favState.setOn();
									CommonUtils.Toast(CommonWebActivity.this, "收藏成功");
									LogUtils.i(TAG, "收藏成功" + t);
								}

								@Override
								public void onError(int errorNo, String strMsg) {
									LogUtils.i(TAG, "收藏失败" + strMsg);
									// -1 sends the user to LoginActivity. 403 reports missing
									// rights, and -2 is reported as collected. Any other code is
									// only logged.
									switch (errorNo) {
									case -1:
										LogUtils.e(TAG, "requestError ：登陆过期");
										CommonUtils.Toast(CommonWebActivity.this, "登陆过期，请重新登录");
										CommonUtils.launchActivity(ct, LoginActivity.class);
										break;
									case 403:
										LogUtils.e(TAG, "requestError ：权限不足");
										CommonUtils.Toast(CommonWebActivity.this, "对不起，您权限不够");
										break;
									case -2:
										CommonUtils.Toast(CommonWebActivity.this, "成功收藏");
										break;
									}
								}
							});
						}
						break;
					case 2:
						// On a post-detail page the share data comes from getShareMessage.
						// Otherwise the intent's shareModel is used, and nothing is shown when it
						// is null.
						if(wvType!=null){//获取分享信息
							String shareUrl = wvType.getUrl();
							if(!TextUtils.isEmpty(shareUrl)&& shareUrl.contains("/postDetails")){
								getShareMessage(v, shareUrl);
							}else{
								if(shareModel != null){
									PoPUtil.showSharePop(v,CommonWebActivity.this, shareModel);
								}
							}
						}
						break;
					default:
						break;
					}
				}
			});
			break;
		}
	}

	private ShareDialogLoading dialogBC;
	/**
	 * Runs the two-step upload. Video completion stores the video URL in slot 0 and starts the
	 * thumbnail upload (flag true). Image completion stores slot 1 and calls the page, e.g. video
	 * "v" and image "i" give javascript:callbackUrl('v','i'), with the values inserted as they
	 * are.
	 */
	private Handler mHandler = new android.os.Handler(){
		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UploadVideoUtils.UPLOAD_VIDEO_COMPLETE://视频上传回来的msg.obj为videourl
					videoAndImagePath[0] = (String) msg.obj;
					UploadVideoUtils.getInstance().uploadVideo(CommonWebActivity.this, Contant.THUMBPATH, true,mHandler);
					break;
				case UploadVideoUtils.UPLOAD_IMAGE_COMPLETE://图片上传回来的msg.obj为imgurl
					videoAndImagePath[1] = (String) msg.obj;
					wvType.loadUrl("javascript:callbackUrl('" + videoAndImagePath[0]+ "','" + videoAndImagePath[1] + "')");
					break;
				default:
					break;
			}
		}
	};
	private String videoPath;
	/**
	 * Slot 0 holds the uploaded video URL, slot 1 the thumbnail URL; slot 0 must be filled before
	 * the image step reads it.
	 */
	private String[] videoAndImagePath = new String[2];
	/**
	 * Last URL loaded or followed, consulted by selectPhoto.
	 */
	private String photoOrVideoUrl;
	private class uploadvideo {
		private Context mContxt;
		public uploadvideo(Context contxt) {
			mContxt = contxt;
		}
		/**
		 * 显示上传结果
		 */
		@JavascriptInterface
		public void callbackUrl(String videoUrl,String imgUrl){
			Toast.makeText(mContxt, videoUrl+imgUrl+"1111111", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Looks up a collect row for id in the local database; the result fixes favState's starting
	 * value.
	 */
	private void initIsFav() {
		PerUserInfoDBService dbService = new PerUserInfoDBService(this);
		boolean collected = dbService.HasInfo(id, UserInfoType.IsEventColl);
		favState = new UserInfoState(collected);
	}
	private  class MyWebChromeClient extends WebChromeClient {
		/**
		 * These overloads override nothing and are found by name by WebView versions that predate
		 * onShowFileChooser. Each stores the callback and opens the picker.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			selectPhoto();
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
			mUploadMessage = uploadMsg;
			selectPhoto();
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			selectPhoto();
		}
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			mUploadMessages = filePathCallback;
			selectPhoto();
			return true;
		}
	}
	/**
	 * 拦截url处理附加参数
	 */
	public String urlIntercept(String url) {
		// The session id is appended only for app-host pages on these paths that carry none yet.
		// For example, ".../getPosts" becomes ".../getPosts?sid=" followed by the session id, and
		// ".../getPosts?page=2" becomes ".../getPosts?page=2&sid=" followed by it.
		if(isAppHost(url) && Uri.parse(url).getQueryParameter("sid") == null && (url.contains("/getVoteActivity") || url.contains("/getHostLotteryActivity") || url.contains("/getSelfLotteryActivity") || url.contains("/getPosts") || url.contains("/getActivity") || url.contains("/getPerson") || url.contains("/uploadvideo"))){
			url += (url.contains("?") ? "&" : "?") + "sid=" + UserManagerUtil.getSessionID(this);
		}
		return url;
	}

	/**
	 * True only for an http or https URL whose host equals, ignoring case, the host of one of four
	 * API constants; file, javascript and hostless URLs give false. This keeps the session id on
	 * app-host pages.
	 */
	private boolean isAppHost(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (TextUtils.isEmpty(host) || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		String[] apiUrls = { YiXunAPI.VerifyLoginStatu, YiXunAPI.CollectInfo, YiXunAPI.GETPOSTDETAIL, YiXunAPI.GET_POST_ACTIVITY };
		for (String apiUrl : apiUrls) {
			if (apiUrl != null && host.equalsIgnoreCase(Uri.parse(apiUrl).getHost())) {
				return true;
			}
		}
		return false;
	}
	@Override
    protected void onPause() {
        super.onPause();
        try {
            // WebView.onPause is looked up by name at run time; any failure is printed and the
            // pause continues without it.
            wvType.getClass().getMethod("onPause").invoke(wvType, (Object[])null);
        } catch(IllegalAccessException e) { e.printStackTrace(); }
        catch(IllegalArgumentException e) { e.printStackTrace(); }
        catch(InvocationTargetException e) { e.printStackTrace(); }
        catch(NoSuchMethodException e) { e.printStackTrace(); }
	}
	@Override
    protected void onResume() {
        super.onResume();
        try {
            // Same lookup for onResume, so the page's work restarts when the activity returns.
            wvType.getClass().getMethod("onResume").invoke(wvType,(Object[])null);
        } catch(IllegalAccessException e) { e.printStackTrace(); }
        catch(IllegalArgumentException e) { e.printStackTrace(); }
        catch(InvocationTargetException e) { e.printStackTrace(); }
        catch(NoSuchMethodException e) { e.printStackTrace(); }
    }
	
	/**
	 * 获取分享信息
	 */
	private void getShareMessage(final View v, String shareUrl) {
		String url = YiXunAPI.GETPOSTDETAIL;
		if(!TextUtils.isEmpty(shareUrl)){
			int indexOfStart = shareUrl.indexOf("/postDetails/");
			int indexOfLast = shareUrl.indexOf("?voteType=");
			if(indexOfStart != -1 && indexOfLast != -1 ){
				postId = shareUrl.substring(indexOfStart + "/postDetails/".length(),indexOfLast);
			}
		}
		String result = YXApplication.mACache.getAsString(postId);
		if(!TextUtils.isEmpty(result)){
			shareMessage(result,v);
		}else{
			if(dialogBC==null)
				dialogBC = new ShareDialogLoading(this);
			dialogBC.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", postId);
			YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, params,new YXObjectCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					if(dialogBC != null && dialogBC.isShowing()){
						dialogBC.dismiss();
					}
					if(!TextUtils.isEmpty(result)){
						SharePostModel fromJson = gson.fromJson(result, SharePostModel.class);
						YXApplication.mACache.put(postId, result);
						shareMessage(result, v);
					}
				}
				@Override
				public void onError(int errorNo, String strMsg) {
					if(dialogBC != null && dialogBC.isShowing()){
						dialogBC.dismiss();
					}
					CommonUtils.Toast(CommonWebActivity.this, strMsg);
				}
			});
		}
	}
	/**
	 * Builds the share model from post JSON plus the intent's shareModel; nothing happens if
	 * either is null. The URL is GET_POST_ACTIVITY with ":id" replaced by the post id and the vote
	 * type appended. For VIDEO or IMAGETEXT, "a.jpg,b.jpg" keeps "a.jpg"; another non-empty vote
	 * type clears the image. An empty vote type or image string keeps the value unchanged.
	 */
	private void shareMessage(String result, View v) {
		SharePostModel sharePostModel = gson.fromJson(result, SharePostModel.class);
		if(shareModel != null && sharePostModel != null){
			String eventId = sharePostModel.getId();
			String voteType = shareModel.getVoteType();
			String shareUrl = YiXunAPI.GET_POST_ACTIVITY;
			String url = shareUrl.replace(":id", eventId) + shareModel.getVoteType();
			postShareModel = new ShareModel();
			postShareModel.setUrl(url);
			postShareModel.setContent(sharePostModel.getContent());
			postShareModel.setVoteType(voteType);
			postShareModel.setTitle(sharePostModel.getName());
			postShareModel.setEventId(sharePostModel.getId());
			if(sharePostModel.getImages() != null){
				String imgUrl = sharePostModel.getImages();
				if(!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(voteType)){
					if(voteType.equals("VIDEO") && !TextUtils.isEmpty(imgUrl)){//视频
						String[] split = imgUrl.split(",");
						if(split != null && split.length > 0){
							imgUrl = split[0];
						}
					}else if(voteType.equals("IMAGETEXT") && !TextUtils.isEmpty(imgUrl)){//图文
						String[] split = imgUrl.split(",");
						imgUrl = split[0];
					}else{
						imgUrl = null;
					}
				}
				postShareModel.setImgUrl(imgUrl);
			}
			//利用我们自定义的带分享图标的pop,传入分享model
			PoPUtil.showSharePop(v, CommonWebActivity.this, postShareModel);
		}
	}
}
