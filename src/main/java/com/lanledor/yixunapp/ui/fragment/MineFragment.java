/*
 * Shows the signed-in user's header and menu. refresh first draws the header from values stored by
 * UserManagerUtil, then requests GetUserPageInfo. On success the reply is stored back through
 * UserManagerUtil and the header is drawn again from the store, so both passes read one source.
 * refresh runs when the fragment resumes while visible and whenever it is shown again after being
 * hidden; each menu entry opens another screen through ActivityUtils.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.MyActivity;
import com.lanledor.yixunapp.ui.activitys.MyAttendPersonActivity;
import com.lanledor.yixunapp.ui.activitys.MyFansActivity;
import com.lanledor.yixunapp.ui.activitys.SettingActivity;
import com.lanledor.yixunapp.ui.activitys.UpdateUserInfoActivity;
import com.lanledor.yixunapp.ui.activitys.UserPhotosActivity;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的：the third tab of MainActivity. The header comes from UserManagerUtil and is refreshed
 * (GetUserPageInfo) each time the tab is shown.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "MineFragment";

	private ImageView imgHead;
	private ImageView ivSex;
	private TextView tvUserName;
	private TextView tvCollege;
	private TextView tvNickDes;
	private TextView tvAttenNum;
	private TextView tvFanNum;
	/**
	 * Red dot on the message entry, shown when either app messages or chat messages are unread.
	 */
	private View messageDot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		imgHead = (ImageView) view.findViewById(R.id.img_mine_user_head);
		ivSex = (ImageView) view.findViewById(R.id.iv_sex);
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		tvCollege = (TextView) view.findViewById(R.id.tv_college);
		tvNickDes = (TextView) view.findViewById(R.id.tv_nick_des);
		tvAttenNum = (TextView) view.findViewById(R.id.tv_attendnum);
		tvFanNum = (TextView) view.findViewById(R.id.tv_fansnum);
		messageDot = view.findViewById(R.id.iv_message_dot);
		// Each of these views gets this fragment as its listener; onClick tells them apart by id.
		int[] clickIds = { R.id.img_mine_user_head, R.id.ll_attened, R.id.ll_fans, R.id.tv_my_event,
				R.id.tv_my_collect, R.id.rl_my_message, R.id.tv_my_post, R.id.tv_my_album, R.id.tv_my_setting };
		for (int id : clickIds) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming while hidden skips the refresh; onHiddenChanged does it when the fragment is
		// shown.
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing a hidden fragment does not call onResume, so this covers that case.
		if (!hidden) {
			refresh();
		}
	}

	private void refresh() {
		showHeader();
		requestUserInfo();
	}

	private void showHeader() {
		// Skips drawing before onCreateView has run or once the fragment has no activity, since
		// the views or the context are missing then.
		if (getActivity() == null || tvUserName == null) {
			return;
		}
		Context ctx = getActivity();
		ImageLoader.getInstance().displayImage(UserManagerUtil.getHeadUrl(ctx), imgHead, YXApplication.getUserIMGOptions());
		tvUserName.setText(UserManagerUtil.getNickName(ctx));
		String sex = UserManagerUtil.getSex(ctx);
		// Only sex values 1 and 2 show an icon: 2 the female one, 1 the male one; anything else
		// hides it.
		ivSex.setVisibility("1".equals(sex) || "2".equals(sex) ? View.VISIBLE : View.GONE);
		ivSex.setImageResource("2".equals(sex) ? R.drawable.icon_female : R.drawable.icon_male);
		CharSequence grade = UserManagerUtil.getGrade(ctx);
		StringBuilder college = new StringBuilder();
		// Joins the non-empty parts with a bar: college A, no academy and grade G give "A | G".
		// The grade goes through CommonUtils.formatGrade first.
		for (CharSequence part : new CharSequence[] { UserManagerUtil.getCollegeName(ctx),
				UserManagerUtil.getAcademyName(ctx), TextUtils.isEmpty(grade) ? null : CommonUtils.formatGrade(grade.toString()) }) {
			if (!TextUtils.isEmpty(part)) {
				college.append(college.length() > 0 ? " | " : "").append(part);
			}
		}
		tvCollege.setText(college);
		tvNickDes.setText(UserManagerUtil.getNickDes(ctx));
		CharSequence atten = UserManagerUtil.getAttenNum(ctx);
		CharSequence fans = UserManagerUtil.getFanNum(ctx);
		// Empty counters show 0 instead of blank text.
		tvAttenNum.setText(TextUtils.isEmpty(atten) ? "0" : atten);
		tvFanNum.setText(TextUtils.isEmpty(fans) ? "0" : fans);
		// Sums unread messages over every chat conversation; any unread chat or a nonzero
		// MineMessNum turns the dot on.
		int unreadChat = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			unreadChat += conversation.getUnreadMsgCount();
		}
		messageDot.setVisibility(YXApplication.MineMessNum != 0 || unreadChat != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fetches the own page info, stores it as MainActivity does and shows it again.
	 */
	private void requestUserInfo() {
		final int userId = UserManagerUtil.getUserID(getActivity());
		// -1 means there is no stored user id, so there is nothing to request.
		if (userId == -1) {
			return;
		}
		Map<String, String> query = new HashMap<String, String>();
		query.put("id", String.valueOf(userId));
		YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, YiXunAPI.GetUserPageInfo,
				null, null, query, new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						// An empty reply or the text null is ignored, as is any reply that arrives
						// after the fragment has left its activity.
						if (getActivity() == null || TextUtils.isEmpty(result) || "null".equalsIgnoreCase(result)) {
							return;
						}
						Context ctx = getActivity();
						UserModel info = new Gson().fromJson(result, UserModel.class);
						// MineMessNum is only overwritten when the reply carries a message count,
						// so a missing count keeps the old value.
						if (!TextUtils.isEmpty(info.getMessageNum())) {
							YXApplication.MineMessNum = Integer.parseInt(info.getMessageNum());
						}
						UserManagerUtil.saveNickName(ctx, info.getNickName());
						UserManagerUtil.saveHeadUrl(ctx, info.getHeadimgurl());
						UserManagerUtil.saveSex(ctx, info.getSex());
						UserManagerUtil.saveCollegeName(ctx, info.getCollegeName());
						UserManagerUtil.saveAcademyName(ctx, info.getAcademyName());
						UserManagerUtil.saveGrade(ctx, info.getClassLevel());
						UserManagerUtil.saveNickDes(ctx, info.getDescriptions());
						UserManagerUtil.saveAttenNum(ctx, info.getAttentionNum());
						UserManagerUtil.saveAttenMeNum(ctx, info.getAttentionMeNum());
						// Redraws from the values just saved, updating the header and the message
						// dot.
						showHeader();
					}

					@Override
					public void onError(int error, String msg) {
						requestError(error, msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Context ctx = getActivity();
		// Each menu id opens its screen; the four MyActivity entries share one screen opened with
		// different MyActivityType values.
		switch (v.getId()) {
		case R.id.img_mine_user_head:
			ActivityUtils.launchActivity(ctx, UpdateUserInfoActivity.class);
			break;
		case R.id.ll_attened:
			ActivityUtils.launchActivity(ctx, MyAttendPersonActivity.class);
			break;
		case R.id.ll_fans:
			ActivityUtils.launchActivity(ctx, MyFansActivity.class);
			break;
		case R.id.tv_my_event:
			ActivityUtils.launchMyActivity(ctx, MyActivity.MyActivityType.MY_EVENT);
			break;
		case R.id.tv_my_collect:
			ActivityUtils.launchMyActivity(ctx, MyActivity.MyActivityType.MY_COLLECT);
			break;
		case R.id.rl_my_message:
			ActivityUtils.launchMyActivity(ctx, MyActivity.MyActivityType.MY_MESSAGE);
			break;
		case R.id.tv_my_post:
			ActivityUtils.launchMyActivity(ctx, MyActivity.MyActivityType.MY_POST);
			break;
		case R.id.tv_my_album:
			ActivityUtils.launchActivity(ctx, UserPhotosActivity.class);
			break;
		case R.id.tv_my_setting:
			ActivityUtils.launchActivity(ctx, SettingActivity.class);
			break;
		}
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
