/*
 * Static helpers that each send one request through YXManager and report the outcome to the
 * caller's Handler as an empty message whose what is one of the codes below. For collect, join or
 * exit, and follow, a successful reply is first mirrored into the local PerUserInfoDBService
 * store: a record is added when the flag is true and deleted when it is false, and only then is
 * the success code sent. Deleting an event or a post only sends a message. Every error path logs
 * and sends the matching error code without touching local data.
 */
package com.lanledor.yixunapp.utils;

import android.content.Context;
import android.os.Handler;

import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;

import java.util.HashMap;
import java.util.Map;

public class ActionUtils {
	protected static final String TAG = "ActionUtils";
	/**
	 * 1帖子,2活动,3话题
	 */
	public static final int POST_TPYE = 1;
	/**
	 * The values 1, 2 and 3 are sent as the type parameter and chosen on again when the reply
	 * arrives.
	 */
	public static final int EVENT_TPYE = 2;
	public static final int TOPIC_TPYE = 3;
	// 错误处理
	public static final int DOCOLL_SCUESS = 4;
	/**
	 * Codes 4 to 15 are all distinct, so one Handler can switch on them. DoColl and DoAttend share
	 * the DOCOLL pair, so their results look the same to a handler.
	 */
	public static final int DOCOLL_ERROR = 15;
	public static final int DEL_POST_SCUESS = 5;
	public static final int DEL_POST_ERROR = 6;
	public static final int UPDATETOPIC_BG_SCUESS = 7;
	public static final int UPDATETOPIC_BG_ERROR = 8;
	public static final int DOEVENT_SCUESS = 9;
	public static final int DOEVENT_ERROR = 10;
	public static final int DELEVENT_SCUESS = 11;
	public static final int DELEVENT_ERROR = 12;
	public static final int DO_SUCCESS = 13;
	public static final int DO_ERROR = 14;

