/*
 * Binds EventModel.Event items to item_event_lv rows, reusing view holders stored in each row's
 * tag. Each row shows the event's image, name, start time, joined and planned counts, category,
 * tags, address and cost. The category name is looked up in shared preferences, keyed by the
 * event's category tag id. A cost of 0 is shown as "免费" and any other cost with a "￥" prefix.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动 ListView 的 items 的适配器；
 */
public class EventListAdapter extends YXBaseAdapter {

	private static final String TAG = "EventListAdapter";
	private Context context;

	/**
	 * Keeps the caller's list itself, so changes made by the caller show after
	 * notifyDataSetChanged.
	 */
	public EventListAdapter(Context context, List<EventModel.Event> eventList) {
		this.context = context;
		data = eventList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// data holds Object here, so each element is cast to EventModel.Event.
		final EventModel.Event currEvent = (EventModel.Event) data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// create
			convertView = LayoutInflater.from(context).inflate(R.layout.item_event_lv, null);

			holder = new ViewHolder();
            holder.tvEventName = (TextView) convertView.findViewById(R.id.tv_name_event);
            holder.tvEventTime = (TextView) convertView.findViewById(R.id.tv_event_time);
            holder.tvJoinCount = (TextView) convertView.findViewById(R.id.tv_users_join_event);
            holder.tvUsersCount = (TextView) convertView.findViewById(R.id.tv_users_count_event);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address_event);
            holder.tvCategroy = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tvTags = (TextView) convertView.findViewById(R.id.tv_tags);
            holder.imgEvent = (ImageView) convertView.findViewById(R.id.img_event);
            holder.tvCost = (TextView) convertView.findViewById(R.id.tv_cost);

			convertView.setTag(holder);
		} else {
			 holder = (ViewHolder) convertView.getTag();
		}
		String urlStr = currEvent.getImage();
		// Stays null when the image string is empty, and even then it is still passed to
		// displayImage below.
		String currImgUrl = null;
		if (!TextUtils.isEmpty(urlStr)) {
			holder.imgEvent.setVisibility(View.VISIBLE);
			// Only the first comma-separated URL is used. Example: "a.jpg,b.jpg" gives "a.jpg".
			// "," splits into zero parts, which is why the length is checked.
			String[] imgUrls = urlStr.split(",");
			int length = imgUrls.length;
			if (length >0){
				currImgUrl = imgUrls[0];
			}
		}
		ImageLoader.getInstance().displayImage(currImgUrl,holder.imgEvent,YXApplication.getEventIMGOptions());
		holder.tvEventName.setText(currEvent.getName());
		holder.tvEventTime.setText(CommonUtils.LongToEventStartTime2(currEvent.getScheduleStartAt()));
		holder.tvJoinCount.setText(currEvent.getRealAmount());
		holder.tvUsersCount.setText(currEvent.getPlanAmount());
		
		String categoryTagId = currEvent.getCategoryTagId();
		// Falls back to "" when no name is stored under this tag id, so the category label shows
		// blank.
		String  category = SharePrefUtil.getString(context, categoryTagId, "");
		holder.tvCategroy.setText(category);
		holder.tvTags.setText(currEvent.getTags());
		holder.tvAddress.setText(currEvent.getAddress());
		// Example: a cost of 25 shows "￥25".
		if (currEvent.getCost() == 0) {
			holder.tvCost.setText("免费");
		} else {
			holder.tvCost.setText("￥" + currEvent.getCost());
		}
		
		holder.imgEvent = (ImageView) convertView.findViewById(R.id.img_event);

		return convertView;
	}
	
	private class ViewHolder {
		private TextView tvEventName;
		private TextView tvEventTime;
		private TextView tvJoinCount;
		private TextView tvUsersCount;
		private TextView tvAddress;
		private TextView tvCategroy;
		private TextView tvTags;
		private ImageView imgEvent;
		private TextView tvCost;
	}

}
