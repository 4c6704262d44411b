/*
 * Static launchers that each build an explicit Intent to one screen, attach extras under fixed
 * string keys, and start it from the given Context. The keys are the contract with the receiving
 * screen, so renaming one here means changing the reader too. Enum values travel as Serializable
 * extras, which Java enums are. No launcher adds FLAG_ACTIVITY_NEW_TASK, so the Context should be
 * an Activity, since Android refuses startActivity from other contexts without that flag on many
 * versions. Most add FLAG_ACTIVITY_NO_ANIMATION, while the post, event, category, report and chat
 * launchers do not.
 */
package com.lanledor.yixunapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanledor.yixunapp.ui.activitys.EventCategoryActivity;
import com.lanledor.yixunapp.ui.activitys.EventDetailActivity;
import com.lanledor.yixunapp.ui.activitys.JoinedUsersActivity;
import com.lanledor.yixunapp.ui.activitys.MyActivity;
import com.lanledor.yixunapp.ui.activitys.OthersDetailActivity;
import com.lanledor.yixunapp.ui.activitys.PostDetailActivity;
import com.lanledor.yixunapp.ui.activitys.ReportActivity;
import com.lanledor.yixunapp.ui.activitys.baidumap.EventLocationActivity;
import com.lanledor.yixunapp.ui.activitys.baidumap.GeoCoderDemo;
import com.lanledor.yixunapp.ui.activitys.chat.ChatActivity;

/**
 * 窗口调用类
 *
 */
public class ActivityUtils {

