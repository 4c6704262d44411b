/*
 * A shared instance that opens the Qupai recording page and uploads a chosen file through
 * YXApplication.mediaService. uploadVideo prepares a non-cancelable loading dialog, which the
 * listener shows on the first progress callback and updates with a percentage. On completion, the
 * uploaded URL is posted to the caller's Handler. resultPath, mTaskId, dialogBC and tvProgress
 * live on the single instance and are reused from one upload to the next.
 */
package com.lanledor.yixunapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.ui.widget.DialogLoading;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.sdk.utils.AppGlobalSetting;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传视频utils
 */
public class UploadVideoUtils {

	private static final String TAG = "UploadVideoUtils";
	
	/**
	 * These are the Message.what values posted on success: the image code when uploadVideo runs
	 * with compress set, and the video code otherwise.
	 */
	public static final int UPLOAD_VIDEO_COMPLETE = 10000;
	public static final int UPLOAD_IMAGE_COMPLETE = 10001;
	/**
	 * The request code handed to showRecordPage.
	 */
	public static final int UPLOAD_VIDEO_REQUEST_CODE=10002;
	
	/**
	 * Computed once, when the class loads.
	 */
	public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString()+ "/Camera";
	
	/**
	 * Passed to setOutputVideoBitrate, which is 3,000,000 per second.
	 */
	public static final int VIDEOBITTRATE=3000000;//视频码率
	public static final double DURATIONLIMIT=59.0;//视频时间
	
	/**
	 * The namespace argument of every upload call.
	 */
	public static final String NAMESPACE = "test_namespace";
	/**
	 * Joined with a UUID to form each upload's alias.
	 */
	public static final String DOUZHI_VIDEO = "douzhi_video_";
	
	/**
	 * Created on first getInstance call and then shared, so the task fields carry over between
	 * uploads; the dialog is kept only while one screen uploads.
	 */
	private static UploadVideoUtils uploadVideoUtils;
	/**
	 * Runs the compress path's bitmap shrinking and upload call off the caller's thread.
	 */
	public static final ExecutorService SERVICE = Executors.newCachedThreadPool();
	private ValueCallback<Uri> webUploadMessage;
	private String mTaskId;
	private String resultPath;
	private TextView tvProgress;
	protected DialogLoading dialogBC;

	private UploadVideoUtils() {

	}

