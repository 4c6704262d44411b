/*
 * Builds its whole screen in code: a title bar with back and done buttons over a three-column grid
 * of the device's photos, newest first, asking for read permission first where the platform needs
 * it. mImages holds the paths on show and mResult holds the picked ones. Every tap goes through
 * toggle or openCamera, and both of these end in finishWithResult, which returns mResult as the
 * select_result extra. A camera shot is written to the app's files folder and returned at once.
 */
package com.lanledor.yixunapp.ui.widget.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.YXApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Picks pictures from the device's image store (newest first), with a first cell that takes a new
 * one with the camera. In multi mode up to max_select_count are ticked and "完成" returns them;
 * in single mode a tap returns that one. The result is select_result, a list of file paths.
 */
public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	private static final int REQUEST_CAMERA = 100, REQUEST_PERMISSION = 101;

	private final ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * The selection in the order it was picked, seeded from default_list; finishWithResult hands
	 * back this same list.
	 */
	private final ArrayList<String> mResult = new ArrayList<String>();
	private int mMax, mMode;
	private boolean mShowCamera;
	private Button mDone;
	private final BaseAdapter mAdapter = new ImageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent it = getIntent();
		mMax = it.getIntExtra(EXTRA_SELECT_COUNT, 9);
		// Mode defaults to 1, and only MODE_SINGLE (0) acts as single mode, so callers that pass
		// nothing get multi-select with a limit of 9.
		mMode = it.getIntExtra(EXTRA_SELECT_MODE, 1);
		mShowCamera = it.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		ArrayList<String> selected = it.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (selected != null) {
			// Preset paths count toward the limit and are returned even if they never appear in
			// the grid.
			mResult.addAll(selected);
		}
		int pad = dp(10);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF2DB7F5);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mDone = new Button(this);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		bar.addView(mDone);
		root.addView(bar);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(dp(2));
		grid.setVerticalSpacing(dp(2));
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mShowCamera && position == 0) {
					openCamera();
				} else {
					toggle((String) mAdapter.getItem(position));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// Sets the done button before any images load, so it starts disabled unless default_list
		// had entries.
		updateDone();
		// From API 33 image reading needs READ_MEDIA_IMAGES; older versions need
		// READ_EXTERNAL_STORAGE, and before API 23 nothing is asked at runtime.
		String perm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{perm}, REQUEST_PERMISSION);
		} else {
			loadImages();
		}
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Loads images whether or not the permission was granted. A denial ends in the
		// SecurityException toast or an empty grid.
		loadImages();
	}

	private void loadImages() {
		mImages.clear();
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (c != null && c.moveToNext()) {
				String path = c.getString(0);
				// Skips store rows whose file has since been deleted, so every grid cell points to
				// a real file.
				if (path != null && new File(path).exists()) {
					mImages.add(path);
				}
			}
		} catch (SecurityException e) {
			Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void toggle(String path) {
		// A picked path is always unticked on tap, even in single mode, where this can only happen
		// to a preset path.
		if (mResult.contains(path)) {
			mResult.remove(path);
		} else if (mMode == MODE_SINGLE) {
			mResult.clear();
			mResult.add(path);
			finishWithResult();
			return;
		} else if (mResult.size() >= mMax) {
			Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			mResult.add(path);
		}
		updateDone();
		mAdapter.notifyDataSetChanged();
	}

	private void updateDone() {
		mDone.setText("完成(" + mResult.size() + "/" + mMax + ")");
		// An empty selection cannot be confirmed; cancelling goes through the back button instead.
		mDone.setEnabled(!mResult.isEmpty());
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, mResult);
		setResult(RESULT_OK, data);
		finish();
	}

	private void openCamera() {
		// In multi mode a full selection blocks the camera. Single mode replaces the selection, so
		// the camera is always allowed there.
		if (mMode != MODE_SINGLE && mResult.size() >= mMax) {
			Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (Exception e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		// The capture intent is sent without an output location, so the camera returns only a
		// small bitmap in the "data" extra.
		Object photo = data.getExtras().get("data");
		if (!(photo instanceof Bitmap)) {
			return;
		}
		// The timestamp in the name keeps successive shots from overwriting each other in the
		// app's private files folder.
		File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mMode == MODE_SINGLE) {
			mResult.clear();
		}
		mResult.add(file.getAbsolutePath());
		// A new photo closes the picker straight away, keeping any earlier picks.
		finishWithResult();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell at position 0 when the camera is shown.
			return mImages.size() + (mShowCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			// Shifts positions past the camera cell: with the camera shown, position 1 is
			// mImages[0]. The camera cell itself maps to null, and getView and the click listener
			// test for that.
			return mShowCamera && position == 0 ? null : mImages.get(position - (mShowCamera ? 1 : 0));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(MultiImageSelectorActivity.this);
				// Each cell is a third of the screen width tall, for example 360 px on a 1080 px
				// screen, which makes the cells about square.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				ImageView iv = new ImageView(MultiImageSelectorActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(MultiImageSelectorActivity.this);
				mark.setTextColor(Color.WHITE);
				mark.setGravity(Gravity.CENTER);
				cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			ImageView iv = (ImageView) cell.getChildAt(0);
			TextView mark = (TextView) cell.getChildAt(1);
			String path = (String) getItem(position);
			if (path == null) {
				// A recycled cell may still have a photo loading; cancelling it stops that photo
				// from landing on the camera cell.
				ImageLoader.getInstance().cancelDisplayTask(iv);
				iv.setImageDrawable(null);
				iv.setBackgroundColor(0xFF555555);
				iv.clearColorFilter();
				mark.setText("拍照");
				mark.setTextSize(16);
			} else {
				boolean selected = mResult.contains(path);
				iv.setBackgroundColor(0xFFDDDDDD);
				ImageLoader.getInstance().displayImage("file://" + path, iv, YXApplication.getNewsIMGOptions());
				if (selected) {
					// Picked cells are darkened and show a tick, and both are cleared again when
					// the cell is reused for an unpicked photo.
					iv.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
				} else {
					iv.clearColorFilter();
				}
				mark.setText(selected ? "✓" : "");
				mark.setTextSize(24);
			}
			return cell;
		}
	}
}
