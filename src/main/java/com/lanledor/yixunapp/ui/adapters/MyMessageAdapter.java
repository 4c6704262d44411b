/*
 * Shows notification messages in a list. Each row has the sender's head image, a styled title
 * built from the sender's name and a phrase chosen by message type, the message body and a
 * relative time. getView reuses recycled rows through a ViewHolder kept in the view tag.
 * getDescribe maps each MessageInfoBean.MessageType value to the phrase inserted into the
 * message_title string resource.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.MessageInfoBean;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyMessageAdapter extends  YXBaseAdapter<MessageInfoBean>{
	private Context context;

	public MyMessageAdapter(Context context, List<MessageInfoBean> messageList) {
		this.context = context;
		// The list is kept by reference, and getCount and getView read it directly.
		this.data = messageList;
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_message_list_item, parent, false);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.my_message_item_image);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.my_message_item_content);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.my_message_item_title);
			
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.my_message_item_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MessageInfoBean message = data.get(position);

		if (message.getFromUserHeadImg() != null) {
			ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
			// Only the part before the first comma is loaded, at the image view's layout size. A
			// null head image falls back to the default drawable.
			String url = CommonUtils.formatImgThumbUrl(message.getFromUserHeadImg().split(
					",")[0], lp.width, lp.height);
			ImageLoader.getInstance().displayImage(url, viewHolder.image,
					YXApplication.getUserIMGOptions());
		}else{
			viewHolder.image.setImageResource(R.drawable.userhead_default);
		}
		
		// The sender name and the type phrase fill the message_title resource, and Html.fromHtml
		// turns any markup in the result into styled text.
		viewHolder.title.setText(Html.fromHtml(context.getString(R.string.message_title, message.getFromUserName(),
				getDescribe(message.getMessageType()))));
		// A null body is shown as an empty string.
		viewHolder.content.setText(message.getContent()!=null?message.getContent():"");

		viewHolder.time.setText(CommonUtils.friendly_time(message.getCreatedAt().longValue()));
		return convertView;
	}

	/**
	 * Compares the type against each MessageType value in turn. Both reply kinds share one phrase,
	 * and a type matching none of them returns null.
	 */
	private String getDescribe(int messageType) {
		String describe=null;
		if(messageType == MessageInfoBean.MessageType.COMMENT_POSTS.value()){
			describe = "评论了您的资讯";
		}else if(messageType == MessageInfoBean.MessageType.COMMENT_ACTIVITY.value()){
			describe = "评论了您的活动";
		}else if(messageType == MessageInfoBean.MessageType.REPLAY_COMMENT_POSTS.value() 
				|| messageType == MessageInfoBean.MessageType.REPLAY_COMMENT_ACTIVITY.value()){
			describe = "回复了您";
		}else if(messageType == MessageInfoBean.MessageType.JOIN_ACTIVITY.value() ){
			describe = "报名参加了您的活动";
		}else if(messageType == MessageInfoBean.MessageType.EXIT_ACTIVITY.value()){
			describe = "退出了您的活动";
		}else if(messageType == MessageInfoBean.MessageType.USER_ATTENTION.value()){
			describe = "关注了您";
		}else if(messageType == MessageInfoBean.MessageType.CANCEL_ATTENTION.value()){
			describe = "对您取消了关注";
		}
		return describe;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView content;
		TextView time;
	}
}