	/**
	 * 处理收藏
	 * @param type
	 * @param actionID
	 * @param docoll
	 * @param context
	 * @param handler
	 */
	public static void DoColl(final int type, final String actionID,
			final boolean docoll, final Context context, final Handler handler) {
		// Sends id, isActive as the text true or false, and type as a decimal string; for example,
		// type 3 becomes "3".
		String collUrl = YiXunAPI.CollectInfo;
		Map<String, String> collParameters = new HashMap<String, String>();
		collParameters.put("id", actionID);
		collParameters.put("isActive", String.valueOf(docoll));
		collParameters.put("type", type + "");
		YXManager.getInstance(context).sendRequest(collUrl, collParameters,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						PerUserInfoModel perUserInfoModel = new PerUserInfoModel();
						perUserInfoModel.setInfo_id(actionID);
						// Any type other than 1, 2 or 3 leaves the model's type string unset.
						switch (type) {
						case POST_TPYE:// 处理帖子
							perUserInfoModel
									.setTpye(UserInfoType.IsPostColl.toString());
							break;
						case EVENT_TPYE:// 处理活动
							perUserInfoModel
									.setTpye(UserInfoType.IsEventColl.toString());

							break;
						case TOPIC_TPYE:// 处理话题
							perUserInfoModel
									.setTpye(UserInfoType.IsTopicColl.toString());
							break;
						}
						PerUserInfoDBService perUserInfoDBService = new PerUserInfoDBService(
								context);
						// Picks the table key: 1 gives IsPostColl, 3 gives IsTopicColl, and every
						// other value, 2 included, falls to IsEventColl.
						UserInfoType collType = type == POST_TPYE ? UserInfoType.IsPostColl : type == TOPIC_TPYE ? UserInfoType.IsTopicColl : UserInfoType.IsEventColl;
						// True adds the local record and false removes it, matching what the
						// server was asked to do.
						if (docoll) {
							perUserInfoDBService.createInfo(perUserInfoModel,
									collType);
						} else {
							perUserInfoDBService.delInfo(perUserInfoModel,
									collType);
						}
						// Sent after the local write, so a handler that reloads from the store
						// sees the change.
						handler.sendEmptyMessage(DOCOLL_SCUESS);
						LogUtils.i(TAG, "处理成功 ，true为收藏，false为取消收藏" + docoll
								+ "服务器返回" + result);
					}

					@Override
					public void onError(int errorCode, String msg) {
						LogUtils.i(TAG, "处理失败error code" + errorCode
								+ "error content" + msg);
						handler.sendEmptyMessage(DOCOLL_ERROR);
					}
				});
	}

	/**
	 * 处理参加活动
	 * @param eventID
	 * @param joinevent
	 * @param context
	 * @param handler
	 */
	public static void ExitEvent(final String eventID,
			final boolean joinevent, final Context context,
			final Handler handler) {
		// Same pattern as DoColl but without a type parameter; the local record is always of kind
		// IsEventJoined.
		String collUrl = YiXunAPI.JoinActivity;
		Map<String, String> collParameters = new HashMap<String, String>();
		collParameters.put("id", eventID);
		collParameters.put("isActive", String.valueOf(joinevent));
		YXManager.getInstance(context).sendRequest(collUrl, collParameters,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						PerUserInfoModel perUserInfoModel = new PerUserInfoModel();
						perUserInfoModel.setInfo_id(eventID);
						perUserInfoModel
								.setTpye(UserInfoType.IsEventJoined.toString());
						PerUserInfoDBService perUserInfoDBService = new PerUserInfoDBService(
								context);
						if (joinevent) {
							perUserInfoDBService.createInfo(perUserInfoModel,
									UserInfoType.IsEventJoined);
						} else {
							perUserInfoDBService.delInfo(perUserInfoModel,
									UserInfoType.IsEventJoined);
						}
						handler.sendEmptyMessage(DOEVENT_SCUESS);
						LogUtils.i(TAG, "参加活动处理成功 ，true参加活动，false为退出活动"
								+ joinevent + "服务器返回" + result);
					}

					@Override
					public void onError(int errorCode, String msg) {
						LogUtils.i(TAG, "参加活动处理失败error code" + errorCode
								+ "error content" + msg);
						handler.sendEmptyMessage(DOEVENT_ERROR);
					}
				});
	}
	/**
	 * 处理删除活动
	 * @param actionID
	 * @param context
	 * @param handler
	 */
	public static void DelEvent(final String actionID, final Context context,
			final Handler handler) {
		// Only the id is sent, and no local record is added or removed here.
		String collUrl = YiXunAPI.CancelActivity;
		Map<String, String> collParameters = new HashMap<String, String>();
		collParameters.put("id", actionID);
		YXManager.getInstance(context).sendRequest(collUrl, collParameters,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						handler.sendEmptyMessage(DELEVENT_SCUESS);
						LogUtils.i(TAG, "成功删除活动" + "服务器返回" + result);
					}

					@Override
					public void onError(int errorCode, String msg) {
						LogUtils.i(TAG, "删除活动失败error code" + errorCode
								+ "error content" + msg);
						handler.sendEmptyMessage(DELEVENT_ERROR);
					}
				});
	}
	
	/**
	 * 处理关注
	 * @param actionID
	 * @param docoll
	 * @param context
	 * @param handler
	 */
	public static void DoAttend(final String actionID,
			final boolean docoll, final Context context,
			final Handler handler) {
		// Records the change under IsAttenedMe and reports with the DOCOLL codes rather than codes
		// of its own.
		String collUrl = YiXunAPI.AttentionUser;
		Map<String, String> collParameters = new HashMap<String, String>();
		collParameters.put("id", actionID);
		collParameters.put("isActive", String.valueOf(docoll));
		YXManager.getInstance(context).sendRequest(collUrl, collParameters,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						PerUserInfoModel perUserInfoModel = new PerUserInfoModel();
						perUserInfoModel.setInfo_id(actionID);
						perUserInfoModel
								.setTpye(UserInfoType.IsAttenedMe.toString());
						PerUserInfoDBService perUserInfoDBService = new PerUserInfoDBService(
								context);
						if (docoll) {
							perUserInfoDBService.createInfo(perUserInfoModel,
									UserInfoType.IsAttenedMe);
						} else {
							perUserInfoDBService.delInfo(perUserInfoModel,
									UserInfoType.IsAttenedMe);
						}
						handler.sendEmptyMessage(DOCOLL_SCUESS);
						LogUtils.i(TAG, "处理成功 ，true为关注，false为取消关注" + docoll
								+ "服务器返回" + result);
					}

					@Override
					public void onError(int errorCode, String msg) {
						LogUtils.i(TAG, "处理失败error code" + errorCode
								+ "error content" + msg);
						handler.sendEmptyMessage(DOCOLL_ERROR);
					}
				});
	}

	/**
	 * 处理删除帖子
	 * @param actionID
	 * @param context
	 * @param handler
	 */
	public static void DelPost(final String actionID, final Context context,
			final Handler handler) {
		// Sends just the id and reports with the DEL_POST codes; local data is left as it is.
		String collUrl = YiXunAPI.DeletePosts;
		Map<String, String> Parameters = new HashMap<String, String>();
		Parameters.put("id", actionID);
		YXManager.getInstance(context).sendRequest(collUrl, Parameters,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						handler.sendEmptyMessage(DEL_POST_SCUESS);
						LogUtils.i(TAG, "删除帖子处理成功 ，服务器返回" + result);
					}

					@Override
					public void onError(int errorCode, String msg) {
						LogUtils.i(TAG, "删除帖子处理失败error code" + errorCode
								+ "error content" + msg);
						handler.sendEmptyMessage(DEL_POST_ERROR);
					}
				});
	}

}
