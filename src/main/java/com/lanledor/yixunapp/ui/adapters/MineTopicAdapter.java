/*
 * Binds a list of TopicModel items to list rows, each showing a thumbnail, a title wrapped in '#'
 * signs and the description. getView inflates a row only when no recycled view is passed in. It
 * keeps the row's three child views in a ViewHolder stored as the view's tag, and later binds read
 * that holder back instead of searching the layout again. Pictures go through the shared
 * ImageLoader with the news image options fetched once in the constructor.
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
import com.lanledor.yixunapp.model.TopicModel;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineTopicAdapter extends YXBaseAdapter<TopicModel> {
	private Context context;

	private DisplayImageOptions NewsIMGoptions;

	public MineTopicAdapter(Context context, List<TopicModel> topicList) {
		this.context = context;
		// The caller's list is kept by reference, and getCount and getView read it directly, so
		// changes to it appear on the next redraw.
		this.data = topicList;
		NewsIMGoptions = YXApplication.getNewsIMGOptions();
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
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_topic_list_item, parent, false);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.collect_topic_item_image);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.collect_topic_item_content);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.collect_topic_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TopicModel topic = data.get(position);

		if (topic.getImage() != null) {
			ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
			// Only the text before the first comma is loaded, so 'a.jpg,b.jpg' shows a.jpg, sized
			// to the image view's layout width and height.
			String url = CommonUtils.formatImgThumbUrl(topic.getImage().split(
					",")[0], lp.width, lp.height);
			ImageLoader.getInstance().displayImage(url, viewHolder.image, NewsIMGoptions);
		} else {
			// A recycled row would still show the previous topic's picture.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
			viewHolder.image.setImageResource(R.drawable.pic_list_item_bg);
		}
		// A topic named travel shows as #travel#.
		viewHolder.title.setText(String.format("#%s#", topic.getName()));
		viewHolder.content.setText(topic.getDescriptions());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
	}
}
