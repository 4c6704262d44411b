/*
 * Binds a list of collected events to list rows. getView inflates a row or reuses a recycled one,
 * caching its child views in a ViewHolder kept as the view's tag. It then fills the thumbnail, a
 * coloured status badge, the event's name, address and start time, and a joined/planned head count
 * from the event at that position. The badge is chosen by refershEventState, which compares the
 * current clock with the event's start and end times. The list passed to the constructor is kept
 * by reference, so changes made to it later show up in the rows.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.ui.fragment.CollectFragment;
import com.lanledor.yixunapp.ui.widget.TriangleTextView;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectActivityAdapter extends YXBaseAdapter<EventModel.Event> {
    private Context context;
    private DisplayImageOptions options;
    private CollectFragment.FragmentType type;

    public CollectActivityAdapter(Context context, List<EventModel.Event> eventList, CollectFragment.FragmentType type) {
        this.context = context;
        this.data = eventList;
        this.type = type;
        // One set of loading options is fetched from the application once and reused for every
        // row's thumbnail.
        options = YXApplication.getNewsIMGOptions();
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
        // Only a freshly inflated row looks up its children; storing the holder as the tag lets
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_activity_list_item, parent, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.collect_activity_item_image);
            viewHolder.status = (TriangleTextView) convertView.findViewById(R.id.collect_activity_item_statu);
            viewHolder.title = (TextView) convertView.findViewById(R.id.collect_activity_item_title);
            viewHolder.address = (TextView) convertView.findViewById(R.id.collect_activity_item_address);
            viewHolder.time = (TextView) convertView.findViewById(R.id.collect_activity_item_time);
            viewHolder.personNum = (TextView) convertView.findViewById(R.id.collect_activity_item_personNum);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EventModel.Event activity = data.get(position);
        if (activity.getImage() != null) {
            ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
            // The image field may hold several comma-separated URLs, and only the first is shown,
            // so "a.jpg,b.jpg" gives "a.jpg". The slot's layout width and height are passed so the
            // requested thumbnail matches the view.
            String url = CommonUtils.formatImgThumbUrl(activity.getImage().split(",")[0], lp.width, lp.height);
            ImageLoader.getInstance()
                    .displayImage(url, viewHolder.image, options);
        }

        //活动状态//进行中红 已结束灰 报名中绿
        refershEventState(viewHolder.status, activity.getScheduleStartAt(), activity.getScheduleEndAt());
        viewHolder.title.setText(activity.getName());
        viewHolder.address.setText(activity.getAddress());
        viewHolder.time.setText(CommonUtils.LongToEventTime2(activity.getScheduleStartAt()));

        // The string resource takes the real and planned counts as format arguments and is
        // rendered through Html.fromHtml, so any markup in the resource is applied to the text.
        String str = context.getString(R.string.activity_join_person_num, activity.getRealAmount(), activity.getPlanAmount());
        viewHolder.personNum.setText(Html.fromHtml(str));

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TriangleTextView status;
        TextView title;
        TextView address;
        TextView time;
        TextView personNum;
    }

    /**
     * Both times are millisecond timestamps stored as strings and compared with
     * System.currentTimeMillis(); a null or non-numeric value makes parseLong throw
     * NumberFormatException. The three checks are independent: before the start the badge is green
     * with a day count, between start and end it is red, and after the end it is grey. At exactly
     * the start or end instant no check matches, and the badge keeps its previous text and colour.
     */
    private void refershEventState(TriangleTextView tvEventState, String scheduleStartAt, String scheduleEndAt) {
        Long startTime = Long.parseLong(scheduleStartAt);
        Long endTime = Long.parseLong(scheduleEndAt);
        Long currentTime = System.currentTimeMillis();
        //进行中
        if (currentTime > startTime && currentTime < endTime) {
            tvEventState.setTriangleColor(Color.parseColor("#FF4D4D"));
            tvEventState.setText("进行中");
        }
        //已结束
        if (currentTime > endTime) {
            tvEventState.setTriangleColor(Color.parseColor("#BBBBBB"));
            tvEventState.setText("结束");

        }
        //报名中
        if (currentTime < startTime) {
            tvEventState.setTriangleColor(Color.parseColor("#00D772"));
            // The badge text is whatever CalDays returns for the gap between now and the start,
            // followed by 天.
            String dataStr = CommonUtils.CalDays(currentTime, startTime);
            tvEventState.setText(dataStr + "天");

        }
    }
}
