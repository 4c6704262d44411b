/*
 * Form that creates or edits an event. Pickers fill the time, category, address and picture
 * fields. submit checks the fields in order, then builds the "image" value. Already-uploaded URLs
 * go first. Local paths follow, uploaded one at a time after an upload token is fetched, and the
 * event request is sent only once the chain ends. Remote URLs and local paths share the images
 * list and are told apart by an "http" prefix. toUpload and uploaded carry state across the
 * asynchronous upload callbacks. The address comes back through SharePrefUtil and is read in
 * onResume.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.model.EventTags;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.sendpost.Bimp;
import com.lanledor.yixunapp.sendpost.FileUtils;
import com.lanledor.yixunapp.ui.activitys.baidumap.EventLocationActivity;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.widget.selectphoto.MultiImageSelectorActivity;
import com.lanledor.yixunapp.ui.widget.timepicker.DateTimePickerDialog;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.PoPUtil;
import com.lanledor.yixunapp.utils.QiniuUploadUitls;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发布活动 (PublishEvent), or edit one of mine (UpdateActivity) when started with the Serializable
 * "EVENT" extra. New pictures are uploaded to Qiniu first; their URLs go in "image", comma-separated.
 */
public class PublishEventActivity extends BaseActivity {
	/**
	 * Request code for MultiImageSelectorActivity; only results with this code are read in
	 * onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Limit on pictures in total; the selector's allowance is this minus the uploaded URLs already
	 * kept.
	 */
	private static final int MAX_IMAGES = 9;
	/**
	 * Used only to display times; the request sends raw milliseconds.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	private EventModel.Event event;
	private EditText edtName, edtContent, edtPlan, edtCost, edtTags, edtRules, edtPhone;
	private TextView tvStart, tvEnd, tvCategory, tvAddress;
	private LinearLayout llImages;
	/** Uploaded picture URLs (kept when editing) followed by newly picked local paths. */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Null until the category list loads; pickCategory reloads it instead of opening the list.
	 */
	private List<EventTags.EventTag> categories;
	/**
	 * The chosen tag id as a string, from the edited event or the category picker.
	 */
	private String categoryId;
	/**
	 * Epoch milliseconds; 0 means not chosen, which submit rejects.
	 */
	private long startAt, endAt;
	/**
	 * Qiniu upload token, fetched in getToken and reused for every picture in one submit.
	 */
	private String token;
	/**
	 * Snapshot of the local paths taken at submit, walked by index in uploadNext.
	 */
	private List<String> toUpload = new ArrayList<String>();
	/**
	 * Comma-joined picture URLs: the kept ones first, then each new upload as it succeeds.
	 */
	private StringBuilder uploaded = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_event);
		if (getIntent().getExtras() != null) {
			// A present "EVENT" extra switches titles, the request endpoint and the "id" parameter
			// to edit mode.
			event = (EventModel.Event) getIntent().getExtras().getSerializable("EVENT");
		}
		initTitleBar(event == null ? "发布活动" : "修改活动", event == null ? "发布" : "保存");
		edtName = (EditText) findViewById(R.id.edt_event_name);
		edtContent = (EditText) findViewById(R.id.edt_event_content);
		edtPlan = (EditText) findViewById(R.id.edt_event_plan);
		edtCost = (EditText) findViewById(R.id.edt_event_cost);
		edtTags = (EditText) findViewById(R.id.edt_event_tags);
		edtRules = (EditText) findViewById(R.id.edt_event_rules);
		edtPhone = (EditText) findViewById(R.id.edt_event_phone);
		tvStart = (TextView) findViewById(R.id.tv_event_start);
		tvEnd = (TextView) findViewById(R.id.tv_event_end);
		tvCategory = (TextView) findViewById(R.id.tv_event_category);
		tvAddress = (TextView) findViewById(R.id.tv_event_address);
		llImages = (LinearLayout) findViewById(R.id.ll_event_images);
		// All of these are dispatched by id in onClick.
		for (View v : new View[] { tvStart, tvEnd, tvCategory, tvAddress, findViewById(R.id.tv_add_image) }) {
			v.setOnClickListener(this);
		}
		// Clears any earlier pick so onResume doesn't write an old address into this form.
		SharePrefUtil.saveString(this, EventLocationActivity.PICKED_ADDRESS, "");
		if (event != null) {
			fillEvent();
		}
		// Runs after fillEvent so categoryId is known when the returned names are matched.
		loadCategories();
	}

	private void fillEvent() {
		edtName.setText(event.getName());
		edtContent.setText(event.getContent());
		edtPlan.setText(event.getPlanAmount());
		float cost = event.getCost();
		// Whole costs drop the decimal, for example 15.0 shows "15" while 15.5 stays "15.5".
		edtCost.setText(cost == (int) cost ? String.valueOf((int) cost) : String.valueOf(cost));
		edtTags.setText(event.getTags());
		edtRules.setText(event.getRules());
		edtPhone.setText(event.getPhoneNumber());
		tvAddress.setText(event.getAddress());
		categoryId = event.getCategoryTagId();
		// If the start time fails to parse, the end time is skipped too. Unparsed times stay 0, so
		// submit asks for them.
		try {
			setTime(true, Long.parseLong(event.getScheduleStartAt()));
			setTime(false, Long.parseLong(event.getScheduleEndAt()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(event.getImage())) {
			// Blank entries are skipped, so "a, ,b" gives [a, b].
			for (String url : event.getImage().split(",")) {
				if (!TextUtils.isEmpty(url.trim())) {
					images.add(url.trim());
				}
			}
		}
		showImages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// EventLocationActivity (started without a result) leaves the picked place here.
		String picked = SharePrefUtil.getString(this, EventLocationActivity.PICKED_ADDRESS, "");
		if (!TextUtils.isEmpty(picked)) {
			tvAddress.setText(picked);
			SharePrefUtil.saveString(this, EventLocationActivity.PICKED_ADDRESS, "");
		}
	}

	private void loadCategories() {
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, YiXunAPI.GetActivityCategoryTagList, null,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						// An empty or "null" body leaves categories null, and the next category
						// tap loads it again.
						if (TextUtils.isEmpty(result) || "null".equalsIgnoreCase(result)) {
							return;
						}
						categories = gson.fromJson(result, new TypeToken<List<EventTags.EventTag>>() {
						}.getType());
						for (EventTags.EventTag tag : categories) {
							// Tag ids are compared as strings because categoryId is kept as a
							// string.
							if (String.valueOf(tag.getId()).equals(categoryId)) {
								tvCategory.setText(tag.getName());
							}
						}
					}

					@Override
					public void onError(int error, String msg) {
						requestError(error, msg);
					}
				});
	}

	private void setTime(boolean start, long time) {
		if (start) {
			startAt = time;
			tvStart.setText(timeFormat.format(time));
		} else {
			endAt = time;
			tvEnd.setText(timeFormat.format(time));
		}
	}

	private void pickTime(final boolean start) {
		long current = start ? startAt : endAt;
		if (current == 0) {
			// A new start time defaults to now. A new end time defaults to the start time when one
			// is set, else to now.
			current = start || startAt == 0 ? System.currentTimeMillis() : startAt;
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, current);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				setTime(start, date);
			}
		});
		dialog.show();
	}

	private void pickCategory(View anchor) {
		// With no list yet this only starts a load, and the user must tap again.
		if (categories == null || categories.isEmpty()) {
			loadCategories();
			return;
		}
		List<String> names = new ArrayList<String>();
		for (EventTags.EventTag tag : categories) {
			names.add(tag.getName());
		}
		PoPUtil.showSpinWindow(this, anchor, names, tvCategory.getText().toString(),
				new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						// pos indexes names, which was built in the same order as categories.
						categoryId = String.valueOf(categories.get(pos).getId());
						tvCategory.setText(categories.get(pos).getName());
					}
				});
	}

	/**
	 * Anything not starting with "http" counts as a local path still to upload.
	 */
	private ArrayList<String> localImages() {
		ArrayList<String> local = new ArrayList<String>();
		for (String path : images) {
			if (!path.startsWith("http")) {
				local.add(path);
			}
		}
		return local;
	}

	private void showImages() {
		llImages.removeAllViews();
		// 72 dp in pixels; at density 2.0 a thumbnail is 144 px with a 14 px right margin.
		int size = (int) (72 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < images.size(); i++) {
			final int index = i;
			String path = images.get(i);
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 10;
			llImages.addView(image, lp);
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, image,
					YXApplication.getEventIMGOptions());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					for (String p : images) {
						urls.add(p.startsWith("http") ? p : "file://" + p);
					}
					Intent intent = new Intent(PublishEventActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", index);
					startActivity(intent);
				}
			});
			image.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// index is fixed when the thumbnails are built, and showImages rebuilds them
					// all, so later thumbnails get fresh indices.
					images.remove(index);
					showImages();
					return true;
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> picked = data.getStringArrayListExtra("select_result");
			// The selector was given the current local paths as default_list, so they are replaced
			// rather than added to. Kept URLs stay at the front.
			images.removeAll(localImages());
			if (picked != null) {
				images.addAll(picked);
			}
			showImages();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_event_start:
			pickTime(true);
			break;
		case R.id.tv_event_end:
			pickTime(false);
			break;
		case R.id.tv_event_category:
			pickCategory(v);
			break;
		case R.id.tv_event_address:
			ActivityUtils.launchBDMapForLoactionActivity(this, tvAddress.getText().toString(), true);
			break;
		case R.id.tv_add_image:
			ArrayList<String> local = localImages();
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			// For example, 5 pictures of which 3 are uploaded URLs leave 9 − 3 = 6 local picks.
			intent.putExtra("max_select_count", MAX_IMAGES - (images.size() - local.size()));
			intent.putExtra("select_count_mode", 1);
			if (!local.isEmpty()) {
				intent.putExtra("default_list", local);
			}
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.tv_right:
			submit();
			break;
		}
	}

	private void submit() {
		// Only the first failing check is shown, in field order.
		String error = null;
		if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
			error = "请输入活动名称";
		} else if (startAt == 0 || endAt == 0) {
			error = "请选择活动时间";
		} else if (endAt <= startAt) {
			// Equal times fail too, so the end must be strictly later.
			error = "结束时间要晚于开始时间";
		} else if (endAt <= System.currentTimeMillis()) {
			error = "结束时间已过";
		} else if (TextUtils.isEmpty(categoryId)) {
			error = "请选择活动分类";
		} else if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
			error = "请选择活动地点";
		} else if (TextUtils.isEmpty(edtPlan.getText().toString().trim())) {
			error = "请输入计划人数";
		} else if (TextUtils.isEmpty(edtContent.getText().toString().trim())) {
			error = "请输入活动介绍";
		}
		if (error != null) {
			CommonUtils.Toast(this, error);
			return;
		}
		showProgressDialog();
		// Reset so a retry after a failed upload doesn't repeat URLs from the earlier attempt.
		uploaded.setLength(0);
		for (String path : images) {
			if (path.startsWith("http")) {
				// Kept URLs are joined first, with a comma only between entries.
				uploaded.append(uploaded.length() > 0 ? "," : "").append(path);
			}
		}
		toUpload = localImages();
		// With nothing to upload, no token is needed and the event is sent at once.
		if (toUpload.isEmpty()) {
			sendEvent();
		} else {
			getToken();
		}
	}

	/** 获取七牛上传令牌, as PublishPostActivity does. */
	private void getToken() {
		RequestParams params = new RequestParams();
		String sessionId = UserManagerUtil.getSessionID(this);
		// The session ID comes from stored prefs, falling back to the one in the application's
		// user info.
		params.addHeader("sessionid", !TextUtils.isEmpty(sessionId) ? sessionId
				: YXApplication.getInstance().getUserInfo().getSessionid());
		HttpUtils http = new HttpUtils();
		// A 10 ms cache expiry keeps a cached token from being reused.
		http.configCurrentHttpCacheExpiry(10);
		http.send(HttpRequest.HttpMethod.GET, YiXunAPI.GetImageUploadToken, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					token = new JSONObject(responseInfo.result).optString("data");
					uploadNext(0);
				} catch (JSONException e) {
					uploadFailed();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				uploadFailed();
			}
		});
	}

	/** Uploads the compressed copy of toUpload[position], then the next one; the last sends the event. */
	private void uploadNext(final int position) {
		// Past the last picture, the temporary compressed files are removed and the event is sent.
		if (position >= toUpload.size()) {
			FileUtils.deleteDir();
			sendEvent();
			return;
		}
		String path = toUpload.get(position);
		try {
			// Each picture is shrunk, turned upright by its EXIF rotation, and saved under its
			// base name. On an IOException the original path is uploaded instead.
			Bitmap bm = Bimp.revitionImageSize(path);
			int degree = CommonUtils.readPictureDegree(path);
			if (degree != 0) {
				bm = CommonUtils.rotateBitmap(bm, degree);
			}
			// "/sdcard/DCIM/a.jpg" gives the base name "a".
			String name = path.substring(path.lastIndexOf("/") + 1);
			if (name.contains(".")) {
				name = name.substring(0, name.lastIndexOf("."));
			}
			path = FileUtils.saveBitmap(bm, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		QiniuUploadUitls.getInstance().uploadImage(path, null, token, new QiniuUploadUitls.QiniuUploadUitlsListener() {
			@Override
			public void onSucess(String fileUrl) {
				// Each upload starts only after the previous one succeeds, so URLs are appended in
				// picture order.
				uploaded.append(uploaded.length() > 0 ? "," : "").append(fileUrl);
				uploadNext(position + 1);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int errorCode, String msg) {
				// Any failure ends the chain and closes the progress dialog. The next submit
				// rebuilds uploaded from scratch.
				uploadFailed();
			}
		});
	}

	private void uploadFailed() {
		closeProgressDialog();
		CommonUtils.Toast(this, "图片上传失败，请重试");
	}

	private void sendEvent() {
		Map<String, String> params = new HashMap<String, String>();
		if (event != null) {
			// The id is sent only in edit mode, together with the UpdateActivity endpoint.
			params.put("id", String.valueOf(event.getId()));
		}
		params.put("name", edtName.getText().toString().trim());
		params.put("content", edtContent.getText().toString().trim());
		params.put("image", uploaded.toString());
		params.put("address", tvAddress.getText().toString().trim());
		params.put("scheduleStartAt", String.valueOf(startAt));
		params.put("scheduleEndAt", String.valueOf(endAt));
		params.put("planAmount", edtPlan.getText().toString().trim());
		String cost = edtCost.getText().toString().trim();
		// An empty cost is sent as "0".
		params.put("cost", TextUtils.isEmpty(cost) ? "0" : cost);
		params.put("categoryTagId", categoryId);
		// Full-width commas become ASCII commas, so typed tags are comma-separated either way.
		params.put("tags", edtTags.getText().toString().trim().replace('，', ','));
		params.put("rules", edtRules.getText().toString().trim());
		params.put("phoneNumber", edtPhone.getText().toString().trim());
		YXManager.getInstance(this).sendRequest(event == null ? YiXunAPI.PublishEvent : YiXunAPI.UpdateActivity, params,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						closeProgressDialog();
						CommonUtils.Toast(PublishEventActivity.this, event == null ? "发布成功" : "修改成功");
						finish();
					}

					@Override
					public void onError(int error, String msg) {
						closeProgressDialog();
						requestError(error, msg);
					}
				});
	}
}
