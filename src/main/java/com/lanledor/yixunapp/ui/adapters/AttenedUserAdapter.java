/*
 * Binds a list of followed users to rows that show a head image, a nickname and a follow toggle,
 * and turns a tap on the toggle into a server request. On each bind, the adapter reads that user's
 * follow flag from PerUserInfoDBService and wraps it in a UserInfoState. The row's icons and its
 * click handler share that state object. doAttention sends the opposite of the current flag. On
 * success it writes or deletes the local record, flips the shared state and redraws the icons, so
 * the local store and the icons change only after the server answers.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.AttenedUserModel;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class AttenedUserAdapter extends YXBaseAdapter<AttenedUserModel> {
	private Context context;

	/**
	 * The list is stored by reference in data, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public AttenedUserAdapter(Context context, List<AttenedUserModel> usersList) {
		super();
		this.context = context;
		this.data = usersList;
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
		// Views are looked up once for each inflated row and cached in its tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_attened_user_list, parent, false);

			viewHolder.imgChat = (ImageView) convertView
					.findViewById(R.id.img_chat);

			viewHolder.imgUserHead = (ImageView) convertView
					.findViewById(R.id.img_user_herad);

			viewHolder.userNickName = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);

			viewHolder.userDes = (TextView) convertView
					.findViewById(R.id.tv_user_des);

			viewHolder.img_atten = (ImageView) convertView
					.findViewById(R.id.img_atten);

			viewHolder.img_attened = (ImageView) convertView
					.findViewById(R.id.img_attened);

			viewHolder.rlAtten = (RelativeLayout) convertView
					.findViewById(R.id.rl_atten);

			viewHolder.llJoinerDetail = (LinearLayout) convertView
					.findViewById(R.id.ll_joiner_detail);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AttenedUserModel attenedUserModel = data.get(position);
		// Listeners are recreated on each bind, so a recycled row acts on the user it now shows,
		// not the one it first showed.
		viewHolder.imgChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.launchChatActivity(context,
						attenedUserModel.getLoginName());
			}
		});

		// A head URL is turned into a thumbnail URL sized to the image view's layout width and
		// height; without a URL, the default head image is shown.
		if (attenedUserModel.getHeadimgurl() != null) {

			ViewGroup.LayoutParams lp = viewHolder.imgUserHead.getLayoutParams();
			String url = CommonUtils.formatImgThumbUrl(
					attenedUserModel.getHeadimgurl(), lp.width, lp.height);
			ImageLoader.getInstance().displayImage(url,
					viewHolder.imgUserHead,
					YXApplication.getUserIMGOptions());
		} else {
			viewHolder.imgUserHead.setImageResource(R.drawable.userhead_default);
		}
		viewHolder.imgUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.launchPersonalActivity(context,
						attenedUserModel.getId());
			}
		});

		viewHolder.llJoinerDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.launchPersonalActivity(context,
						attenedUserModel.getId());
			}
		});

		viewHolder.userNickName.setText(attenedUserModel.getNickName());
		PerUserInfoDBService dbService = new PerUserInfoDBService(context);
		final String userId = attenedUserModel.getId();
		// The database is queried on every bind, so the icons show the stored follow flag even on
		// recycled rows.
		boolean attened = dbService.HasInfo(userId,
				UserInfoType.IsUserAttened);
		// The click listener below captures this state object; flipping it in doAttention keeps
		// later taps on the same bound row in step with the icons.
		final UserInfoState state = new UserInfoState(attened);
		CommonUtils.refreshAttenedSta(viewHolder.img_atten,
				viewHolder.img_attened, state.HasInfo());
		// Copied into a final local so the anonymous listener can capture it.
		final ViewHolder holder = viewHolder;
		viewHolder.rlAtten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doAttention(state, userId, holder);
			}

		});
		return convertView;
	}

	protected void doAttention(final UserInfoState state,
			final String userId, final ViewHolder viewHolder) {
		final String url = YiXunAPI.AttentionUser;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", userId);
		// Sends the wanted new state: a user who is followed now gives isActive false, and one who
		// is not followed gives true.
		params.put("isActive", String.valueOf(!state.HasInfo()));
		YXManager.getInstance(context).sendRequest(url, params,
				new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String relust) {
						PerUserInfoModel userPer = new PerUserInfoModel();
						userPer.setInfo_id(userId);
						userPer.setTpye(UserInfoType.IsUserAttened.toString());
						PerUserInfoDBService dbService = new PerUserInfoDBService(
								context);
						// This branch reads the state before the flip below: a followed user's
						// record is deleted, and a record is created for one who was not followed.
						if (state.HasInfo())
							dbService.delInfo(userPer,
									UserInfoType.IsUserAttened);
						else
							dbService.createInfo(userPer,
									UserInfoType.IsUserAttened);

						// Must come after the database write, because the branch above relies on
						// the old state.
						state.changeState();

						CommonUtils.refreshAttenedSta(viewHolder.img_atten,
								viewHolder.img_attened, state.HasInfo(),
								context);

					}

					@Override
					public void onError(int error, String msg) {
						// Failures are only logged; the state and the icons stay as they were.
						LogUtils.e("参与者",
								"关注失败" + error + " : msg " + msg);

					}
				});

	}

	class ViewHolder {
		ImageView img_atten;
		ImageView img_attened;
		ImageView imgUserHead;
		TextView userNickName;
		TextView userDes;
		ImageView imgChat;
		RelativeLayout rlAtten;
		LinearLayout llJoinerDetail;
	}
}
