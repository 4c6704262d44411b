/*
 * Binds each top-level comment (a Reply) to a row with the author's avatar, name, time and text, a
 * praise toggle, and a nested list of that comment's child replies. Whether the user has praised a
 * comment is read from the local PerUserInfoDBService store. A tap sends the toggle to the server,
 * and only a successful answer updates the store, the icon and the count. Each child reply becomes
 * one plain line in the row's MyAdapter. Tapping a line opens an InputPopupWindow, and its dismiss
 * listener passes the typed text to sendReply, which posts it and appends the parsed answer to
 * that row's child list.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.InputKeyOnTouch;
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
import com.lanledor.yixunapp.ui.widget.MyListView;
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

/**
 * 评论列表 items 的适配器；
 */
public class EventDetailListAdapter2 extends YXBaseAdapter {

	private static final String TAG = "EventListAdapter";
	/**
	 * Used only by sendReply, to parse the server's answer into a Reply.
	 */
	protected Gson gson = new Gson();
	/**
	 * Every getView call overwrites this with the child comments of the row being bound. The
	 * nested-list click listener and sendReply take that row's own list instead.
	 */
	private List<Reply> childReply;
	/**
	 * closePoP dismisses this window and then clears it, so it must be non-null whenever closePoP
	 * runs.
	 */
	private PopupWindow inputPoP;
	private InputKeyOnTouch oListener;
	private Context context;
	/**
	 * getView's child loop writes each child index here. After a bind it holds the last child
	 * index of the last row bound, and it stays unchanged when that row has no children. The reply
	 * listener passes this value to sendReply.
	 */
	private int currentPosition;

	/**
	 * The id of the child comment that a new reply answers. sendReply reads it as the
	 * replyCommentId parameter.
	 */
	private String replyId;

	/**
	 * Keeps the caller's list itself in the inherited data field, so changes the caller makes show
	 * up after notifyDataSetChanged.
	 */
	public EventDetailListAdapter2(Context context, ArrayList<Reply> replyList) {
		this.context = context;
		data = replyList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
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
		// position must lie in [0, getCount()), as List.get requires.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever comments are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// data is the base adapter's field and holds Object here, so each element is cast to
		// Reply.
		final Reply currReply = (Reply) data.get(position);
		LogUtils.i(TAG, "评论 get view :bean" + position + ":" + currReply.toString());

		ReplyViewHolder replyHolder;
		// Only a freshly inflated row gets a new holder and its own nested adapter. A recycled row
		// reuses both from its tag.
		if (convertView == null) {
			// create
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_reply_detail2, null);
			replyHolder = new ReplyViewHolder();
			replyHolder.imgReplyUserHead = (ImageView) convertView
					.findViewById(R.id.img_userhead_reply_detail);
			replyHolder.tvPriase = (TextView) convertView
					.findViewById(R.id.tv_img_praise);

			replyHolder.tvReplyUserName = (TextView) convertView
					.findViewById(R.id.tv_username_reply);
			replyHolder.TvReplyTime = (TextView) convertView.findViewById(R.id.tv_time_reply);
			replyHolder.tvReplyContent = (TextView) convertView.findViewById(R.id.tv_content_reply);
			replyHolder.llReply2reply = (LinearLayout) convertView.findViewById(R.id.ll_replytoreply);
			replyHolder.lvReply = (MyListView) convertView.findViewById(R.id.lv_replytoreply);

			replyHolder.imgPraise = (ImageView) convertView
					.findViewById(R.id.img_praise);
			replyHolder.imgPraised = (ImageView) convertView
					.findViewById(R.id.img_praised);
			replyHolder.rlPraise = (RelativeLayout) convertView
					.findViewById(R.id.rl_img_praised);
			
			// This empty list becomes the adapter's lists field. Each bind later reads the adapter
			// back with getAdapter() and clears and refills it.
			replyHolder.lvReply.setAdapter(new MyAdapter(new ArrayList<String>()));
			convertView.setTag(replyHolder);
		} else {
			// from tag to viewholder
			replyHolder = (ReplyViewHolder) convertView.getTag();
		}

		// 2.Bean data replaced to ViewHolder item;
		final ReplyViewHolder holder = replyHolder;

		// set Data
		ImageLoader.getInstance().displayImage(currReply.getAuthorHeadImg(),
				replyHolder.imgReplyUserHead, YXApplication.getUserIMGOptions());

