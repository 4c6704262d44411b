/*
 * Binds a list of PostModel.Post items to ListView rows. getView either reuses a recycled row or
 * inflates a new one, keeps its child views in a ViewHolder stored as the row's tag, and fills in
 * the author, time, content, images and linked activity for the post at that position. The post's
 * comma-separated image string decides the layout: one image goes through handlerOneImage to a
 * sized single view, and several go to a nine-cell grid. A post tied to an activity shows an
 * activity panel in place of images. Taps on that panel go to the registered OnEventClickListener,
 * and taps on a single image open a viewer for that one URL.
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
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.ui.activitys.ImagePagerActivity;
import com.lanledor.yixunapp.ui.widget.CustomImageView;
import com.lanledor.yixunapp.ui.widget.NineGridlayout;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发帖列表的适配器
 * 
 * @category 我的发帖适配器
 * 
 */
public class PostMineListAdapter extends YXBaseAdapter<PostModel.Post> {
	protected static final String TAG = "ContentListAdapter";
	/**
	 * The pre-processor in options writes the size of each bitmap the loader decodes into these
	 * two fields; this class only logs them.
	 */
	int imgWidth = 0;
	int imgHeight = 0;
	/**
	 * getView rebuilds this on every call and handlerOneImage reads it, so the single image must
	 * be loaded after the rebuild in the same getView.
	 */
	private DisplayImageOptions options;
	private static final int TYPE_NEW = 1;// 最新的文章

	private Context context;
	private List<PostModel.Post> postList;
	/**
	 * Stays null until registerOnEventClickListener is called, so the panel's click handler checks
	 * it before forwarding.
	 */
	private OnEventClickListener onEventClickListener = null;

