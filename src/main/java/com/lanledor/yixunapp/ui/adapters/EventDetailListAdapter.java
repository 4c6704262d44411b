/*
 * Binds a list of Reply objects to rows that show the author's avatar, name, a friendly time, the
 * content, a praise toggle and the nested child replies as clickable name links. The praise state
 * of each row is read from the local PerUserInfoDBService by reply id and wrapped in a
 * UserInfoState. That state object is shared with MyOnClickListener, whose success callback
 * updates the database, flips the state, adjusts the count and redraws the row through the static
 * maps. Tapping a child reply opens an InputPopupWindow. When the popup's listener fires, replyId
 * is set to that child's id and sendReply posts the text. On success the parsed Reply is appended
 * to the child list and the adapter is refreshed.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.Reply;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.dialog.InputPopupWindow;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.listener.Fragment_Dialog_Listener;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDetailListAdapter extends YXBaseAdapter{

	/**
	 * Used only in sendReply, to turn the server's response string into a Reply.
	 */
	protected Gson gson =new Gson();
	private static final String TAG = "EventListAdapter";
	private Context context;
	/**
	 * Holds the holder of whichever row getView bound last, so it is only meaningful during a
	 * single getView call.
	 */
	private ReplyViewHolder replyHolder;
	private PopupWindow inputPoP;
	/**
	 * These maps are static and keyed by list position, not reply id. Each getView overwrites the
	 * entry for its position, so a recycled view can sit under several positions. A callback only
	 * reaches the view last bound to its position, and only while that view still shows its reply.
	 */
	public static Map<Integer,ImageView> images;  //重组后要重新设置状态的imgview
	public static Map<Integer,ImageView> imagesed; 
	public static Map<Integer,TextView> texts; 
	/**
	 * The child list of the row bound last. Each listener is given its own reference, so later
	 * bindings do not change what an earlier listener sees.
	 */
	private List<Reply> childReply;
	/**
	 * Sent as replyCommentId by sendReply. MyOnReplyClickListener overwrites it with the tapped
	 * child's id just before calling sendReply.
	 */
	private String replyId;

	/**
	 * init replaces the static maps, so building a new adapter drops the entries of any earlier
	 * instance.
	 */
	public EventDetailListAdapter(Context context, ArrayList<Reply> list) {
		this.context = context;
		data = list;
		init();
	}
	private void init() { //初始化map
		texts =new HashMap<Integer, TextView>();
		images =new HashMap<Integer, ImageView>();
		imagesed =new HashMap<Integer, ImageView>();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return data == null ? 0 : data.size();
	}

	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Reply currReply = (Reply) data.get(position);
		/*log */
		LogUtils.i(TAG, "评论 get view :bean"+position+":"+currReply.toString());

		// Only a fresh inflate looks up the views. A recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_detail, null);

			replyHolder = new ReplyViewHolder();

			replyHolder.imgReplyUserHead = (ImageView) convertView.findViewById(R.id.img_userhead_reply_detail);
			replyHolder.tvPriase = (TextView) convertView.findViewById(R.id.tv_img_praise);
			replyHolder.tvReplyUserName = (TextView) convertView.findViewById(R.id.tv_username_reply);
			replyHolder.TvReplyTime = (TextView) convertView.findViewById(R.id.tv_time_reply);
			replyHolder.tvReplyContent = (TextView) convertView.findViewById(R.id.tv_content_reply);
			replyHolder.llReply2reply = (LinearLayout) convertView.findViewById(R.id.ll_replytoreply);
			replyHolder.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
			replyHolder.imgPraised = (ImageView) convertView.findViewById(R.id.img_praised);
			replyHolder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_img_praised);
			convertView.setTag(replyHolder);
		} else {
			replyHolder = (ReplyViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(currReply.getAuthorHeadImg(), replyHolder.imgReplyUserHead,
				YXApplication.getUserIMGOptions());
		// The listener is replaced on every bind so that it captures the reply now shown, not the
		// one the recycled view last held.
		replyHolder.imgReplyUserHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id =currReply.getAuthorId();
				ActivityUtils.launchPersonalActivity(context, id);
			}
		});

		/** 喜欢的操作 */
		PerUserInfoDBService perdbService = new PerUserInfoDBService(context);
		// A new UserInfoState is built on every bind from the database, so a rebind after a praise
		// change picks up the stored record.
		String replyID = currReply.getId();
		boolean praised = perdbService.HasInfo(replyID, UserInfoType.IsReplyPraise); // 获得点赞状态
		UserInfoState sta = new UserInfoState(praised); // 获得点赞状态
		CommonUtils.refreshAttenedSta(replyHolder.imgPraise, replyHolder.imgPraised, sta.HasInfo()); // 设置点赞状态
		texts.put(position, replyHolder.tvPriase);
		images.put(position, replyHolder.imgPraise);
		imagesed.put(position, replyHolder.imgPraised);
		replyHolder.rlPraise.setTag(replyHolder.tvPriase);
		replyHolder.tvPriase.setText(currReply.getPraiseNum());
		// The row's reply, so that an answer after the row was recycled leaves it alone.
		replyHolder.tvPriase.setTag(currReply);
		// The listener gets this same state object, so flipping it in the callback is what the
		// next tap on this row reads.
		replyHolder.rlPraise.setOnClickListener(new MyOnClickListener(position, currReply, sta));
		
		replyHolder.tvReplyUserName.setText(currReply.getAuthorName());
		String time;
		// An empty createdAt becomes "0" so that parseLong does not throw on an empty string. Any
		// other value must be all digits.
		if(currReply.getCreatedAt().isEmpty())
			time="0";
		else
			time =currReply.getCreatedAt();
		replyHolder.TvReplyTime.setText(CommonUtils.friendly_Date(Long.parseLong(time)));
		replyHolder.tvReplyContent.setText(currReply.getContent());
		// The child list must not be null, because its size is read without a check.
		childReply =currReply.getChildCommentList();
		
		// A recycled row still holds the child views of its previous reply, so they are cleared
		// before rebuilding.
		replyHolder.llReply2reply.removeAllViews();
		for (int i = 0; i < childReply.size(); i++) {
			TextView replyTextview =new TextView(context);
			
			String userName =childReply.get(i).getAuthorName();
			String toUserName =childReply.get(i).getReplyToUserName();
			// These are copied into final locals so that the anonymous spans below can use them in
			// onClick.
			final String userNameId =childReply.get(i).getAuthorId();
			final String toUserNameId =childReply.get(i).getReplyToUserId();
			
			SpannableString userNameS =new SpannableString(userName);
			// The span covers the whole name, draws it in the link colour and opens that user's
			// profile when tapped.
			userNameS.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#00b9ef"));
				}
				
				@Override
				public void onClick(View widget) {
					ActivityUtils.launchPersonalActivity(context, userNameId);
				}
			}, 0, userNameS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			SpannableString toUserNameS =new SpannableString(toUserName);
			toUserNameS.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#00b9ef"));
				}
				
				@Override
				public void onClick(View widget) {
					ActivityUtils.launchPersonalActivity(context, toUserNameId);
				}
			}, 0, toUserNameS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			replyTextview.append(userNameS);
			replyTextview.append(" 回复 ");
			replyTextview.append(toUserNameS);
			replyTextview.append(" "+childReply.get(i).getContent());
			// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
			replyTextview.setMovementMethod(LinkMovementMethod.getInstance());
			// MyOnReplyClickListener reads this tag as the id to reply to.
			replyTextview.setTag(childReply.get(i).getId());
			// The index and list are used only to fill the popup's hint with this child's author
			// name.
			replyTextview.setOnClickListener(new MyOnReplyClickListener(i, childReply));
			replyHolder.llReply2reply.addView(replyTextview);
		}

		return convertView;
	}

	/**
	 * Toggles the praise on one reply through the server, then mirrors the result in the database,
	 * the shared state and the row.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int position;
		private Reply reply; // 一个回复
		private UserInfoState state; // 一个回复的点赞状态

		public MyOnClickListener(int position, Reply reply, UserInfoState state) {
			this.position = position;
			this.reply = reply;
			this.state = state;
		}

		@Override
		public void onClick(View v) {
			String url = YiXunAPI.PraiseComment;
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", reply.getId()); // 点赞的回复id
			// This requests the opposite of the current state. For example, an unpraised reply
			// sends isActive "true".
			final boolean active = !state.HasInfo();
			params.put("isActive", String.valueOf(active)); // 点赞状态

			YXManager.getInstance(context).sendRequest(url, params, new YXObjectCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					// A second tap before the first answer asked for the same state; it is set already.
					if (state.HasInfo() == active)
						return;
					// 1、先修改本地数据库
					PerUserInfoModel m = new PerUserInfoModel();
					m.setInfo_id(reply.getId());
					m.setTpye(UserInfoType.IsReplyPraise.toString());
					PerUserInfoDBService perdbService = new PerUserInfoDBService(context);

					// This branches on the state before it is flipped: a praised reply has its
					// record deleted, and an unpraised one gets a record created.
					if (state.HasInfo()) { // 如果已经点赞 ：删 ，数量-1
						perdbService.delInfo(m, UserInfoType.IsReplyPraise);
					} else if (!state.HasInfo()) { // 如果没有点赞：增，数量+1
						perdbService.createInfo(m, UserInfoType.IsReplyPraise);
					}
					// The state is flipped only after the database write, so the two agree when
					// the row is next bound.
					state.changeState(); // 修改本地点赞状态
					// 2、根据map表ID 设置状态
					if (images.get(position) != null && imagesed.get(position) != null && texts.get(position).getTag() == reply) {
						CommonUtils.refreshAttenedSta(images.get(position), imagesed.get(position), state.HasInfo(),
								context);
					}

					// praiseNum must be an integer string. For example, "5" becomes 6 when the
					// state is now praised. An unpraise from "0" gives -1, which is clamped to 0.
					int zanNum = Integer.parseInt(reply.getPraiseNum());
					if (!state.HasInfo())
						zanNum = zanNum - 1;
					else {
						zanNum = zanNum + 1;
					}
					if (zanNum < 0) {
						zanNum = 0;
					}
					reply.setPraiseNum(""+zanNum);
					// The same tag check stops the count from being written into a row that now
					// shows another reply.
					if(!TextUtils.isEmpty(reply.getPraiseNum()) && texts.get(position).getTag() == reply)
						texts.get(position).setText(reply.getPraiseNum());		
				}

				@Override
				public void onError(int error, String msg) {
					// Nothing local changes on failure, so the next tap sends the same request
					// again.
					LogUtils.e(TAG, "赞评论失败" + error + " : msg " + msg);
				}
			});
		}
	}

	/**
	 * inputPoP must be non-null here, otherwise dismiss throws.
	 */
	protected void closePoP() {
		inputPoP.dismiss();
		inputPoP = null;
	}
	/**
	 * Posts the text as a reply to the comment whose id is in replyId at the moment of the call.
	 */
	private void sendReply(String replyContent,final int position,final List<Reply> replys) {
		Map<String, String> commentParameters =new HashMap<String, String>();
		String url =YiXunAPI.ReplayUserComment;
		commentParameters.put("replayContent", replyContent);
		commentParameters.put("replyCommentId", replyId);

		YXManager.getInstance(context).sendRequest(url, commentParameters, new YXObjectCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.i(TAG, "发布评论成功"+result);
				if(EventDetailListAdapter.this!=null){
					// The response must be the JSON of a single Reply.
					Reply r=gson.fromJson(result, new TypeToken<Reply>(){}.getType());
					TextView replyTextview =new TextView(context);
					String userName =r.getAuthorName();
					String toUserName =r.getReplyToUserName();
					final String userNameId =r.getAuthorId();
					final String toUserNameId =r.getReplyToUserId();
					
					SpannableString userNameS =new SpannableString(userName);
					userNameS.setSpan(new ClickableSpan() {
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#00b9ef"));
						}
						
						@Override
						public void onClick(View widget) {
							ActivityUtils.launchPersonalActivity(context, userNameId);
						}
					}, 0, userNameS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					SpannableString toUserNameS =new SpannableString(toUserName);
					toUserNameS.setSpan(new ClickableSpan() {
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#00b9ef"));
						}
						
						@Override
						public void onClick(View widget) {
							ActivityUtils.launchPersonalActivity(context, toUserNameId);
						}
					}, 0, toUserNameS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					replyTextview.append(userNameS);
					replyTextview.append(" 回复 ");
					replyTextview.append(toUserNameS);
					replyTextview.append(" "+r.getContent());
					replyTextview.setMovementMethod(LinkMovementMethod.getInstance());
					// The new reply is appended to the list the listener was given, and
					// notifyDataSetChanged makes every visible row rebind.
					replys.add(r);		
					EventDetailListAdapter.this.notifyDataSetChanged();
				}
			}
			@Override
			public void onError(int error, String msg) {
				// Failure is only logged, and nothing is added to the list.
				LogUtils.i(TAG, "发布评论失败"+msg);
			}
		});
	}
	
	/**
	 * Opens the input popup for one child reply and wires its result to sendReply.
	 */
	class MyOnReplyClickListener implements View.OnClickListener{
		private int  position;
		private List<Reply> replys;
		public MyOnReplyClickListener (int position,List<Reply> replys) {
			this.position=position;
			this.replys =replys;
		}
		@Override
		public void onClick(View v) {
			TextView textView =(TextView) v;
			 final String id =(String) textView.getTag();
			// The adapter's context must be an Activity, or this cast throws ClassCastException.
			final InputPopupWindow emojiPop =new InputPopupWindow((Activity) context);
			emojiPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			emojiPop.setDismissListener(new Fragment_Dialog_Listener() {
				@Override
				public void onFragment_Dialog_Listener(Bundle bundle) {
					// replyId is set only when the popup's listener fires, just before sendReply
					// reads it, so each send targets the child that was tapped.
					replyId =id;
					sendReply(bundle.getString("edtContent"), position, replys);
				}
			});
			/*set edittext  hint*/
			if(replys.size()>position)
				emojiPop.setReplyEditText(replys.get(position).getAuthorName());
		}
	}
	
	/**
	 * Caches a row's views in the row's tag, so a recycled row skips findViewById.
	 */
	class ReplyViewHolder {
		public ImageView imgReplyUserHead;
		public TextView tvReplyUserName;
		public TextView TvReplyTime;
		public ImageView imgPraise;
		public ImageView imgPraised;
		public TextView tvReplyContent;
		public TextView tvPriase;
		public LinearLayout llReply2reply;
		public RelativeLayout rlPraise;
		public TextView tvReply;
	}
}