		// The listener is set again on every bind, so a recycled row opens the profile of its
		// current author.
		replyHolder.imgReplyUserHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = currReply.getAuthorId();
				ActivityUtils.launchPersonalActivity(context, id);
			}
		});

		// 判断是否赞过
		final PerUserInfoDBService dbService_praise = new PerUserInfoDBService(
				context);
		String replyID = currReply.getId();
		// Praise state comes from the local record for this reply id, not from the server's data.
		final boolean praised = dbService_praise.HasInfo(replyID,
				UserInfoType.IsReplyPraise);

		// One state object per bind, shared by the click listener and every request callback it
		// starts, so they all see each other's flips.
		final UserInfoState state = new UserInfoState(praised);

		// 根据用户赞过状态更改赞的图标
		CommonUtils.refreshAttenedSta(replyHolder.imgPraise,
				replyHolder.imgPraised, state.HasInfo());
		replyHolder.tvPriase.setText(currReply.getPraiseNum());
		// The row's reply, so that an answer after the row was recycled leaves it alone.
		replyHolder.tvPriase.setTag(currReply);

		replyHolder.rlPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = YiXunAPI.PraiseComment;

				Map<String, String> params = new HashMap<String, String>();
				params.put("id", currReply.getId()); 						// 资源的id
				// The request asks for the opposite of the local state: isActive=true to praise
				// when not yet praised, false to withdraw.
				final boolean active = !state.HasInfo();
				params.put("isActive", String.valueOf(active)); 	// 是true:点赞，否者：取消赞
				YXManager.getInstance(context).sendRequest(url, params,
						new YXObjectCallBack<String>() {

							@Override
							public void onSuccess(String string) {
								// A second tap before the first answer asked for the same state; it is set already.
								if (state.HasInfo() == active)
									return;
								PerUserInfoModel userPer = new PerUserInfoModel();
								userPer.setInfo_id(currReply.getId());
								userPer.setTpye(UserInfoType.IsReplyPraise.toString());

								PerUserInfoDBService dbService = new PerUserInfoDBService(context);

								// Flips the stored record first: delete it if currently praised,
								// otherwise create it. changeState then flips the in-memory copy
								// to match.
								if (state.HasInfo()) {
									dbService.delInfo(userPer,
											UserInfoType.IsReplyPraise);
								} else {
									dbService.createInfo(userPer,
											UserInfoType.IsReplyPraise);
								}
								state.changeState();

								if (holder.tvPriase.getTag() == currReply)
									CommonUtils.refreshAttenedSta(holder.imgPraise, holder.imgPraised, state.HasInfo(), context);
								// The count is kept as a string and must parse as an int, or
								// parseInt throws here. Example: "3" becomes "4" after a praise
								// and "2" after a withdrawal.
								int praiseNum = Integer.parseInt(currReply.getPraiseNum());

								if (!state.HasInfo()) {
									praiseNum--;
								} else {
									praiseNum++;
								}
								// Keeps the count from going negative. Example: withdrawing a
								// praise at "0" would give -1 and is stored as "0".
								if (praiseNum < 0) {
									praiseNum = 0;
								}

								// Written back into the Reply so that later binds of this row show
								// the new count.
								currReply.setPraiseNum(praiseNum + "");
								if (holder.tvPriase.getTag() == currReply)
									holder.tvPriase.setText(currReply.getPraiseNum());
							}

							@Override
							public void onError(int error, String msg) {
								// On failure only a log line is written; the local record, icon
								// and count stay as they were.
								LogUtils.e(TAG, "赞评论失败" + error + " : msg " + msg);
							}
						});
			}
		});
		
		replyHolder.tvReplyUserName.setText(currReply.getAuthorName());
		String time;
		// An empty createdAt is treated as "0", so parseLong always gets digits and friendly_Date
		// receives 0.
		if (currReply.getCreatedAt().isEmpty()) {
			time = "0";
		} else {
			time = currReply.getCreatedAt();
		}
		replyHolder.TvReplyTime.setText(CommonUtils.friendly_Date(Long.parseLong(time)));
		replyHolder.tvReplyContent.setText(currReply.getContent());
		
		// getChildCommentList must return a non-null list, because the loop below calls size() on
		// it.
		childReply = currReply.getChildCommentList();
		// This bind's own child list, captured for the nested-list listener and for sendReply.
		final List<Reply> replys = childReply;
		// The row's nested list shows this row's children alone, filled afresh on every bind.
		final MyAdapter rowAdapter = (MyAdapter) replyHolder.lvReply.getAdapter();
		rowAdapter.lists.clear();
		for (int i = 0; i < childReply.size(); i++) {
			currentPosition = i;
			// The TextView only assembles the styled text. Its string is what gets stored.
			TextView replyTextview = new TextView(context);
			String userName = childReply.get(i).getAuthorName();
			String toUserName = childReply.get(i).getReplyToUserName();
			final String userNameId = childReply.get(i).getAuthorId();
			final String toUserNameId = childReply.get(i).getReplyToUserId();

			SpannableString userNameS = new SpannableString(userName);
			// Each span covers the whole name, draws it in the colour #00b9ef, and opens that
			// user's profile.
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

			}, 0, userNameS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableString toUserNameS = new SpannableString(toUserName);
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
			}, 0, toUserNameS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Builds lines such as "A 回复 B hello" for author A, target B and content "hello".
			replyTextview.append(userNameS);
			replyTextview.append(" 回复 ");
			replyTextview.append(toUserNameS);
			replyTextview.append(" " + childReply.get(i).getContent());
			// LinkMovementMethod is what lets a ClickableSpan receive taps. Only the plain string
			// is stored below, though: toString() drops the spans, so the nested list's entries
			// carry no links.
			replyTextview.setMovementMethod(LinkMovementMethod.getInstance());
			rowAdapter.lists.add(replyTextview.getText().toString());
		} // for循环
		// Needed after the clear and refill, or the nested list keeps drawing stale lines.
		rowAdapter.notifyDataSetChanged();
		
		replyHolder.lvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				CommonUtils.Toast(context, "我是二级子评论");
				// The cast requires the adapter's context to be an Activity.
				InputPopupWindow popupWindow = new InputPopupWindow((Activity)context);
				// Shows the input box at the bottom centre of the window that holds the tapped
				// view.
				popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 在底部弹出输入框
				popupWindow.setDismissListener(new Fragment_Dialog_Listener() {
					
					@Override
					public void onFragment_Dialog_Listener(Bundle args) {
						// Order matters: sendReply reads the replyId field, so it must be set
						// first. position indexes this row's children, as its nested list shows them.
						replyId = replys.get(position).getId();
						setReplyId(replyId);
						sendReply(args.getString("edtContent"), currentPosition, replys);
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Dismisses and drops the stored input window.
	 */
	protected void closePoP() {
		inputPoP.dismiss();
		inputPoP = null;
	}

	
	/**
	 * Posts replyContent as a reply to the comment held in the replyId field. On success, the
	 * result is parsed as a Reply and added to replys, the row's children, which the list redraws.
	 */
	private void sendReply(final String replyContent, final int position2, final List<Reply> replys) {

		Map<String, String> commentParameters = new HashMap<String, String>();
		String url = YiXunAPI.ReplayUserComment;
		commentParameters.put("replayContent", replyContent); // 回复的内容
		// replyId is read here, at request time, so it holds whatever the last dismiss listener
		// set.
		commentParameters.put("replyCommentId", replyId); 	 // 给哪个评论发;

		YXManager.getInstance(context).sendRequest(url, commentParameters, new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.i(TAG, "发布评论成功" + result);
						if (EventDetailListAdapter2.this != null) {
							// Gson throws if the answer is not valid JSON for a Reply, and nothing
							// is then added.
							Reply reply = gson .fromJson(result, new TypeToken<Reply>() {}.getType());
							
							TextView replyTextview = new TextView(context);
							
							String userName = reply.getAuthorName();
							String toUserName = reply.getReplyToUserName();
							final String userNameId = reply.getAuthorId();
							final String toUserNameId = reply.getReplyToUserId();

							SpannableString userNameS = new SpannableString(userName);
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
							}, 0, userNameS.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							SpannableString toUserNameS = new SpannableString(toUserName);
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
							}, 0, toUserNameS.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							replyTextview.append(userNameS);
							replyTextview.append(" 回复 ");
							replyTextview.append(toUserNameS);
							replyTextview.append(" " + reply.getContent());
							replyTextview.setMovementMethod(LinkMovementMethod.getInstance());
							// Appends to the child list captured at bind time.
							// notifyDataSetChanged re-runs getView, which rebuilds the nested
							// lines from that list, so the new reply appears.
							replys.add(reply);
							EventDetailListAdapter2.this.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(int error, String msg) {
						// A failed post is only logged; replys is left untouched.
						LogUtils.i(TAG, "发布评论失败" + msg);
					}
				});
	}

	/**
	 * Caches the row's views in the row's tag so recycled rows skip findViewById.
	 */
	class ReplyViewHolder {
		public ImageView imgReplyUserHead;
		public TextView tvPriase;
		public TextView tvReplyUserName;
		public TextView TvReplyTime;
		public TextView tvReplyContent;
		public LinearLayout llReply2reply;
		public MyListView lvReply;
		public TextView tvReply;
		public ImageView imgPraise;
		public ImageView imgPraised;
		public RelativeLayout rlPraise;
	}
	
	/**
	 * Nested list of preformatted lines. The outer getView clears and fills lists directly and
	 * then calls notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		private List<String> lists;

		public MyAdapter(List<String> lists) {
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// A recycled line reuses its holder. Only the text is rebound below.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_text, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.llReply = (LinearLayout)convertView.findViewById(R.id.ll_reply);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			holder.text.setText(lists.get(position));
			return convertView;
		}

		class MyHolder {
			private TextView text;
			private LinearLayout llReply;
		}
	}
	
}