	/**
	 * 传递sessionid和用户ID
	 * @param context 当前Activity
	 * @param activity
	 */
	public static void launchToMainActivity(Context context, Class<?> activity,String sessionid,String userId) {
		// Puts the session id under sessionid and the user id under user_id.
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("sessionid", sessionid);
		intent.putExtra("user_id", userId);
		context.startActivity(intent);
	}
	/**
	 * 不传递任何参数
	 * @param context 当前Activity
	 * @param activity
	 */
	public static void launchActivity(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}
	/**
	 * 传递第三方登录标志
	 * @param context
	 * @param activity
	 * @param flag
	 */
	public static void launchActivity(Context context, Class<?> activity,String flag) {
		// This overload is picked by the signature (Context, Class, String), and the string goes
		// under third_auth.
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("third_auth", flag);
		context.startActivity(intent);
	}
	/**
	 * 传递验证码和sessionid
	 * @param context
	 * @param activity
	 * @param result
	 * @param sessionid
	 */
	public static void launchActivity(Context context, Class<?> activity,String result,String sessionid) {
		// The third argument goes under phone_code, not under a key named after the parameter.
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("phone_code", result);
		intent.putExtra("sessionid", sessionid);
		context.startActivity(intent);
	}
	/**
	 * 传递sessionid和用户名
	 * @param context 当前Activity
	 * @param activity
	 */
	public static void launchActivity(Context context,String sessionid,String loginName, Class<?> activity) {
		// Differs from the phone_code overload only by argument order: here both strings come
		// before the Class.
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("sessionid", sessionid);
		intent.putExtra("loginName", loginName);
		context.startActivity(intent);
	}
	/**
	 * 传递sessionid、用户名和电话号码
	 * @param context 当前Activity
	 * @param activity
	 */
	public static void launchActivity(Context context,String sessionid, String loginName,String phone_number, Class<?> activity) {
		// Adds phone_number to the sessionid and loginName extras of the overload above.
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("sessionid", sessionid);
		intent.putExtra("loginName", loginName);
		intent.putExtra("phone_number", phone_number);
		context.startActivity(intent);
	}
	/**
	 * 需要注意返回参数是否正确需要传递返回标识自行处理
	 * @param context当前Activity
	 * @param activity目的Activity
	 * @param code 返回处理类型
	 */
	public static void launchActivityForResult(Activity context, Class<?> activity, int code) {
		// Takes an Activity because startActivityForResult belongs to Activity; the result comes
		// back to that Activity's onActivityResult with the given code.
		Intent intent = new Intent(context, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivityForResult(intent, code);
	}
	
	/**
	 * 我的活动窗口启动调用
	 * 创建活动、参加过的活动、我关注的活动
	 * @param context
	 * @param type
	 */
	public static void launchMyActivity(Context context, MyActivity.MyActivityType type) {
		Intent intent = new Intent(context, MyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// The enum is sent as a Serializable extra under my_activity_type.
		intent.putExtra("my_activity_type", type);
		context.startActivity(intent);
	}

	/**
	 * 启动查看他人的窗口
	 * @param context
	 */
	public static void launchPersonalActivity(Context context, String userId) {
		Intent intent = new Intent(context, OthersDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("userId", userId);
		context.startActivity(intent);
	}
	/**
	 * 启动参加过的人列表
	 */
	public static void launchUserJoinedActivity(Context context,JoinedUsersActivity.JoinedUsersType type, String ID) {
		Intent intent = new Intent(context, JoinedUsersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("id", ID);
		// The id and the enum type travel together, and the receiver reads both keys.
		intent.putExtra("joineduser_type", type);
		context.startActivity(intent);
	}
	/**
	 * 启动帖子详情
	 * @param context
	 * @param ID
	 */
	public static void launchPostActivity(Context context,String ID) {
		Intent in = new Intent(context, PostDetailActivity.class);
		in.putExtra("postID", ID);
		context.startActivity(in);
	}
	/**
	 * 启动活动详情
	 * @param context
	 * @param ID
	 */
	public static void launchEventActivity(Context context,String ID) {
		// ActivityTypeUtils uses this for common and presenter-lottery events.
		Intent in = new Intent(context, EventDetailActivity.class);
		in.putExtra("eventID", ID);
		context.startActivity(in);
	}
	/**
	 * 同启动搜索页
	 * @param context
	 * @param value
	 */
	public static void launchEventCategoryActivity(Context context,String value,EventCategoryActivity.SearchType type) {
		Intent in = new Intent(context, EventCategoryActivity.class);
		// BY_CATEGORY stores value as category_id and BY_STRING as search_str; any other
		// SearchType stores no value, only search_type.
		switch (type) {
		case BY_CATEGORY:
			in.putExtra("category_id", value);
			break;
		case BY_STRING:
			in.putExtra("search_str", value);
			break;
		}
		in.putExtra("search_type", type);
		context.startActivity(in);
	}
	/**
	 * 启动搜索页
	 * @param context
	 * @param value
	 */
	public static void launchEventCategoryActivityById(Context context,String value,EventCategoryActivity.SearchType type,boolean ifEventFree) {
		Intent in = new Intent(context, EventCategoryActivity.class);
			// The value always goes under category_id whatever the type is, and the free flag goes
			// under ifree_str as a boolean.
			in.putExtra("category_id", value);
		in.putExtra("search_type", type);
		in.putExtra("ifree_str", ifEventFree);
		context.startActivity(in);
	}
	/**
	 * 举报
	 */
	public static void launchReportActivity(Context context,String id,ReportActivity.ReportObj style) {
		Intent in = new Intent(context, ReportActivity.class);
			// Stores the id under INFOID and the ReportObj enum under INFOSTYLE.
			in.putExtra("INFOID", id);
			in.putExtra("INFOSTYLE", style);
		context.startActivity(in);
	}
	/**
	 * 百度地图Activity启动
	 * @param address
	 */
	public static void launchBDMapActivity(Context context,String address,String addressCity) {
		Intent intent = new Intent(context, GeoCoderDemo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("EventAddress", address);
		intent.putExtra("EventAddressCity", addressCity);
		context.startActivity(intent);
	}
	/**
	 * 百度地图Activity启动
	 * @param address
	 */
	public static void launchBDMapActivity(Context context,String address) {
		// Opens the same screen as the overload above but adds no EventAddressCity extra, so a
		// getStringExtra read of it returns null.
		Intent intent = new Intent(context, GeoCoderDemo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("EventAddress", address);
		context.startActivity(intent);
	}
	/**
	 * 百度地图Activity对于地图的新的启动处理
	 * @param address
	 */
	public static void launchBDMapForLoactionActivity(Context context,String address, boolean isLocation) {
		Intent intent = new Intent(context, EventLocationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("EventAddress", address);
		// Opens EventLocationActivity rather than GeoCoderDemo and passes is_location as a
		// boolean.
		intent.putExtra("is_location", isLocation);
		context.startActivity(intent);
	}
	/**
	 * 聊天记录界面跳转 
	 * @param loginName
	 */
	public static void launchChatActivity(Context context,String loginName) {
		Intent intent = new Intent(context, ChatActivity.class);
		// The argument is stored under the userId key.
		intent.putExtra("userId", loginName);
		context.startActivity(intent);
	}
}
