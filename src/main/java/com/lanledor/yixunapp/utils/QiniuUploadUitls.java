/*
 * Uploads an image, given as a file path or a byte array, to the Qiniu upload host. Both
 * uploadImage overloads build the token and optional key fields with params, add the image as the
 * "file" part, and hand the form to upload. upload POSTs without blocking through xUtils
 * HttpUtils. Its callback turns upload progress into percents, takes a "url" field in the JSON
 * answer as success, and reports a missing url or a transport failure to the listener as an error.
 */
package com.lanledor.yixunapp.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * 七牛图片上传: a multipart form POST of the image with the token from GetImageUploadToken; the
 * listener hears on the main thread, with the stored file's URL on success.
 */
public class QiniuUploadUitls {
	private static final String TAG = "QiniuUploadUitls";
	private static final String UPLOAD_URL = "http://upload.qiniu.com/";
	private static QiniuUploadUitls instance;

	public interface QiniuUploadUitlsListener {
		void onSucess(String fileUrl);

		/** Percent of the image sent so far. */
		void onProgress(int progress);

		void onError(int errorCode, String msg);
	}

	/**
	 * Lazily creates the instance on the first call; synchronized so two threads calling at once
	 * do not each create one.
	 */
	public static synchronized QiniuUploadUitls getInstance() {
		if (instance == null) {
			instance = new QiniuUploadUitls();
		}
		return instance;
	}

	/** key names the stored file; null lets the host pick a name. */
	public void uploadImage(String filePath, String key, String token, QiniuUploadUitlsListener listener) {
		RequestParams params = params(key, token);
		params.addBodyParameter("file", new File(filePath));
		upload(params, listener);
	}

	public void uploadImage(byte[] data, String key, String token, QiniuUploadUitlsListener listener) {
		RequestParams params = params(key, token);
		// A stream part needs its length and a file name: the key when one is given, else
		// "image.jpg". For example, a null key sends the part as image.jpg and no key field.
		params.addBodyParameter("file", new ByteArrayInputStream(data), data.length, key != null ? key : "image.jpg");
		upload(params, listener);
	}

	private RequestParams params(String key, String token) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// With a null key the key field is left out of the form entirely rather than sent empty.
		if (key != null) {
			params.addBodyParameter("key", key);
		}
		return params;
	}

	private void upload(RequestParams params, final QiniuUploadUitlsListener listener) {
		// A new HttpUtils is made for each upload; send returns at once and the callbacks below
		// arrive later.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UPLOAD_URL, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Only upload-direction progress with a known total is reported, so a total of 0
				// never divides. For example, current 3072 of total 4096 gives 3072*100/4096 = 75;
				// the product is taken in long, so large files do not overflow before the
				// division.
				if (isUploading && total > 0 && listener != null) {
					listener.onProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String url = null;
				try {
					// optString gives null when the answer has no "url" key; a body that is not
					// JSON throws, is only logged, and also leaves url null.
					url = new JSONObject(responseInfo.result).optString("url", null);
				} catch (Exception e) {
					LogUtils.e(TAG, "bad upload answer: " + responseInfo.result);
				}
				if (listener == null) {
					return;
				}
				if (url != null) {
					listener.onSucess(url);
				} else {
					// An HTTP success without a url still reaches the listener as an error, with
					// the HTTP status code as errorCode.
					listener.onError(responseInfo.statusCode, "上传失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(TAG, "上传失败 " + error.getExceptionCode() + " " + msg);
				if (listener != null) {
					// Transport failures pass xUtils' exception code and message straight to the
					// listener.
					listener.onError(error.getExceptionCode(), msg);
				}
			}
		});
	}
}
