/*
 * Binds reply comments to list rows. Each row shows the author's avatar, name, a friendly creation
 * time, the content, a praise toggle with its count, and the nested replies under it. getView
 * inflates a row once and caches its children in a ReplyViewHolder. On every call it then reloads
 * the avatar, rebinds the click listeners to the current reply and rebuilds the nested reply
 * lines. Whether the current user has praised a reply is read from the local PerUserInfoDBService
 * store. A tap on the praise area sends the opposite state to the server; only after success does
 * it update that store, the icons and the shown count.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.lanledor.yixunapp.base.InputKeyOnTouch;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.Reply;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDetailListAdapter extends YXBaseAdapter {
    private static final String TAG = "EventListAdapter";
    private Context context;
    private PopupWindow inputPoP;
    private InputKeyOnTouch oListener;

    /**
     * The list is assigned directly to the inherited data field, so changes made to it show up
     * after notifyDataSetChanged.
     */
    public EventDetailListAdapter(Context context, ArrayList<Reply> data, InputKeyOnTouch oListener) {
        this.context = context;
        this.data = data;
        this.oListener = oListener;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final Reply currReply = (Reply) data.get(i);

        LogUtils.i(TAG, "评论 get view :" + "bean" + i + ":" + currReply.toString());

        // Rows are recycled, so everything after the holder setup must be reset for the current
        // reply. This includes the click listeners, which would otherwise still point at an
        // earlier reply.
        ReplyViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_reply_detail, null);
            holder = new ReplyViewHolder();

            holder.imgReplyUserHead = (ImageView) view.findViewById(R.id.img_userhead_reply_detail);
            holder.tvPriase = (TextView) view.findViewById(R.id.tv_img_praise);
            holder.tvReplyUserName = (TextView) view.findViewById(R.id.tv_username_reply);
            holder.TvReplyTime = (TextView) view.findViewById(R.id.tv_time_reply);
            holder.tvReplyContent = (TextView) view.findViewById(R.id.tv_content_reply);
            holder.llReply2reply = (LinearLayout) view.findViewById(R.id.ll_replytoreply);
            //赞
            holder.imgPraise = (ImageView) view.findViewById(R.id.img_praise);
            holder.imgPraised = (ImageView) view.findViewById(R.id.img_praised);
            holder.rlPraise = (RelativeLayout) view.findViewById(R.id.rl_img_praised);

            view.setTag(holder);
        } else {
            holder = (ReplyViewHolder) view.getTag();
        }

        ImageLoader.getInstance().displayImage(currReply.getAuthorHeadImg(), holder.imgReplyUserHead, YXApplication.getUserIMGOptions());
        holder.imgReplyUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = currReply.getAuthorId();
                ActivityUtils.launchPersonalActivity(context, id);

            }
        });

        //在数据库实例化
        PerUserInfoDBService dbService = new PerUserInfoDBService(context);
        String replyID = currReply.getId();

        // Praise state comes from the local database, not from the reply itself. It is wrapped in
        // a mutable UserInfoState so that repeated taps on this row see the state left by the
        // previous tap.
        final boolean praised = dbService.HasInfo(replyID, UserInfoType.IsReplyPraise);
        final UserInfoState state = new UserInfoState(praised);
        //赞
        CommonUtils.refreshAttenedSta(holder.imgPraise, holder.imgPraised, state.HasInfo());

        holder.tvPriase.setText(currReply.getPraiseNum());
        // A final copy of the holder, so the anonymous listener and callback below can use it.
        final ReplyViewHolder holder1 = holder;
        holder.rlPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //评论赞的
                String url = YiXunAPI.PraiseComment;

                Map<String, String> query = new HashMap<String, String>();
                query.put("id", currReply.getId());
                // Sends the requested state, which is the opposite of the current one: an
                // unpraised reply sends "true" and a praised one sends "false".
                query.put("isActive", String.valueOf(!state.HasInfo()));
                YXManager.getInstance(context).sendRequest(url, query, new YXObjectCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        //请求成功
                        PerUserInfoModel userPer = new PerUserInfoModel();
                        userPer.setInfo_id(currReply.getId());
                        userPer.setTpye(UserInfoType.IsReplyPraise.toString());
                        //在数据库实例化
                        PerUserInfoDBService dbService = new PerUserInfoDBService(context);

                        // The local record follows the server: it is removed when un-praising and
                        // created when praising. The state is flipped only afterwards, so this
                        // branch still reads the old state.
                        if (state.HasInfo()) {
                            dbService.delInfo(userPer, UserInfoType.IsReplyPraise);
                        } else {
                            dbService.createInfo(userPer, UserInfoType.IsReplyPraise);
                        }
                        state.changeState();

                        CommonUtils.refreshAttenedSta(holder1.imgPraise, holder1.imgPraised, state.HasInfo(), context);
                        // The count must be a decimal integer string. For example, a praised reply
                        // showing "3" that is un-praised ends with state false and shows "2"; the
                        // floor at 0 keeps the count from going negative.
                        int reInt = Integer.parseInt(currReply.getPraiseNum());
                        if (!state.HasInfo()) {
                            reInt--;
                        } else {
                            reInt++;
                        }
                        if (reInt < 0) reInt = 0;
                        currReply.setPraiseNum(reInt + "");
                        holder1.tvPriase.setText(currReply.getPraiseNum());
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        LogUtils.e(TAG, "赞评论失败" + errorCode + " : msg " + msg);
                    }
                });
            }
        });

        holder.tvReplyUserName.setText(currReply.getAuthorName());

        String time;
        // An empty timestamp is shown as time 0 so Long.parseLong gets a number; any non-empty
        // value must already be numeric.
        if (currReply.getCreatedAt().isEmpty()) {
            time = "0";
        } else {
            time = currReply.getCreatedAt();
        }
        holder.TvReplyTime.setText(CommonUtils.friendly_Date(Long.parseLong(time)));
        holder.tvReplyContent.setText(currReply.getContent());

        List<Reply> childReply = currReply.getChildCommentList();
        /**
         * 解决listview久了叠加显示的问题
         */
        holder.llReply2reply.removeAllViews();

        // Each nested reply becomes one TextView reading "author 回复 target content" (回复 means
        // "replies to"), and both names are clickable spans.
        for (int j = 0; j < childReply.size(); j++) {
            TextView replyTextview = new TextView(context);

            String userName = childReply.get(j).getAuthorName();
            String toUserName = childReply.get(j).getReplyToUserName();
            final String userNameId = childReply.get(j).getAuthorId();
            final String toUserNameId = childReply.get(j).getReplyToUserId();

            //回复者
            SpannableString userNameS = new SpannableString(userName);
            // The span covers the whole name. updateDrawState colours it green on top of the
            // default link styling, and a click only shows a toast with the author's id.
            userNameS.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.GREEN);//设置文字颜色
                }

                @Override
                public void onClick(View widget) {
                    CommonUtils.Toast(context, "点的用户id是" + userNameId);
                }
            }, 0, userNameS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //被回复者
            SpannableString toUserNameS = new SpannableString(toUserName);

            toUserNameS.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.GREEN);//设置文字颜色
                }

                @Override
                public void onClick(View widget) {
                    CommonUtils.Toast(context, "点的用户id是" + toUserNameId);
                }
            }, 0, toUserNameS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            replyTextview.append(userNameS);
            replyTextview.append(" 回复 ");
            replyTextview.append(toUserNameS);
            replyTextview.append(" " + childReply.get(j).getContent());
            // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans,
            // so the names would not respond to clicks.
            replyTextview.setMovementMethod(LinkMovementMethod.getInstance());

            holder.llReply2reply.addView(replyTextview);
        }
        return view;
    }

    protected void closePoP() {
        inputPoP.dismiss();
        inputPoP = null;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ReplyViewHolder {
        public ImageView imgReplyUserHead;
        public ImageView imgPraise;
        public ImageView imgPraised;
        public RelativeLayout rlPraise;
        public TextView tvPriase;
        public TextView tvReplyUserName;
        public TextView TvReplyTime;
        public TextView tvReplyContent;
        public LinearLayout llReply2reply;
    }

}
