/*
 * Binds TopicDetailModel.TopicPost items to ListView rows. Each row shows the author's round head
 * image, name, content, praise and reply counts, time, the post's images, and a stack of reply
 * views decoded from the post's comment list. getView rebuilds both image option sets, reuses or
 * inflates the row, and then passes praise handling to initPraised and single images to
 * handlerOneImage, which reads the options it just rebuilt. initPraised reads the praised flag
 * from the local PerUserInfoDBService store. A tap sends a toggle request through YXManager, and
 * on success the code updates the store, the flag, the icons and the post's count string. Because
 * rows are recycled, the count view is tagged with its post, and the asynchronous answer changes
 * the row's views only while that tag still matches.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.Reply;
import com.lanledor.yixunapp.model.TopicDetailModel;
import com.lanledor.yixunapp.model.TopicModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.PostDetailActivity;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.widget.CustomImageView;
import com.lanledor.yixunapp.ui.widget.NineGridlayout;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题详情中的列表的适配器
 * 
 * 
 */
public class TopicDetailListAdapter extends YXBaseAdapter<TopicDetailModel.TopicPost> {
	protected static final String TAG = "TopicDetailListAdapter";
	/**
	 * The pre-processor in options writes the size of each decoded bitmap here; this class only
	 * logs it.
	 */
	int imgWidth = 0;
	int imgHeight = 0;
	private DisplayImageOptions options;
	/**
	 * Used for every head image. The default head shows while loading, for an empty URL and on
	 * failure, and corners are rounded with a radius of 75 dp converted to pixels.
	 */
	private DisplayImageOptions optionsRound;
	private Context context;
	private TopicModel lvHeader;
	private int commCount = 0;

