/*
 * Binds collected topics to list rows, showing each topic's name wrapped in # marks above its
 * description. Rows are recycled through a ViewHolder that is stored as the view's tag.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.TopicModel;
import com.lanledor.yixunapp.utils.CommonUtils;

import java.util.List;

public class CollectTopicAdapter extends YXBaseAdapter<TopicModel> {
	private Context context;
	public CollectTopicAdapter(Context context, List<TopicModel> topicList) {
		this.context = context;
		this.data = topicList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows get them from
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_topic_list_item, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.collect_topic_item_image);
			viewHolder.content = (TextView) convertView.findViewById(R.id.collect_topic_item_content);
			viewHolder.title = (TextView) convertView.findViewById(R.id.collect_topic_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TopicModel topic = data.get(position);
        // Only the first of any comma-separated image URLs is used, together with the image view's
        // layout size.
        if(topic.getImage() != null){
            ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
            // the thumbnail URL is built but the image is not displayed
            CommonUtils.formatImgThumbUrl(topic.getImage().split(",")[0], lp.width, lp.height);
        }

        // A topic named Travel is shown as #Travel#.
        viewHolder.title.setText(String.format("#%s#",topic.getName()));
		viewHolder.content.setText(topic.getDescriptions());


        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
    }
}