	public PostMineListAdapter(Context context, List<PostModel.Post> postList) {
		this.context = context;
		// data belongs to YXBaseAdapter; getCount treats a null list as empty.
		this.data = postList;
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
		// The id is the position itself, so it changes whenever items are inserted or removed
		// above a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		 options = new DisplayImageOptions.Builder()
         .showImageOnLoading(R.drawable.pic_list_item_bg)
         .showImageOnFail(R.drawable.pic_list_item_bg)
         .cacheInMemory(true)
         .cacheOnDisk(true)
         .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).preProcessor(new BitmapProcessor() {
				
				@Override
				public Bitmap process(Bitmap bitmap) {
					// The processor returns the same bitmap unchanged and only records and logs
					// its size.
					imgWidth = bitmap.getWidth();
					imgHeight = bitmap.getHeight();
					LogUtils.i(TAG,"宽高信息"+imgWidth+":"+imgHeight);
					return bitmap;
						
				}
			}).build();
		if (data.size() >= 1) {
			ViewHolder holder = null;
			final PostModel.Post currPost = data.get(position);
			// Views are looked up once, when a row is first inflated; a recycled row gets the same
			// holder back from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_post_mine_lv, null);
				holder = new ViewHolder();
				holder.ivMore = (NineGridlayout) convertView.findViewById(R.id.iv_ngrid_layout);
				holder.ivOne = (CustomImageView) convertView.findViewById(R.id.iv_oneimage); // 单张图片
				holder.tvAuthorName = (TextView) convertView.findViewById(R.id.tv_usernickname_post);
				holder.tvCollegeName = (TextView) convertView.findViewById(R.id.tv_usercollege_post);
				holder.tvCreateat = (TextView) convertView.findViewById(R.id.tv_createat);
				holder.tvPriseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
				holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tv_reply_count);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_post);
				holder.imgUserHead = (ImageView) convertView.findViewById(R.id.img_userhead_post);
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
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgstr = currPost.getImage();
			String eventId = currPost.getRelatedActivityId();
			String[] imgPost = null;
			// 判断是否是活动的文章，目前是只有是活动文章的 文章里面是没有图片的
			if (!TextUtils.isEmpty(imgstr) && TextUtils.isEmpty(eventId)) {
				// For example, "a.jpg,b.jpg" gives two entries and the grid, while "a.jpg," gives
				// one entry, because split drops trailing empty strings.
				imgPost = imgstr.split(",");
			}
			// 多图片适配
			if (imgPost == null) {
				// Every branch sets both visibilities, because a recycled row may still be showing
				// the previous post's images.
				holder.ivMore.setVisibility(View.GONE);
				holder.ivOne.setVisibility(View.GONE);
			} else if (imgPost.length == 1) {
				holder.ivMore.setVisibility(View.GONE);
				holder.ivOne.setVisibility(View.VISIBLE);
				handlerOneImage(holder, imgPost[0]);
			} else {
				holder.ivMore.setVisibility(View.VISIBLE);
				holder.ivOne.setVisibility(View.GONE);
				holder.ivMore.setImagesData(imgPost); // 九宫格
			}

			// 用户头像
			ImageLoader.getInstance().displayImage(currPost.getAuthorHeadImg(), holder.imgUserHead,
					YXApplication.getUserIMGOptions());

			holder.imgUserHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			holder.tvAuthorName.setText(currPost.getAuthorName());
			// 如果为空 则不显示
			if (TextUtils.isEmpty(currPost.getCollegeName()) && TextUtils.isEmpty(currPost.getAuthorProf())) {
				holder.tvCollegeName.setVisibility(View.GONE);
			} else {
				holder.tvCollegeName.setVisibility(View.VISIBLE);
				// The line is shown when either the college or the profession is non-empty, and it
				// joins college, profession and formatted class level with spaces.
				holder.tvCollegeName
						.setText(currPost.getCollegeName() + " " + currPost.getAuthorProf() + " "+CommonUtils.formatGrade(currPost.getAuthorClassLevel()));
			}
			LogUtils.d(TAG,CommonUtils.LongToDataStr(currPost.getCreatedAt()));
			holder.tvCreateat.setText(CommonUtils.LongToDataStr(currPost.getCreatedAt()));
			holder.tvContent.setText(currPost.getContent());
			if (TextUtils.isEmpty(currPost.getRelatedActivityId())) {
				// This is hidden explicitly so that a recycled row from an activity post does not
				// keep its panel.
				holder.rlIsEvent.setVisibility(View.GONE);
			} else {
				holder.rlIsEvent.setVisibility(View.VISIBLE);
				holder.tvEventname.setText(currPost.getRelatedActivityName());
				holder.tvEventDesc.setText(currPost.getRelatedActivityDesc());
				// 活动文章点击
				holder.rlIsEvent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The id is read from the captured post at click time, and the listener
						// field is also read then, so a listener registered after the rows were
						// bound still receives clicks.
						String eventId = currPost.getRelatedActivityId();
						if(onEventClickListener!=null && eventId != null){
							onEventClickListener.onEventClick(eventId);
						}
						
					}
				});
			}
			view = convertView;
		}
		return view;
	}
	
	/**
	 * Replaces any earlier listener; passing null stops clicks from being forwarded.
	 */
	public void registerOnEventClickListener(OnEventClickListener l){
		this.onEventClickListener = l;
	}
	public interface OnEventClickListener{
		void onEventClick(String eventId);
	}

	/**
	 * Sizes the single image from the screen. On a 1080x1920 display the width is 1080*2/5 = 432
	 * px and the maximum height is 1920/3 = 640 px, with the height following the image.
	 */
	private void handlerOneImage(final ViewHolder viewHolder, final String imageurl) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int phoneHeight = dm.heightPixels;
		int phonewidth = dm.widthPixels;
		ViewGroup.LayoutParams lp = viewHolder.ivOne.getLayoutParams();
		lp.width = phonewidth * 2/5;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		viewHolder.ivOne.setLayoutParams(lp);
		
		viewHolder.ivOne.setMaxHeight(phoneHeight * 1/3);
		/**
		 * 单张图片的赋值
		 */
		viewHolder.ivOne.setAdjustViewBounds(true);
		// With adjustViewBounds on and FIT_CENTER, the image keeps its aspect ratio inside the 2/5
		// width and the one-third-height cap.
		viewHolder.ivOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(imageurl, viewHolder.ivOne, options);
		/**
		 * 初始化图片的点击事件
		 */
		viewHolder.ivOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The viewer gets a one-item list and start index 0, so only this image can be
				// paged.
				ArrayList<String> img = new ArrayList<String>();
				img.add(imageurl);
				CommonUtils.imageBrower(0, img, context);
				
			}
		});

	}
	/**
	 * Opens ImagePagerActivity with the URL list and the index of the image to show first.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		context.startActivity(intent);
	}
	/**
	 * 内部类 Holder
	 * 
	 * 
	 */
	private class ViewHolder {
		/**
		 * Child views of one row, looked up once and stored as that row's tag.
		 */
		private TextView tvAuthorName;
		private TextView tvCollegeName;
		private TextView tvCreateat;
		private TextView tvContent;
		/** 点赞相关 **/
		private ImageView imgPraised;
		private ImageView imgPraise;
		private RelativeLayout rlPraise;
		/** 评论相关 **/
		private RelativeLayout rlReply;
		private ImageView imgReply;
		/** 分享相关 **/
		private RelativeLayout rlShare;
		private ImageView imgShare;
		/** 图片内容 **/
		private ImageView imgPost;
		private RelativeLayout rlImgPost;
		public NineGridlayout ivMore;//超过1 张 图片
		public CustomImageView ivOne;//只有一张图片
		
		/** 活动文章相关 **/
		private LinearLayout rlIsEvent;
		private TextView tvEventname;
		private TextView tvEventDesc;
		private TextView tvPriseCount;
		private TextView tvReplyCount;
		private ImageView imgUserHead;

	}
}
