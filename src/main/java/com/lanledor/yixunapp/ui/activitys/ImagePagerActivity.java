/*
 * Full-screen pager over picture URLs taken from the intent. Each page is an ImageView loaded by
 * Universal Image Loader with the app's big-image options. A "position/total" indicator is updated
 * from the page-change listener and once by hand after the first page is set. The adapter reads
 * the shared urls list for both count and content, so that list must not be null.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片浏览：extras "image_urls" (ArrayList<String>) and "image_index" (the picture shown first).
 * A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ArrayList<String> urls;
	private TextView tvIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// Without the extra the pager is empty. The indicator is then still filled once, with 1
		// and 0.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		tvIndicator = (TextView) findViewById(R.id.tv_image_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager keeps the requested index within the page range. Reading getCurrentItem back,
		// rather than using index, makes the indicator show the page actually selected.
		pager.setCurrentItem(index);
		// The listener only hears later changes, and for index 0 no selection event fires, so the
		// first indicator text is set here.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// The string resource is given the 1-based position and the total, for example 2 and 5 for
		// the second of five pictures.
		tvIndicator.setText(getString(R.string.image_pager_indicator, position + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// MATCH_PARENT makes the whole page the tap target that closes the screen.
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls.get(position), image, YXApplication.getBigIMGOptions());
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