	public TopicDetailListAdapter(Context context, List<TopicDetailModel.TopicPost> topicDetailList) {
		this.context = context;
		this.data = topicDetailList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_list_item_bg)
				.showImageOnFail(R.drawable.pic_list_item_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.preProcessor(new BitmapProcessor() {

					@Override
					public Bitmap process(Bitmap bitmap) {
						imgWidth = bitmap.getWidth();
						imgHeight = bitmap.getHeight();
						LogUtils.i(TAG, "宽高信息" + imgWidth + ":" + imgHeight);
						return bitmap;

					}
				}).build();
		optionsRound = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.userhead_default)
				.showImageForEmptyUri(R.drawable.userhead_default).showImageOnFail(R.drawable.userhead_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(CommonUtils.dip2px(context, 75))).build();
		TopicDetailModel.TopicPost currTP = data.get(position);
		// The id is turned into a String once, so the reply click handler can capture it and pass
		// it as an extra.
		final String postID = currTP.getId() + "";
		String imgstr = currTP.getImage();
		String[] imgPost;
		// Unlike the own-posts list, there is no activity check, so any non-empty image string is
		// split on commas.
		if (!TextUtils.isEmpty(imgstr)) {
			imgPost = imgstr.split(",");
		} else {
			imgPost = null;
		}
		ViewHolder viewHolder;
		if (convertView == null) {
			// Passing the parent with false applies the parent's layout params without attaching
			// the view; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ninegridlayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivMore = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
			viewHolder.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage);
			viewHolder.llReplyLayout = (LinearLayout) convertView.findViewById(R.id.ll_post_reply);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_post_username);
			viewHolder.tvPostContent = (TextView) convertView.findViewById(R.id.tv_post_content);
			viewHolder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tv_praise);
			viewHolder.tvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply);
			viewHolder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_post_createat);
			viewHolder.imgPostUserHead = (ImageView) convertView.findViewById(R.id.img_post_userhead);
			viewHolder.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
			viewHolder.imgPraised = (ImageView) convertView.findViewById(R.id.img_praised);
			viewHolder.rlPraise = (RelativeLayout) convertView.findViewById(R.id.rl_praise);
			// 绑定view到Holder内部类
			convertView.setTag(viewHolder);
		} else {
			// 如果存在convertView则获取其对象的存储对象
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(currTP.getAuthorHeadImg(), viewHolder.imgPostUserHead, optionsRound);
		// Both visibilities are set in every branch so that a recycled row drops the previous
		// post's images.
		if (imgPost == null) {
			viewHolder.ivMore.setVisibility(View.GONE);
			viewHolder.ivOne.setVisibility(View.GONE);
		} else if (imgPost.length == 1) {
			viewHolder.ivMore.setVisibility(View.GONE);
			viewHolder.ivOne.setVisibility(View.VISIBLE);
			handlerOneImage(viewHolder, imgPost[0]);
		} else {
			viewHolder.ivMore.setVisibility(View.VISIBLE);
			viewHolder.ivOne.setVisibility(View.GONE);
			viewHolder.ivMore.setImagesData(imgPost); // 九宫格
		}
		viewHolder.tvUserName.setText(currTP.getAuthorName());
		viewHolder.tvPostContent.setText(currTP.getContent());
		viewHolder.tvPraiseNum.setText(currTP.getPraiserNum());
		viewHolder.tvReplyNum.setText(currTP.getReplyNum());
		viewHolder.tvPostTime.setText(CommonUtils.LongToDataStr(currTP.getCreatedAt()));
		List<Reply> reply = CommonUtils.decode2Obj(currTP.getCommentList());
		// The container is cleared first because a recycled row still holds the previous post's
		// reply views; without this, replies would pile up.
		viewHolder.llReplyLayout.removeAllViews();
		// A null or empty decode hides the block instead of leaving an empty gap.
		if (reply == null || reply.size() == 0) {
			viewHolder.llReplyLayout.setVisibility(View.GONE);
		} else {
			viewHolder.llReplyLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < reply.size(); i++) {
				// One reply view is inflated per decoded reply and filled with its name, content
				// and round head image.
				View view = LayoutInflater.from(context).inflate(R.layout.item_reply_topic_detail, null);
				ImageView img = (ImageView) view.findViewById(R.id.img_post_reply_userhead);
				TextView tvName = (TextView) view.findViewById(R.id.tv_post_reply_username);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_post_reply_content);
				tvName.setText(reply.get(i).getAuthorName());
				tvContent.setText(reply.get(i).getContent());
				viewHolder.llReplyLayout.addView(view);
				ImageLoader.getInstance().displayImage(reply.get(i).getAuthorHeadImg(), img, optionsRound);
			}
		}
		// 赞的操作
		initPraised(currTP, viewHolder);
		// Opens PostDetailActivity for this post, with "sendReply" set to true and "postID" as a
		// string.
		viewHolder.tvReplyNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostDetailActivity.class);
				intent.putExtra("sendReply", true);
				intent.putExtra("postID", postID);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * The state object is new on each bind and is shared only by this bind's click listener and
	 * its callbacks.
	 */
	private void initPraised(final TopicDetailModel.TopicPost currTP,final ViewHolder viewHolder) {
		PerUserInfoDBService dbService = new PerUserInfoDBService(context);
		String postID = ""+currTP.getId();
		// The praised flag comes from the local store, not from the server.
		boolean praised = dbService.HasInfo(postID, UserInfoType.IsPostPraise);
		final UserInfoState state = new UserInfoState(praised);
		CommonUtils.refreshAttenedSta(viewHolder.imgPraise, viewHolder.imgPraised, state.HasInfo());
		viewHolder.tvPraiseNum.setText(currTP.getPraiserNum());
		// The row's post, so that an answer after the row was recycled leaves it alone.
		viewHolder.tvPraiseNum.setTag(currTP);
		viewHolder.rlPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = YiXunAPI.PraisePosts;
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", "" + currTP.getId());
				// This is the state being requested. For example, a post that is not praised sends
				// isActive "true".
				final boolean active = !state.HasInfo();
				params.put("isActive", String.valueOf(active));
				YXManager.getInstance(context).sendRequest(url, params, new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						// A second tap before the first answer asked for the same state; it is set already.
						if (state.HasInfo() == active)
							return;
						// 更改本地数据库
						PerUserInfoModel userPer = new PerUserInfoModel();
						userPer.setInfo_id("" + currTP.getId());
						userPer.setTpye(UserInfoType.IsPostPraise.toString());
						PerUserInfoDBService dbService = new PerUserInfoDBService(context);
						// 存入到数据库
						if (state.HasInfo()) {
							dbService.delInfo(userPer, UserInfoType.IsPostPraise);
						} else {
							dbService.createInfo(userPer, UserInfoType.IsPostPraise);
						}
						// 更改点赞状态
						state.changeState();
						// 本地刷新赞数数据更改赞状态
						if (viewHolder.tvPraiseNum.getTag() == currTP)
							CommonUtils.refreshAttenedSta(viewHolder.imgPraise, viewHolder.imgPraised, state.HasInfo(), context);
						// 本地更新赞数，不小于0; a missing count counts as 0
						int praiseNum = TextUtils.isEmpty(currTP.getPraiserNum()) ? 0 : Integer.parseInt(currTP.getPraiserNum());
						// The flag has already flipped here. For example, "5" that becomes praised
						// is stored as 6, and "0" that becomes unpraised goes to -1, which is then
						// clamped to 0.
						if(!state.HasInfo()){
							praiseNum--;
						} else {
							praiseNum++;
						}
						if(praiseNum < 0){
							praiseNum = 0;
						}
						// The new count is written back into the post, so a later rebind of this
						// position shows it even if the row was recycled.
						currTP.setPraiserNum(""+praiseNum);
						if (viewHolder.tvPraiseNum.getTag() == currTP)
							viewHolder.tvPraiseNum.setText(currTP.getPraiserNum());
						
					}

					@Override
					public void onError(int error, String msg) {
						// A failed request is only logged; the flag, the store, the icons and the
						// count keep their old values.
						LogUtils.e(TAG, "赞评论失败" + error + " : msg " + msg);
					}
				});
			}
		});
	}

	/**
	 * Caps the single image at half the screen height and 1.5 times the screen width. On a
	 * 1080x1920 display that is 960 px high and 1620 px wide.
	 */
	private void handlerOneImage(final ViewHolder viewHolder, final String imageurl) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int phoneHeight = dm.heightPixels;
		int phonewidth = dm.widthPixels;
		viewHolder.ivOne.setMaxHeight(phoneHeight * 1 / 2);
		viewHolder.ivOne.setMaxWidth(phonewidth * 3 / 2);
		/**
		 * 单张图片的赋值
		 */
		ImageLoader.getInstance().displayImage(imageurl, viewHolder.ivOne, options);
		/**
		 * 初始化图片的点击事件
		 */
		viewHolder.ivOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The viewer gets a one-item list starting at index 0, so only this image can be
				// paged.
				ArrayList<String> img = new ArrayList<String>();
				img.add(imageurl);
				CommonUtils.imageBrower(0, img, context);

			}
		});

	}

	/**
	 * Child views of one row, looked up once at inflation and stored as that row's tag for reuse.
	 */
	private class ViewHolder {
		public NineGridlayout ivMore;// 超过1 张 图片
		public CustomImageView ivOne;// 只有一张图片
		public LinearLayout llReplyLayout;
		public TextView tvUserName;
		public TextView tvPostContent;
		public TextView tvPraiseNum;
		public TextView tvReplyNum;
		public TextView tvPostTime;
		public ImageView imgPostUserHead;
		/** 点赞相关 **/
		public ImageView imgPraised;
		public ImageView imgPraise;
		public RelativeLayout rlPraise;

	}

}