	public static UploadVideoUtils getInstance() {
		if (uploadVideoUtils == null) {
			uploadVideoUtils = new UploadVideoUtils();
		}
		return uploadVideoUtils;
	}
	/**
	 * 选择视频
	 */
	public void selecteVideo(final Context context) {
		// This is null when the plugin has not been initialised, in which case the user is told
		// and nothing opens.
		QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
		if (qupaiService == null) {
			Toast.makeText(context,"插件没有初始化，无法获取 QupaiService",Toast.LENGTH_LONG).show();
			return;
		}
		// 水印路径
		String waterMarkPath = Contant.WATER_MARK_PATH;
		// The recording session is limited to 59 seconds, allows importing existing video, adds
		// the watermark and skips the editor page.
		VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
		.setOutputDurationLimit((float) DURATIONLIMIT)
		.setOutputVideoBitrate(VIDEOBITTRATE)
		.setHasImporter(true)
		.setWaterMarkPath(waterMarkPath)
		.setHasEditorPage(false)
		.build();
		qupaiService.initRecord(info);
        AppGlobalSetting sp = new AppGlobalSetting(context);

		String appConfig = "Qupai_has_video_exist_in_user_list_pref";
        // The flag defaults to true and is saved as false after showRecordPage, so only the first
        // call passes true.
        Boolean isGuideShow = sp.getBooleanGlobalItem(appConfig, true);
        qupaiService.showRecordPage((Activity) context, UPLOAD_VIDEO_REQUEST_CODE, isGuideShow, new FailureCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(context, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
            }
        });
        sp.saveGlobalConfigItem(appConfig, false);
	}

	/**
	 * 上传视频
	 * @param context
	 * @param filePath 选择的文件路径
	 * @param handler 上传成功后执行handler.sendMessage()
	 */
	public void uploadVideo(final Context context, final String filePath,final boolean compress,  final Handler handler) {
		// The path is kept on the shared instance. A null or empty path does nothing at all: no
		// dialog and no handler message.
		resultPath = filePath;
		if (!TextUtils.isEmpty(resultPath)) {
			// This only builds or reuses the dialog. The dialog first appears in onUploading.
			showProgressDialog(context);
			final UploadListener mListener = new UploadListener() {
				
				@Override
				public void onUploading(UploadTask uploadTask) {
					updateProgress(context,uploadTask.getCurrent(),uploadTask.getTotal());
					if(dialogBC!=null&&!dialogBC.isShowing()){
						dialogBC.show();
					}
					Log.e(TAG, "onUploading"+uploadTask.getCurrent());
				}
				
				@Override
				public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
					Log.e(TAG, "onUploadFailed"+failReason.getMessage()+failReason.getCode());
					closeProgressDialog();
					// tvProgress outlives this upload, so its text is reset before the next one.
					if(tvProgress!=null){
						tvProgress.setText("正在上传视频...");
					}
					CommonUtils.Toast(context, "上传视频失败");
				}
				
				@Override
				public void onUploadComplete(UploadTask uploadTask) {
					closeProgressDialog();
					if(tvProgress!=null){
						tvProgress.setText("正在上传视频...");
					}
					CommonUtils.Toast(context, "上传视频成功");
					// msg.obj is the URL of the uploaded result, and what tells the handler
					// whether an image or a video finished.
					Message msg = handler.obtainMessage();
					if(compress){
						msg.what = UploadVideoUtils.UPLOAD_IMAGE_COMPLETE;
					}else{
						msg.what = UploadVideoUtils.UPLOAD_VIDEO_COMPLETE;
					}
					msg.obj = uploadTask.getResult().url;
					handler.sendMessage(msg);
					resultPath = null;
					mTaskId = null;
				}
				
				@Override
				public void onUploadCancelled(UploadTask uploadTask) {
					closeProgressDialog();
					if(tvProgress!=null){
						tvProgress.setText("正在上传视频...");
					}
					CommonUtils.Toast(context, "取消上传视频");
					resultPath = null;
					mTaskId = null;
				}
			};
			//文件上传目录，用'/'分隔
		    final String fileName = DOUZHI_VIDEO+com.alibaba.sdk.android.media.utils.StringUtils.getUUID();
            // The tag is the current elapsed time, and the UUID-based alias keeps each upload's
            // name unique inside the yixun_android directory.
            final UploadOptions options = new UploadOptions.Builder().
                    tag(String.valueOf(SystemClock.elapsedRealtime()))
                    .aliases(fileName)
                    .dir("yixun_android").build();
            // Without compress, the file itself is uploaded. With compress,
            // BitmapUtils.getSmallBitmapBytes(resultPath, 200, 200, 80) runs on SERVICE, and its
            // bytes are uploaded under fileName. Null bytes give a failure toast and no upload.
            if(!compress){
            	mTaskId = YXApplication.mediaService.upload(new File(resultPath), NAMESPACE, options, mListener);
            }else{
            	SERVICE.submit(new Runnable() {   
					
					@Override
					public void run() {
						byte[] data = BitmapUtils.getSmallBitmapBytes(resultPath, 200, 200, 80);
						if (data != null) {
							mTaskId = YXApplication.mediaService.upload(data, fileName, NAMESPACE, options, mListener);
						} else {
							CommonUtils.Toast(context, "上传视频失败");
						}
					}
				});
            }
		}
	}

	/**
	 * 更新进度条
	 * @param current
	 * @param total
	 */
	private void updateProgress(Context context, long current, long total) {
		if(current!=total){
			// For example, 512 of 2048 gives 25. When current equals total nothing is written,
			// which also avoids dividing when both are 0.
			int progress = (int) (100.0 * current / total);
			// The text view is fetched once from the dialog and reused while that dialog is.
			if(tvProgress==null){
				// dialogBC is set by showProgressDialog before any upload starts, so it is
				// non-null here.
				tvProgress = dialogBC.getTextView(context);
			}
			tvProgress.setText("正在上传视频"+progress+" %");
		}
	}

	/**
	 * 显示进度条
	 * @param context
	 */
	private void showProgressDialog(Context context) {
		// The dialog is built with the caller's context and reused while the same screen uploads.
		if(dialogBC==null||dialogBC.getOwnerActivity()!=context){
			dialogBC = new DialogLoading(context);
			dialogBC.setOwnerActivity((Activity) context);
			tvProgress = null;
		}
		// A non-cancelable dialog is not closed by the back key while the upload runs.
		dialogBC.setCancelable(false);
	}
	/**
	 * 关闭进度条
	 */
	private void closeProgressDialog() {
		// The dialog object is kept after dismissing so the same screen can reuse it.
		if(dialogBC!=null)
			dialogBC.dismiss();
		
	}
}
