/*
 * Lays out photos as a sectioned grid. initData flattens the photo list into title rows, one per
 * run of photos sharing a date label, and content rows holding up to three URLs each. getView
 * picks one of two row layouts by view type and reuses recycled rows through the matching holder.
 * Row and cell sizes are computed once from the screen width, and tapping a cell opens
 * ImagePagerActivity over all photo URLs.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.model.PhotoListItemBean;
import com.lanledor.yixunapp.model.PhotoModel;
import com.lanledor.yixunapp.ui.activitys.ImagePagerActivity;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {
	private static final int columnSize = 3;
	private Context context;
	private List<PhotoListItemBean> data;
	private List<PhotoModel.Photo> photos;
	private LinearLayout.LayoutParams lp;
	private LinearLayout.LayoutParams imgLp;

	public PhotoListAdapter(Context context, List<PhotoModel.Photo> photos) {
		this.data = new ArrayList<PhotoListItemBean>();
		this.context = context;
		this.photos = photos;
		initData();

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// 减去外边距和图片之间的间距，除以3为每幅图片的宽度
		int width = (screenWidth - CommonUtils.dip2px(context, 30))
				/ columnSize - CommonUtils.dip2px(context, 10);
		// Say the screen is 1080 px wide and dip2px returns 90 for 30 and 30 for 10. Then width =
		// (1080 - 90) / 3 - 30 = 300, and the row height here is 300 * 3 / 4 + 30 = 255.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 3 / 4
				+ CommonUtils.dip2px(context, 10));

		// Zero width with weight 1 makes the three cells share the row equally, each with a right
		// margin.
		imgLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		imgLp.setMargins(0, 0, CommonUtils.dip2px(context, 10), 0);
	}

	private void initData() {
		data.clear();
		PhotoListItemBean lastTitle = null;
		PhotoListItemBean lastContent = null;
		for (PhotoModel.Photo photo : photos) {
			String title = CommonUtils.friendly_Date(photo.createdAt);
			// A title row is added only when the label differs from the previous photo's, so
			// labels A, A, B give two titles and A, B, A give three.
			if (lastTitle == null || !title.equals(lastTitle.getTitle())) {
				lastTitle = new PhotoListItemBean(title,
						PhotoItemType.TYPE_TITLE.value);
				data.add(lastTitle);
			}

			// The limit is columnSize, since getView shows only columnSize images
			// per row.
			if (lastContent == null || lastContent.getImages().size() >= columnSize
					|| !title.equals(lastContent.getTitle())) {
				// For labels A, A, A, A, B the rows become title A, [1, 2, 3], [4], title B, [5].
				lastContent = new PhotoListItemBean(title,
						PhotoItemType.TYPE_CONTENT.value);
				data.add(lastContent);
			}

			lastContent.getImages().add(photo.getUrl());
		}
	}

	public List<PhotoModel.Photo> getData() {
		return photos;
	}

	/**
	 * Replaces the photos and rebuilds the rows, but does not notify the list view.
	 */
	public void setData(List<PhotoModel.Photo> data) {
		this.photos = data;
		this.initData();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The stored type is 0 or 1, inside the range getViewTypeCount allows, so a title row is
		// never handed a content row's recycled view.
		return data.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoListItemBean photoInfo = data.get(position);
		if (getItemViewType(position) == PhotoItemType.TYPE_TITLE.value) {
			TitleViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.photo_list_title_view, parent, false);
				viewHolder = new TitleViewHolder();
				viewHolder.title = ((TextView) convertView
						.findViewById(R.id.photo_list_title));
				viewHolder.startLine = (convertView
						.findViewById(R.id.photo_list_title_start_line));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TitleViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(photoInfo.getTitle());
			// The line above the title is hidden for the first row only.
			viewHolder.startLine.setVisibility(position == 0 ? View.INVISIBLE
					: View.VISIBLE);
		} else {
			ContentViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.photo_list_content_view, parent, false);
				// Content rows get the precomputed height, and their three cells are added once
				// per inflated row so later binds only update them.
				convertView.setLayoutParams(lp);
				viewHolder = new ContentViewHolder();
				viewHolder.imageGroup = (LinearLayout) convertView
						.findViewById(R.id.photo_list_imgGroup);
				for (int i = 0; i < columnSize; i++) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.photo_image_item,
							viewHolder.imageGroup, false);
					view.setLayoutParams(imgLp);
					view.setOnClickListener(onClickListener);
					viewHolder.imageGroup.addView(view);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ContentViewHolder) convertView.getTag();
			}

			for (int i = 0; i < columnSize; i++) {
				ImageView imageView = ((ImageView) viewHolder.imageGroup
						.getChildAt(i));
				if (i < photoInfo.getImages().size()) {
					// The tag keeps the full URL, not the thumbnail URL, because onClickListener
					// matches it against photos.
					imageView.setTag(photoInfo.getImages().get(i));
					imageView.setVisibility(View.VISIBLE);
					// The thumbnail is requested square at the row height, for example 255 by 255
					// in the case above.
					String url = CommonUtils.formatImgThumbUrl(
							photoInfo.getImages().get(i), lp.height, lp.height);
					ImageLoader.getInstance().displayImage(url, imageView,
							YXApplication.getNewsIMGOptions());
				} else {
					// Unused cells become INVISIBLE rather than GONE, so filled cells keep their
					// one-third width.
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Scans every photo for the tapped URL. With duplicates the last match wins, and with
			// no match the index stays -1.
			int index = -1;

			String url = (String) v.getTag();
			ArrayList<String> images = new ArrayList<String>();
			for (int i = 0; i < photos.size(); i++) {
				PhotoModel.Photo p = photos.get(i);
				if (p.getUrl().equals(url)) {
					index = i;
				}
				images.add(p.getUrl());
			}
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, images);
			intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, index);
			context.startActivity(intent);
		}
	};

	/**
	 * These values double as the view types returned by getItemViewType, so they must match
	 * getViewTypeCount's 2.
	 */
	public enum PhotoItemType {
		TYPE_TITLE(0), TYPE_CONTENT(1);
		private int value;

		private PhotoItemType(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}

	class TitleViewHolder {
		TextView title;
		View startLine;
	}

	class ContentViewHolder {
		LinearLayout imageGroup;
	}
}
