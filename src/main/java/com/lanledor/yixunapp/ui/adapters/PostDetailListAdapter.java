/*
 * Renders each reply of a post as a list row with avatar, name, time, text, a praise toggle and
 * the reply's child replies as styled text lines. getView builds or reuses a ReplyViewHolder and
 * reads the stored praise flag for the reply from PerUserInfoDBService. A praise tap sends the
 * flipped state to the server. Only the success callback then updates the local record, the row's
 * shared UserInfoState, the icons and the count. The praise-count view is tagged with its Reply,
 * so a late answer for a recycled row changes the model but not the views.
 */
package com.lanledor.yixunapp.ui.adapters;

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

public class PostDetailListAdapter extends YXBaseAdapter
{

    private static final String TAG = "PostDetailListAdapter";
    /**
     * Used for inflating rows, opening the local praise database, showing toasts and launching the
     * personal page.
     */
    private Context context;
    private PopupWindow inputPoP;
    private InputKeyOnTouch oListener;
    
    /**
     * Holds the views found once per inflated row; the holder rides on the row as its tag so a
     * recycled row skips the findViewById lookups.
     */
    class ReplyViewHolder
    {
         public ImageView imgReplyUserHead;
        public TextView tvReplyUserName;
        public TextView TvReplyTime;
        public TextView tvReplyContent;
        public ImageView imgPraised,imgPraise;
        
        public TextView tvPriase;
        //父评论的子评论列表布局
        public LinearLayout llReply2reply;
        public RelativeLayout rlPraise;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it show up on the next bind.
     */
    public PostDetailListAdapter(Context context2, ArrayList<Reply> childReplyList,
	    InputKeyOnTouch listener)
    {
	context = context2;
	data = childReplyList;
	oListener = listener;

    }

    @Override
    public int getCount()
    {
	// A null list gives zero rows instead of failing.
	return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position)
    {
	return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	// Each entry in data is a single Reply, as the constructor's parameter type says.
	final Reply currReply = (Reply) data.get(position);
	LogUtils.i(TAG, "评论 get view :bean" + position + ":"
		+ currReply.toString());
	final ReplyViewHolder replyHolder;
	// Only a row that has not been recycled is inflated and wired up; a recycled row brings its
	// holder back through getTag.
	if (convertView == null)
	{
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.item_reply_detail, null);
	    replyHolder = new ReplyViewHolder();
	    replyHolder.imgReplyUserHead = (ImageView) convertView
		    .findViewById(R.id.img_userhead_reply_detail);
            replyHolder.tvPriase = (TextView) convertView.findViewById(R.id.tv_img_praise);
	    replyHolder.tvReplyUserName = (TextView) convertView
		    .findViewById(R.id.tv_username_reply);
	    replyHolder.TvReplyTime = (TextView) convertView
		    .findViewById(R.id.tv_time_reply);
	    replyHolder.tvReplyContent = (TextView) convertView
		    .findViewById(R.id.tv_content_reply);

	    replyHolder.llReply2reply = (LinearLayout) convertView
		    .findViewById(R.id.ll_replytoreply);
            replyHolder.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
            replyHolder.imgPraised = (ImageView) convertView.findViewById(R.id.img_praised);
            replyHolder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_img_praised);
	    convertView.setTag(replyHolder);
	} else
	    replyHolder = (ReplyViewHolder) convertView.getTag();

        ImageLoader.getInstance().displayImage(currReply.getAuthorHeadImg(), replyHolder.imgReplyUserHead, YXApplication.getUserIMGOptions());
        replyHolder.imgReplyUserHead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                 String id = currReply.getAuthorId();
                 
