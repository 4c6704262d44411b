/*
 * Binds circle entries to rows that show a picture, the name wrapped in hashes, a description and
 * a college name. Rows are reused through a ViewHolder kept in each row's tag. Pictures load
 * asynchronously from the first comma-separated image value, sized to the view's layout size.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.CircleModel;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleAdapter extends YXBaseAdapter<CircleModel> {
	private Context context;

	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public CircleAdapter(Context context, List<CircleModel> list) {
		super();
		this.context = context;
		this.data = list;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.collect_topic_item_image);
			viewHolder.content = (TextView) convertView.findViewById(R.id.collect_topic_item_content);
			viewHolder.title = (TextView) convertView.findViewById(R.id.collect_topic_item_title);
			viewHolder.college = (TextView) convertView.findViewById(R.id.collect_topic_item_college);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CircleModel circle = data.get(position);
		if(circle.getImage() !=null){
			ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
			// For "p1.jpg,p2.jpg" only p1.jpg is requested, as a thumbnail URL built for the
			// view's layout width and height.
			String url = CommonUtils.formatImgThumbUrl(circle.getImage().split(",")[0], lp.width, lp.height);
			ImageLoader.getInstance().displayImage(url, viewHolder.image, YXApplication.getNewsIMGOptions());
		} else {
			// A recycled row would still show the previous circle's picture.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
			viewHolder.image.setImageResource(R.drawable.pic_list_item_bg);
		}
		// The name is wrapped in hashes, e.g. Music becomes #Music#; a null name would show as
		// #null#.
		viewHolder.title.setText(String.format("#%s#", circle.getName()));
		
		viewHolder.content.setText(circle.getDescriptions());
		viewHolder.college.setText(circle.getCollegeName());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
		TextView college;
	}
}
