/*
 * Composes and publishes a post made of trimmed text plus the images picked here; the picker is
 * asked for at most nine images. On publish with images, getToken fetches an upload token,
 * mHandler receives it and runs compressimg, which saves resized and rotated copies, and uploadImg
 * sends those copies one at a time while the upload callback collects their URLs into img. The
 * last successful upload posts IMG_UPLOAD_COMPE and a text-only post posts POST_NO_IMG; both lead
 * to postPost. The upload chain shares token, list, position, listSize and img, and bitmaps is
 * kept in the same order as mSelectPath for the grid and for drag reordering.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.sendpost.Bimp;
import com.lanledor.yixunapp.sendpost.FileUtils;
import com.lanledor.yixunapp.ui.widget.DragGridView;
import com.lanledor.yixunapp.ui.widget.selectphoto.MultiImageSelectorActivity;
import com.lanledor.yixunapp.utils.BackGroundUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.QiniuUploadUitls;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态页面
 */
public class PublishPostActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "PublishedActivity";
	private TextView tvCount;
	private EditText edtContent;
	private DragGridView noScrollgridview;
	private GridAdapter adapter;
	private ImageView ivAddImage;
	/**
	 * Request code sent with the picker intent and matched in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Decoded, EXIF-rotated previews at the same indexes as mSelectPath; null until the first
	 * pick, and when non-empty the grid draws from it instead of loading the files.
	 */
	private ArrayList<Bitmap> bitmaps;
    private int length;
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams btnLp;
	private boolean isAdd;
	private boolean isDelete;
	/**
	 * Uploaded file URLs joined by commas, filled by the upload callback and sent as the "images"
	 * field; emptied at the start of each publish.
	 */
	StringBuffer img = new StringBuffer();
	/**
	 * Codes for mHandler: a token arrived, there are no images to upload, and all uploads
	 * finished.
	 */
	protected static final int GET_TOKEN_SUCCESS = 80;
	protected static final int POST_NO_IMG = 81;
	protected static final int IMG_UPLOAD_COMPE = 82;

	private Gson gson = new Gson();

	/**
	 * Set on GET_TOKEN_SUCCESS and passed with every upload in the chain.
	 */
	protected String token = null;

	/**
	 * 选择器返回数据
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Empty list the adapter starts with; the first pick points the adapter at mSelectPath
	 * instead.
	 */
	private ArrayList<String> mUrlPath = new ArrayList<String>();
	/**
	 * Paths the upload chain walks; set from the adapter on publish, then replaced by the
	 * compressed copies in compressimg so the callback keeps uploading those.
	 */
	private ArrayList<String> list;
	private String postContent;

	/**
	 * Copy of the last picked paths, used in onDestroy to drop their cached images by file name.
	 */
	List<String> imagePaths = new ArrayList<String>();
	
	/**
	 * Created with the Activity, so messages from the network and upload callbacks are handled on
	 * the main thread. A token re-reads the adapter's paths before compressing, and both of the
	 * other codes end in postPost.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_TOKEN_SUCCESS:
				token = msg.obj.toString();
				list = (ArrayList<String>) adapter.getDate();
				compressimg(list);
				break;
			case POST_NO_IMG:
				postPost();
				break;
			case IMG_UPLOAD_COMPE:
				postPost();
				break;
			default:
				break;
			}
		};
	};
	
/**
 * 压缩图片
 */
	protected void compressimg(ArrayList<String> list) {
			// A path whose processing throws IOException is left out, so imgList can be shorter
			// than list. Only the saved copies in imgList go to upload; with none left, nothing
			// is sent and the user is told.
			ArrayList<String> imgList = new ArrayList<String>();
			// Each path is downsized by Bimp.revitionImageSize, turned upright by its EXIF degree
			// and saved by FileUtils under its base name.
			for (int i = 0; i < list.size(); i++) {
				try {
					String path = list.get(i);
					Bitmap bm = Bimp.revitionImageSize(list.get(i));
					int degree = CommonUtils.readPictureDegree(path);
					if (degree != 0) {// 旋转照片角度
						bm = CommonUtils.rotateBitmap(bm, degree);
					}
					// 压缩
					String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
					// The base name lies between the last "/" and the last ".", e.g.
					// "/sdcard/DCIM/a.b.jpg" gives "a.b".
					imgList.add(FileUtils.saveBitmap(bm, "" + newStr));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// When copies exist, the next step stores them in the list field before starting the
			// upload, because the upload callback reads that field to fetch each next path.
			if (imgList.isEmpty()) {
				closeProgressDialog();
				CommonUtils.Toast(this, "图片发送失败，请重试");
				return;
			}
			// 调用七牛上传接口
			uploadImg(this.list = imgList);
	}
	
	/**
	 * Closes the progress dialog and deletes the directory of saved copies before the screen
	 * closes, so a successful publish cleans up as well.
	 */
	@Override
	public void finish() {
		closeProgressDialog();
		FileUtils.deleteDir();
		super.finish();
	}
/**
 * 发布帖子
 */
	protected void postPost() {
     String url = YiXunAPI.PublishPost;
     Map<String,String> parameters =  new HashMap<String, String>();
     parameters.put("content", postContent);
     // The "images" key is added only when at least one URL was collected; a text-only post sends
     // content alone.
     if (!TextUtils.isEmpty(img.toString())){
    	 parameters.put("images", img.toString());
	}else if ("null".equals(img.toString())) {
		parameters.put("images", img.toString());
	}
     
     // On success the screen is finished, which also closes the dialog; on error the dialog is
     // closed and the code and message go to requestError.
     YXManager.getInstance(this).sendRequest(url, parameters, new YXObjectCallBack<String>() {

		@Override
		public void onSuccess(String result) {
			LogUtils.i(TAG, "发布帖子成功!!!");
			CommonUtils.Toast(PublishPostActivity.this, "发布成功");
			finish();
		}
		
		@Override
		public void onError(int error, String msg) {
			closeProgressDialog();
			requestError(error, msg);
		}
	});
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before Init and initEditView look up their views.
		setContentView(R.layout.activity_post_news);
		initTitleBar("动态发布", "发布");
		Init();
		initEditView();
	}

	private void initEditView() {
		edtContent = (EditText) findViewById(R.id.edt_post_content);
		tvCount = (TextView) findViewById(R.id.tv_count);
		// Shows the current character count after every change.
		edtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = edtContent.getText().toString();
				tvCount.setText("" + content.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 控件初始化
	 */
	public void Init() {
		noScrollgridview = (DragGridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this, mUrlPath);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 == mSelectPath.size()) {
					CommonUtils.closeInputKeyboard(PublishPostActivity.this);
				} else {
					Intent intent = new Intent(PublishPostActivity.this, ImagePagerActivity.class);
					ArrayList<String> lists = new ArrayList<String>();
					lists.add("file://" + mSelectPath.get(arg2));
					intent.putExtra("image_urls", lists);
					intent.putExtra("image_index", 0);
					startActivity(intent);
				}
			}
		});

		// Moves the dragged item by swapping its neighbours one step at a time, which shifts the
		// items between them by one. For example, from 0 to 2 on [A,B,C] gives [B,A,C] and then
		// [B,C,A], and set(to, result) writes A at index 2. Bitmaps are moved first, then paths in
		// the same way, so both lists stay paired.
		noScrollgridview.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				if (bitmaps != null && bitmaps.size() > 0) {
					// Drags that start on or land on the trailing cell are ignored.
					if (from >= bitmaps.size() || to == bitmaps.size()) {
						return;
					}
					Bitmap result = bitmaps.get(from);
					if (from < to) {
						for (int i = from; i < to; i++) {
							Collections.swap(bitmaps, i, i + 1);
						}
					} else if (from > to) {
						for (int i = from; i > to; i--) {
							Collections.swap(bitmaps, i, i - 1);
						}
					}

					bitmaps.set(to, result);
					adapter.notifyDataSetChanged();

				} else if (from >= mSelectPath.size() || to == mSelectPath.size()) {
					return;
				}

				// 图片路径与位图保持相同顺序
				String result = mSelectPath.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(mSelectPath, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mSelectPath, i, i - 1);
					}
				}

				mSelectPath.set(to, result);
				adapter.notifyDataSetChanged();

			}
		});

		noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Returns true, consuming the long click, only for the trailing cell; image cells
				// return false.
				return mSelectPath.size() == arg2 ? true : false;
			}
		});

		ivAddImage = (ImageView) findViewById(R.id.iv_add_image);
		ivAddImage.setOnClickListener(this);
	}

	/**
	 * Asks the picker for camera support, at most nine images and mode 1, passing the current
	 * selection as default_list; the result comes back through onActivityResult with
	 * REQUEST_IMAGE.
	 */
	protected void selectPhoto() {
		Intent intent = new Intent(PublishPostActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 9);
		intent.putExtra("select_count_mode", 1);
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra("default_list", mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * Returns "" for a null input and null for any other input, since path is never assigned.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The picker's result replaces the whole selection instead of being appended to
				// it.
				mSelectPath = data.getStringArrayListExtra("select_result");
				StringBuilder sb = new StringBuilder();
				for (String p : mSelectPath) {
					sb.append(p);
					sb.append("\n");
				}
				isAdd = true;
				// The add button above the grid is hidden from six images upward, e.g. 6 hides it
				// and 5 shows it.
				if (mSelectPath.size() > 5) {
					ivAddImage.setVisibility(View.GONE);
				} else {
					ivAddImage.setVisibility(View.VISIBLE);
				}
				// Previews are rebuilt from scratch, one per path and rotated by its EXIF degree,
				// so index i of bitmaps matches index i of mSelectPath.
				bitmaps = new ArrayList<Bitmap>();
				bitmaps.clear();
				for (int i = 0; i < mSelectPath.size(); i++) {
					File filePath = new File(mSelectPath.get(i));
					Bitmap bitmap = BackGroundUtils.getBitmap(this, mSelectPath.get(i));
					int degree = CommonUtils.readPictureDegree(filePath.getAbsolutePath());
					if (degree != 0) {
						bitmap = CommonUtils.rotateBitmap(bitmap, degree);
					}
					bitmaps.add(bitmap);
				}
				refreshPhotoUI(mSelectPath);
				imagePaths.clear();
				imagePaths.addAll(mSelectPath);

			}
		}
	}

	private void refreshPhotoUI(ArrayList<String> imgsUrl) {
		// Hands the adapter this list itself, so deletions in the grid also remove entries from
		// mSelectPath.
		adapter.updateDate(imgsUrl);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
    super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_add_image:
			selectPhoto();
			break;
		case R.id.tv_right:
			// Trimmed first, so text made only of whitespace counts as empty.
			postContent = edtContent.getText().toString().trim();
			if (TextUtils.isEmpty(postContent)) {
				CommonUtils.Toast(this, "请输入帖子内容");
			}else {
				showProgressDialog();
				// Each publish starts over, with no upload index or URL left from a failed one.
				position = 0;
				img.setLength(0);
				// Images go through the token and upload chain; without any, the post is sent at
				// once through the handler.
				list = (ArrayList<String>) adapter.getDate();
				if (list.size()>0) {
					getToken();
				}else {
					LogUtils.i(TAG, "用户没有添加图片"+img.toString());
					mHandler.sendEmptyMessage(POST_NO_IMG);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求获取Token
	 * */
	private void getToken() {
		String url = YiXunAPI.GetImageUploadToken;
		RequestParams params = new RequestParams();
		// Uses the stored session id, or the one on the application's user info when that is
		// empty.
		if (!TextUtils.isEmpty(UserManagerUtil.getSessionID(this))) {
			params.addHeader("sessionid", UserManagerUtil.getSessionID(this));
		} else {
			params.addHeader("sessionid", YXApplication.getInstance().getUserInfo().getSessionid());
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(10);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				JSONObject rl;
				try {
					rl = new JSONObject(responseInfo.result.toString());
					// The token is the response's "data" string, passed to the handler as the
					// message object.
					String token = rl.optString("data");
					LogUtils.i(TAG, "请求成功获取Token");
					Message msg = mHandler.obtainMessage();
					msg.what = GET_TOKEN_SUCCESS;
					msg.obj = token;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				CommonUtils.Toast(PublishPostActivity.this, "图片发送失败，请重试");
			}
		});
	}

	/**
	 * Encodes the bitmap as PNG bytes and returns them as Base64 text.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appicon = baos.toByteArray();// 转为byte数组
		return Base64.encodeToString(appicon, Base64.DEFAULT);
	}

	
    /**
     * Index of the next upload in list, and the number of copies in this chain.
     */
    private int position = 0;
	private int listSize = 0;

	/**
	 * 上传图片
	 */
	private String path = "";
	/**
	 * Uploads only the item at position; the success callback advances position and calls back in
	 * here until every copy has gone. With three copies, indexes 0, 1 and 2 are sent and then
	 * IMG_UPLOAD_COMPE is posted.
	 */
	private void uploadImg(List<String> list) {
		listSize = list.size();
		String path = list.get(position);
		QiniuUploadUitls.getInstance().uploadImage(path, null, token, qiniuCallbanc);
	}
/**
 * 上传图片回调接口
 */
	QiniuUploadUitls.QiniuUploadUitlsListener qiniuCallbanc = new QiniuUploadUitls.QiniuUploadUitlsListener() {

		@Override
		public void onSucess(String fileUrl) {
			// No comma before the first URL, so two uploads give "u1,u2".
			if (TextUtils.isEmpty(img.toString())) {   
				img.append(fileUrl);
			} else {
				img.append("," + fileUrl);
			}
			
			position++;
			//请求完成，上传下一张
			if (position < listSize ) {
				uploadImg(list);
			}else {
				LogUtils.i(TAG, "图片上传完成，图片集合是" + img.toString());
				mHandler.sendEmptyMessage(IMG_UPLOAD_COMPE);
				// The saved copies are deleted once the last upload finishes; the post itself is
				// sent later, when the handler runs.
				FileUtils.deleteDir();
			}
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onError(int errorCode, String msg) {
			LogUtils.i(TAG, "图片上传失败,errorCode" + errorCode+":"+msg);
			// On failure the chain stops here. URLs already appended stay in img until the next
			// publish.
			closeProgressDialog();
			CommonUtils.Toast(PublishPostActivity.this, "图片发送失败，请重试");
		}
	};

	/**
	 * Grid with one cell per image path plus a trailing cell, which uses its own view type. Its
	 * list is the one handed in, not a copy.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> imgsUrl;
		private static final int ADDVIEW = 0;
		private static final int NOMALVIEW = 1;
		private boolean shape;

		public GridAdapter(Context context, List<String> url) {
			inflater = LayoutInflater.from(context);
			imgsUrl = url;
		}

		public int getCount() {
			// The extra cell is the trailing add cell.
			return imgsUrl.size() + 1; // 加上添加按钮
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == imgsUrl.size() ? ADDVIEW : NOMALVIEW;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Keeps the reference, so later edits to the caller's list show up here after
		 * notifyDataSetChanged.
		 */
		public void updateDate(List<String> url) {
			this.imgsUrl = url;
			this.notifyDataSetChanged();
		}

		public List<String> getDate() {
			return imgsUrl;
		}

		private int selectedPosition = -1;

		@SuppressLint("HandlerLeak")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int currentPosition = position;
			View view = null;
			int viewType = getItemViewType(position);

			// The trailing cell is inflated each time without reuse.
			if (viewType == ADDVIEW) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				ImageView addview = (ImageView) convertView.findViewById(R.id.item_grida_image);
				ImageView delete = (ImageView) convertView.findViewById(R.id.item_grida_delete);
				addview.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_addpic_unfocused));
				// With at most five images the add button above the grid is shown and the in-grid
				// one is hidden; above five it is the other way round. For example, 3 images hide
				// the grid cell and 7 images show it.
				if (position < 5 && imgsUrl.size() <= 5) {
					addview.setVisibility(View.GONE);
					ivAddImage.setVisibility(View.VISIBLE);
				} else if (imgsUrl.size() > 5) {
					addview.setVisibility(View.VISIBLE);
					ivAddImage.setVisibility(View.GONE);
				}

				addview.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						selectPhoto();

					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						imgsUrl.remove(currentPosition);
						adapter.notifyDataSetChanged();
						int count = imgsUrl.size();
						if (count != 0) {
							int target = count - 1;
							
						}
					}
				});
				// Position 9 means nine images, the picker's limit, so the in-grid add button is
				// hidden again.
				if (position == 9) {
					addview.setVisibility(View.GONE);
				}
				view = convertView;

			} else if (viewType == NOMALVIEW && imgsUrl.size() > 0) {

				final ViewHolder holder;
				// Image cells reuse convertView through a ViewHolder tag.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
					holder.ivDelete = (ImageView) convertView.findViewById(R.id.item_grida_delete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Prefers the prepared preview at this index and otherwise lets ImageLoader load
				// the file.
				if (bitmaps != null && bitmaps.size() > 0) {
					holder.image.setImageBitmap(bitmaps.get(position));
				} else {
					ImageLoader.getInstance().displayImage("file://" + mSelectPath.get(position), holder.image);
				}
				LogUtils.e(TAG, ImageLoader.getInstance().getLoadingUriForView(holder.image));

				// Removes the path and its preview at the same index so the two lists stay paired,
				// recycling the bitmap first and dropping its cache entry by file name, e.g.
				// "/x/y/a.jpg" gives "a.jpg".
				holder.ivDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String path = imgsUrl.get(position);
							int lastIndexOf = path.lastIndexOf("/");
							String imageName = path.substring(lastIndexOf + 1, path.length());
							imgsUrl.remove(currentPosition);
							if (bitmaps.get(currentPosition) != null && !bitmaps.get(currentPosition).isRecycled()) {
								bitmaps.get(currentPosition).recycle();
							}
							bitmaps.remove(currentPosition);
							adapter.notifyDataSetChanged();
							int count = imgsUrl.size();
							if (count != 0) {
								int target = count - 1;
							
							}
							isDelete = true;
							BackGroundUtils.removeImageCache(imageName);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				});
				if (position == imgsUrl.size() + 1) {
					holder.ivDelete.setVisibility(View.GONE);
				} else {
					holder.ivDelete.setVisibility(View.VISIBLE);
				}
				view = convertView;
			}

			return view;
		}
		
		/**
		 * Holds the image and delete-button views of a recycled cell.
		 */
		public class ViewHolder {
			public ImageView image;
			public ImageView ivDelete;
		}
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops cached images for every path of the last pick by file name; paths without "/" are
		// skipped.
		if (imagePaths != null) {
			for (int i = 0; i < imagePaths.size(); i++) {
				int index = imagePaths.get(i).lastIndexOf("/");
				if (index != -1) {
					String imageName = imagePaths.get(i).substring(index + 1, imagePaths.get(i).length());
					BackGroundUtils.removeImageCache(imageName);
				}
			}
		}

		// Recycles any previews that are still alive.
		if (bitmaps != null && bitmaps.size() > 0) {
			for (int i = 0; i < bitmaps.size(); i++) {
				if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
					bitmaps.get(i).recycle();
				}
			}
		}
	}
}
