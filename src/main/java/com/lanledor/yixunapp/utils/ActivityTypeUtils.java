/*
 * Opens the matching screen for a tapped event based on its ActivityType. When the bean is an
 * EventDetailModel or an EventModel.Event, it fills a CommonWebActivity intent with title, id,
 * flags and a serializable ShareModel. Vote and user-lottery events then open that web screen at a
 * URL made by putting id in place of :id. Common, null and presenter-lottery types open
 * EventDetailActivity through ActivityUtils instead. A null bean starts nothing.
 */
package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.model.ActivityType;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.ui.activitys.CommonWebActivity;

public class ActivityTypeUtils {
	/**
	 * 启动活动时的判断
	 * @param context
	 * @param id
	 * @param bean
	 */
	public static void switchActivity(Context context, String id,Object bean) {
		// Default for beans of any other class, which therefore go to the event detail screen.
		ActivityType activityType  = ActivityType.COMMON;
		if (bean != null) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			ShareModel sm = null;
			EventModel.Event event = null;
			EventDetailModel eventDetail = null;
			if (bean instanceof EventDetailModel) {
				eventDetail = (EventDetailModel) bean;
				activityType = eventDetail.getActivityType();
				intent.putExtra("title", eventDetail.getName());
				intent.putExtra("id", String.valueOf(eventDetail.getId()));
				intent.putExtra("isActive", "true");
				intent.putExtra("type", String.valueOf(ActionUtils.EVENT_TPYE));
				// 加上分享
				sm = new ShareModel();
				sm.setTitle(eventDetail.getName());
				sm.setContent(eventDetail.getContent());
				sm.setUrl(YiXunAPI.SHAREEVENT + eventDetail.getId());
				sm.setVoteType(eventDetail.getVoteType());
				sm.setEventId(String.valueOf(eventDetail.getId()));
				String imgUrl = eventDetail.getImage();
				// The image field can hold several comma-separated URLs, and only the first is
				// shared, so "a.jpg,b.jpg" becomes "a.jpg".
				if (!TextUtils.isEmpty(imgUrl)) {
					int index = imgUrl.indexOf(",");
					if (index != -1) {
						imgUrl = imgUrl.substring(0, index);
					}
				}
				sm.setImgUrl(imgUrl);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shareModel", sm);
				intent.putExtras(bundle);
			} else if (bean instanceof EventModel.Event) {
				event = (EventModel.Event) bean;
				activityType = event.getActivityType();
				intent.putExtra("title", event.getName());
				intent.putExtra("id", String.valueOf(event.getId()));
				intent.putExtra("isActive", "true");
				intent.putExtra("type", String.valueOf(ActionUtils.EVENT_TPYE));
				// 加上分享
				sm = new ShareModel();
				sm.setTitle(event.getName());
				sm.setContent(event.getContent());
				sm.setUrl(YiXunAPI.SHAREEVENT + event.getId());
				sm.setVoteType(event.getVoteType());
				sm.setEventId(String.valueOf(event.getId()));
				String imgUrl = event.getImage();
				if (!TextUtils.isEmpty(imgUrl)) {
					int index = imgUrl.indexOf(",");
					if (index != -1) {
						imgUrl = imgUrl.substring(0, index);
					}
				}
				sm.setImgUrl(imgUrl);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shareModel", sm);
				intent.putExtras(bundle);
			}
			if (activityType == ActivityType.VOTE) {
				// The URL is built from the id argument, not from the bean's own id.
				intent.putExtra("url", YiXunAPI.VoteActivity.replace(":id", id));
				context.startActivity(intent);
			} else if (activityType == ActivityType.COMMON || activityType == null) {// 普通活动
				ActivityUtils.launchEventActivity(context, id);
			} else if (activityType == ActivityType.CROWDFUNDING) {// 微众筹
			} else if (activityType == ActivityType.PRESENTER_LOTTERY) {// 组织者
				ActivityUtils.launchEventActivity(context, id);
			} else if (activityType == ActivityType.USERS_LOTTERY) {// 用户参与抽奖
				intent.putExtra("url", YiXunAPI.USERLOTTERYActivity.replace(
						":id", id));
				context.startActivity(intent);
			}
		}
	}
}