                ActivityUtils.launchPersonalActivity(context, id);
 
            }
        });

        // The praise state comes from local records keyed by reply id and the IsReplyPraise type,
        // not from the reply data itself.
        final PerUserInfoDBService dbService = new PerUserInfoDBService(context);
        final String replyID = currReply.getId();

        boolean praised = dbService.HasInfo(replyID, UserInfoType.IsReplyPraise);
        // One state object per bind is shared by this row's click listener and its network
        // callback, so repeated taps see the toggled value.
        final UserInfoState state = new UserInfoState(praised);
        
        CommonUtils.refreshAttenedSta(replyHolder.imgPraise, replyHolder.imgPraised, state.HasInfo());
        replyHolder.tvPriase.setText(currReply.getPraiseNum());
        // The row's reply, so that an answer after the row was recycled leaves it alone.
        replyHolder.tvPriase.setTag(currReply);
        final ReplyViewHolder holder = replyHolder;
        replyHolder.rlPraise.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String url = YiXunAPI.PraiseComment;
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", currReply.getId());
                // The request asks for the opposite of the current state and sends it as the text
                // "true" or "false".
                final boolean active = !state.HasInfo();
                params.put("isActive", String.valueOf(active));  
                YXManager.getInstance(context).sendRequest(url, params, new YXObjectCallBack<String>(){

                    @Override
                    public void onSuccess(String string) {
                        // A second tap before the first answer asked for the same state; it is set already.
                        if (state.HasInfo() == active)
                            return;
                        PerUserInfoModel userPer = new PerUserInfoModel();
                        userPer.setInfo_id(currReply.getId());
                        userPer.setTpye(UserInfoType.IsReplyPraise.toString());
                        PerUserInfoDBService dbService = new PerUserInfoDBService(context);
                        // At this point state still holds the old value: praised means the local
                        // record is removed, not praised means it is added.
                        if (state.HasInfo())
                        {
                            dbService.delInfo(userPer, UserInfoType.IsReplyPraise);
                        } else
                        {
                            dbService.createInfo(userPer, UserInfoType.IsReplyPraise);
                        }
                        // The state is flipped only after the database write, so it matches the
                        // stored record again.
                        state.changeState();

                        if (holder.tvPriase.getTag() == currReply)
                            CommonUtils.refreshAttenedSta(holder.imgPraise, holder.imgPraised, state.HasInfo(), context);

                        // The count is recomputed from the model, not read back from the server.
                        // For example, "5" after praising gives 6, and "0" after unpraising gives
                        // -1, which is clamped to 0. getPraiseNum() must be a decimal integer
                        // string here, or parseInt throws.
                        int praiseNum = Integer.parseInt(currReply.getPraiseNum());
                        if (!state.HasInfo())
                        {
                            praiseNum--;
                        } else
                        {
                            praiseNum ++;
                        }
                        if(praiseNum < 0){
                            praiseNum = 0;
                        }
                        currReply.setPraiseNum(""+praiseNum);
                        if (holder.tvPriase.getTag() == currReply)
                            holder.tvPriase.setText(currReply.getPraiseNum());
                        
                    }

                    @Override
                    public void onError(int error, String msg)
                    {
                        LogUtils.e(TAG, "赞评论失败"+error + " : msg " +msg);
                    }});
            }
        });
	replyHolder.tvReplyUserName.setText(currReply.getAuthorName());
	// An empty creation time becomes "0" so parseLong gets a number. Any other value must parse as
	// a long.
	String time = "";
	if (currReply.getCreatedAt().isEmpty())
	{
	    time = "0";

	} else
	{
	    time = currReply.getCreatedAt();
	}
	replyHolder.TvReplyTime.setText(CommonUtils.friendly_Date(Long
		.parseLong(time)));
	replyHolder.tvReplyContent.setText(currReply.getContent());
	// The child list must be non-null, because its size is read directly.
	List<Reply> childReply = currReply.getChildCommentList();
	// A recycled row still holds the previous reply's child lines. Without clearing them, the
	// lines would pile up on every bind.
	replyHolder.llReply2reply.removeAllViews();
	for (int i = 0; i < childReply.size(); i++)
	{
	    // Each child reply becomes one TextView reading "author 回复 target content", for example "A
	    // 回复 B hi", with both names clickable.
	    TextView replyTextview = new TextView(context);
            final String userName = childReply.get(i).getAuthorName();
            final String toUserName = childReply.get(i).getReplyToUserName();
            final String userNameId = childReply.get(i).getAuthorId();
            final String toUserNameId = childReply.get(i).getReplyToUserId();
            SpannableString userNameS = new SpannableString(userName);
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge would not
            // join the span.
            userNameS.setSpan(new ClickableSpan(){

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    // The colour is set after the default link styling, so the name is drawn
                    // green.
                    ds.setColor(Color.GREEN);
                } 
                
                @Override
                public void onClick(View v)
                {
                    // A tap on the name only shows a toast with that user's id.
                    CommonUtils.Toast(context, "点的用户id是" + userNameId);
                }} , 0, userNameS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            SpannableString toUserNameS = new SpannableString(toUserName);
            toUserNameS.setSpan(new ClickableSpan(){

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    ds.setColor(Color.GREEN);
                } 
                
                @Override
                public void onClick(View v)
                {
                    CommonUtils.Toast(context, "点的用户id是" + toUserNameId);
                }} , 0, toUserNameS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            replyTextview.append(userNameS);
            replyTextview.append(" 回复 ");
            replyTextview.append(toUserNameS);
            replyTextview.append(" "+childReply.get(i).getContent());
            // Without LinkMovementMethod the TextView would not pass taps to its ClickableSpans.
            replyTextview.setMovementMethod(LinkMovementMethod.getInstance());
	    replyHolder.llReply2reply.addView(replyTextview);
	}

	return convertView;
    }

    /**
     * Dismisses the input popup and drops the reference; inputPoP must be non-null when this is
     * called.
     */
    protected void closePoP()
    {
	inputPoP.dismiss();
	inputPoP = null;
    }
}
