/*
 * Renders the post feed as list rows. Each row shows the post's images (one sized image or a
 * nine-cell grid), an optional linked-event block, author details, a reply count, and praise and
 * share actions. The praise flow runs through initIsPraised and doPraise: a local database flag is
 * read at bind time, and a server request is sent on tap. Only the success callback updates the
 * flag, the row's UserInfoState, the icons and the count. A reply tap records the row in the
 * static position field and opens PostDetailActivity. setReply later writes new reply and praise
 * counts into the post at that position and refreshes the list.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.ImagePagerActivity;
import com.lanledor.yixunapp.ui.activitys.PostDetailActivity;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.widget.CustomImageView;
import com.lanledor.yixunapp.ui.widget.NineGridlayout;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.PoPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint warning for the anonymous Handler subclass assigned to mHandler.
 */
@SuppressLint("HandlerLeak") 
public class PostListAdapter extends YXBaseAdapter {


    protected static final String TAG = "ContentListAdapter";
    /**
     * Reassigned on every getView call. The row's own holder is passed to initIsPraised and
     * handlerOneImage as a parameter, so their callbacks keep their own row's views.
     */
    private ViewHolder holder;
    /**
     * Static, so it is shared by every instance of this adapter. setPosition writes it on a reply
     * tap, and setReply reads it; its default is 0.
     */
    private static int position;// 最后选择的位置
    private Context context;
    private List<PostModel.Post> postList;
    private static final int TYPE_NEW = 1;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        };
    };
    /**
     * Optional; while it is null, taps on the event block do nothing.
     */
    private EventClickListener eventClickListener;

    /**
     * This constructor leaves context and data null, so getCount reports zero rows.
     */
    public PostListAdapter(){
        
    };
    public PostListAdapter(Context context2, List<PostModel.Post> list) 
    {
        this.context = context2;
        // The list is kept by reference, so callers' changes show after notifyDataSetChanged.
        this.data = list;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
        View newView = null;
        // With an empty list no row is built and null is returned.
        if (data.size() >= 1) {
            final PostModel.Post currPost = (PostModel.Post) data.get(position);
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_post_lv, null);
                holder = new ViewHolder();
                holder.ivMore =  (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
                holder.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);
                holder.tvAuthorName = (TextView) convertView.findViewById(R.id.tv_usernickname_post);
                holder.tvCollegeName = (TextView) convertView.findViewById(R.id.tv_usercollege_post);
                holder.tvCreateat = (TextView) convertView.findViewById(R.id.tv_createat);
                holder.tvPriseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
                holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tv_reply_count);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_post);
                holder.imgUserHead = (ImageView) convertView.findViewById(R.id.img_userhead_post);
                // 是否点赞
                holder.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
                holder.imgPraised = (ImageView) convertView.findViewById(R.id.img_praised);
                holder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
                holder.rlReply = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
                holder.rlShare = (RelativeLayout) convertView.findViewById(R.id.rl_share);
                holder.imgReply = (ImageView) convertView.findViewById(R.id.img_reply);
                holder.imgShare = (ImageView) convertView.findViewById(R.id.img_share);
                holder.rlImgPost = (RelativeLayout) convertView.findViewById(R.id.rl_img_post);
                
                holder.rlIsEvent = (LinearLayout) convertView.findViewById(R.id.rl_is_event);
                holder.tvEventname = (TextView) convertView.findViewById(R.id.tv_event_name);
                holder.tvEventDesc = (TextView) convertView.findViewById(R.id.tv_event_desc);
		convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            String imgstr = ((PostModel.Post) data.get(position)).getImage();
            
            String[] imgs = null;
            // The image field is a comma-separated URL list: "a.jpg,b.jpg" gives two entries and
            // uses the grid, one entry uses the single image view, and an empty or null field
            // (or a linked event) hides both.
            if (!TextUtils.isEmpty(imgstr)) {
                imgs = imgstr.split(",");
            }
            
            // A post linked to an event never shows images, even when its image field is set.
            if (imgs == null || !TextUtils.isEmpty(currPost.getRelatedActivityId())) {
                holder.ivMore.setVisibility(View.GONE);
                holder.ivOne.setVisibility(View.GONE);
            } else if(TextUtils.isEmpty(currPost.getRelatedActivityId())) {

                // One URL uses the single sized image view; two or more go to the grid.
                if (imgs.length == 1) {
                    holder.ivMore.setVisibility(View.GONE);
                    holder.ivOne.setVisibility(View.VISIBLE);
                    handlerOneImage(holder, imgs[0]);
                } else {
                    holder.ivMore.setVisibility(View.VISIBLE);
                    holder.ivOne.setVisibility(View.GONE);
                    holder.ivMore.setImagesData(imgs);
                }
            }
            
            // The event block is shown, filled and made clickable only when the related activity
            // id is non-empty. The tap hands that id to the listener.
            if(TextUtils.isEmpty(currPost.getRelatedActivityId())){
                holder.rlIsEvent.setVisibility(View.GONE);
            }else{
                holder.rlIsEvent.setVisibility(View.VISIBLE);
                holder.tvEventname.setText(currPost.getRelatedActivityName());
                holder.tvEventDesc.setText(currPost.getRelatedActivityDesc());
                holder.rlIsEvent.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(eventClickListener !=null){
                            eventClickListener.onEventClick(currPost.getRelatedActivityId());
                        }
                    }
                });
            }

            // The avatar URL is passed through formatImgToPostScreen before loading.
            ImageLoader.getInstance().displayImage(CommonUtils.formatImgToPostScreen(currPost.getAuthorHeadImg()), holder.imgUserHead, YXApplication.getUserIMGOptions());
            holder.imgUserHead.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    ActivityUtils.launchPersonalActivity(context, currPost.getAuthorId());

                }
            });
            holder.tvAuthorName.setText(currPost.getAuthorName());

            // The college line is hidden only when both college and profession are empty.
            // Otherwise college, profession and the formatted grade are joined with spaces, so an
            // empty part still leaves its space.
            if (TextUtils.isEmpty(currPost.getCollegeName())&&TextUtils.isEmpty(currPost.getAuthorProf())) {
                holder.tvCollegeName.setVisibility(View.GONE);
            } else {
                holder.tvCollegeName.setVisibility(View.VISIBLE);
                holder.tvCollegeName.setText(currPost.getCollegeName() + " " + currPost.getAuthorProf()+ " "+  CommonUtils.formatGrade(currPost.getAuthorClassLevel()));
            }
            // Sets the praise icons and count and wires the praise tap for this row.
            initIsPraised(currPost, holder);
            LogUtils.d(TAG,  CommonUtils.LongToDataStr(currPost.getCreatedAt()));
	    holder.tvCreateat.setText(CommonUtils.LongToDataStr(currPost.getCreatedAt()));
            String replyCount = currPost.getReplyNum();

            // A count of "0" shows the label 评论 instead of a number. A null count is caught and
            // logged, and the recycled view keeps whatever text it had.
            try{
                if(replyCount.equalsIgnoreCase("0")){
                    holder.tvReplyCount.setText("评论");
                }else{
                    holder.tvReplyCount.setText(replyCount);
                }
            }catch(NullPointerException e){
                e.printStackTrace();
                LogUtils.e(TAG, "getView() --->>> replyCount is Null");
            }
                
            holder.rlReply.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with sendReply set and the post id as a string.
                    // setPosition records this row so setReply can update it afterwards.
                    Intent intent = new Intent(context,PostDetailActivity.class); 
                    intent.putExtra("sendReply", true);
                    intent.putExtra("postID", ""+currPost.getId());
                    setPosition(position);
                    context.startActivity(intent);     
                }});
            
            holder.rlShare.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The share uses the post name as title, its content, and the first URL of the
                    // comma list: "a.jpg,b.jpg" gives "a.jpg". The link is SHAREPOST followed by
                    // the post id.
                    ShareModel sm = new ShareModel();
                    sm.setTitle(currPost.getName());  
                    sm.setContent(currPost.getContent());
                    String urlBase = YiXunAPI.SHAREPOST;
                    String imageUrl = currPost.getImage();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        int index = imageUrl.indexOf(",");
                        if (index != -1)
                            imageUrl = imageUrl.substring(0, index);
                    }
                    sm.setImgUrl(imageUrl); 
                    sm.setUrl(urlBase+currPost.getId());  
                    PoPUtil.showSharePop(v, context, sm);
                        
                    
                }});
           
            holder.tvContent.setText(currPost.getContent());                    
            newView = convertView;
        }
        return newView;
    }
    
    /**
     * Reads the stored praise flag for this post under the IsPostPraise type, then shows the icons
     * and count. A count of "0" shows the label 赞. The tap handler shares the new state object
     * with doPraise.
     */
    private void initIsPraised(final PostModel.Post currPost,final ViewHolder holder){
        PerUserInfoDBService dbService = new PerUserInfoDBService(context);
        // Concatenating with "" turns the id into a string whatever its type, matching the key
        // used in the database and the request.
        final String postID = ""+currPost.getId();
        boolean praised = dbService.HasInfo(postID, UserInfoType.IsPostPraise);
        final UserInfoState state = new UserInfoState(praised);
        

        CommonUtils.refreshAttenedSta(holder.imgPraise, holder.imgPraised, state.HasInfo());
        // The row's post, so that an answer after the row was recycled leaves it alone.
        holder.tvPriseCount.setTag(currPost);
        String praiseCount = currPost.getPraiserNum();
        try{
            if(praiseCount.equalsIgnoreCase("0")){
                holder.tvPriseCount.setText("赞");
            }else{
                holder.tvPriseCount.setText(praiseCount);
            }
        }catch(NullPointerException e){
            e.printStackTrace();
            LogUtils.e(TAG,"initIsPraised() --->>> praiseCount is Null");
        }
        
        holder.rlPraise.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                doPraise(state, postID, holder ,currPost);
            }
        });
    }
    
    
  /**
   * Sends the opposite of the current praise state for postID. Local changes wait for the server's
   * success answer, and a failure is only logged, so the icons stay as they were.
   */
  protected void doPraise(final UserInfoState state, final String postID,
      final ViewHolder holder, final PostModel.Post currPost) {
    String url = YiXunAPI.PraisePosts;
    Map<String, String> params = new HashMap<String, String>();
    params.put("id",postID);
    final boolean active = !state.HasInfo();
    params.put("isActive",String.valueOf(active) );
    YXManager.getInstance(context).sendRequest(url, params,    
        new YXObjectCallBack<String>() {

              @Override
              public void onSuccess(String string) {
                // A second tap before the first answer asked for the same state; it is set already.
                if (state.HasInfo() == active)
                  return;
                PerUserInfoModel userPer = new PerUserInfoModel();
                userPer.setInfo_id(postID);
                userPer.setTpye(UserInfoType.IsPostPraise.toString());
                PerUserInfoDBService dbService = new PerUserInfoDBService(context);
                // State still holds the old value here: praised means the record is deleted, not
                // praised means it is created.
                if (state.HasInfo()) {
                  dbService.delInfo(userPer, UserInfoType.IsPostPraise);
                } else {
                  dbService.createInfo(userPer, UserInfoType.IsPostPraise);
                }
                // The state is flipped after the database write so it matches the stored record.
                state.changeState();
                if (holder.tvPriseCount.getTag() == currPost)
                  CommonUtils.refreshAttenedSta(holder.imgPraise, holder.imgPraised, state.HasInfo(), context);
                // A missing count counts as 0; any other getPraiserNum() must be a decimal integer
                // string, or parseInt throws NumberFormatException.
                int praiseNum = TextUtils.isEmpty(currPost.getPraiserNum()) ? 0 : Integer.parseInt(currPost.getPraiserNum());
                // For example, "3" after praising gives 4, and "0" after unpraising gives -1,
                // which is clamped to 0.
                if (!state.HasInfo()) {
                  praiseNum--;
                } else {
                  praiseNum ++;
                }
                if(praiseNum<0){
                    praiseNum = 0;
                }
                currPost.setPraiserNum(""+praiseNum);
                // The new number is written as is, so a count that drops to 0 shows "0" rather
                // than 赞 until the row is bound again.
                if (holder.tvPriseCount.getTag() == currPost)
                  holder.tvPriseCount.setText(currPost.getPraiserNum());

              }

              @Override
              public void onError(int error, String msg) {
                LogUtils.e(TAG, "赞帖子失败"+error + " : msg " +msg);
              }});
  }
  
  /**
   * Caches the row's views; getView stores it as the row's tag.
   */
  private class ViewHolder {
    private ImageView imgUserHead, imgPraise, imgPraised,imgPost;
    private TextView tvAuthorName, tvCollegeName, tvCreateat;
    private TextView tvPriseCount, tvReplyCount, tvContent;
    public CustomImageView ivOne;
    public NineGridlayout ivMore;
    private RelativeLayout rlPraise, rlReply, rlShare,rlImgPost;
    private ImageView imgReply,imgShare;
    private LinearLayout rlIsEvent;
    private TextView tvEventname;
    private TextView tvEventDesc;
  }
  /**
   * Sizes the single image to two fifths of the screen width, with height wrapping up to one third
   * of the screen height. adjustViewBounds keeps the aspect ratio: a 1080×1920 screen gives width
   * 432 and a maximum height of 640. A tap opens the image browser at index 0 with a one-entry
   * list.
   */
  private void handlerOneImage(ViewHolder viewHolder, final String imageurl) {

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    int phoneHeight = dm.heightPixels;
    int phonewidth = dm.widthPixels;
    
    android.view.ViewGroup.LayoutParams lp = viewHolder.ivOne.getLayoutParams();
    lp.width = phonewidth * 2 / 5;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    viewHolder.ivOne.setLayoutParams(lp);
    viewHolder.ivOne.setMaxHeight(phoneHeight * 1 / 3);
    viewHolder.ivOne.setAdjustViewBounds(true);
    viewHolder.ivOne.getHeight();
    viewHolder.ivOne.getWidth();
    viewHolder.ivOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
    ImageLoader.getInstance().displayImage(imageurl, viewHolder.ivOne, YXApplication.getNewsIMGOptions());
    viewHolder.ivOne.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        ArrayList<String> img = new ArrayList<String>();
        img.add(imageurl);
        CommonUtils.imageBrower( 0, img, context);
      }
    });
    
  }
    /**
     * Writes the counts into the post at the static position and rebinds the rows. That position
     * must still be a valid index into data.
     */
    public void setReply(int replyCount,int praiserCount) {
	PostModel.Post post = (PostModel.Post)data.get(position);
	post.setReplyNum(String.valueOf(replyCount));
	post.setPraiserNum(String.valueOf(praiserCount));
	data.set(position, post);
	this.notifyDataSetChanged();
    }

    /**
     * Stores the index statically so setReply can find the row later, even through another adapter
     * instance.
     */
    public void setPosition(int num) {
        position = num;
    }

    /**
     * Opens ImagePagerActivity on the given URL list, starting at the given index.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls2);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        context.startActivity(intent);
    }
    
    /**
     * Pass null to make taps on the event block do nothing.
     */
    public void setEventClickListener(EventClickListener eventClickListener){
        this.eventClickListener = eventClickListener;
    }
    /**
     * Receives the related activity id of the tapped post's event block.
     */
    public interface EventClickListener{
        public void onEventClick(String eventId);
    }

}
