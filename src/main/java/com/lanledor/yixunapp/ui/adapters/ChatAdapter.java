/*
 * Binds chat conversation summaries to rows that show the sender's head image and name, the
 * message content, a relative time and an unread count. Rows are recycled through a ViewHolder
 * stored in each row's tag. Head images load asynchronously with the options built in the
 * constructor.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.MessageInfoBean;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChatAdapter extends YXBaseAdapter<MessageInfoBean> {
	private Context context;
	private DisplayImageOptions options;

	public ChatAdapter(Context context, List<MessageInfoBean> messageList) {
		super();
		this.context = context;
		this.data = messageList;
		// The launcher icon shows while an image loads or when loading fails. Images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)	//设置图片的缩放方式
		.build();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_chat_list_item, parent, false);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.my_chat_item_image);
			viewHolder.content = (TextView) convertView.findViewById(R.id.my_chat_item_content);
			viewHolder.title = (TextView) convertView.findViewById(R.id.my_chat_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.my_chat_item_time);
			viewHolder.num = (TextView) convertView.findViewById(R.id.my_chat_item_unReadNum);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageInfoBean msg = data.get(position);
		if(msg.getFromUserHeadImg()!=null){
			ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
			 // Only the first entry of a comma-separated head image value is used: for
			 // "a.jpg,b.jpg", a.jpg is loaded as a thumbnail sized to the view's layout width and
			 // height.
			 String url = CommonUtils.formatImgThumbUrl(msg.getFromUserHeadImg().split(",")[0], lp.width, lp.height);
			 ImageLoader.getInstance().displayImage(url, viewHolder.image, options);
		}else{
			viewHolder.image.setImageResource(R.drawable.userhead_default);
		}
		
		viewHolder.title.setText(msg.getFromUserName());
		viewHolder.content.setText(msg.getContent());
		viewHolder.time.setText((CommonUtils.friendly_time(msg.getCreatedAt())));
		// The unread count is shown as plain text, e.g. 3 shows as "3".
		viewHolder.num.setText(String.valueOf(msg.getUnReadNum()));
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
		TextView num;
	}
}
