/*
 * Binds PostModel.Post items to collect_news_list_item rows, reusing view holders stored in each
 * row's tag. Each row shows the post image, author head image, content, category and creation
 * time. For both images it takes the first comma-separated URL and passes it to
 * CommonUtils.formatImgThumbUrl with the image view's layout width and height. The display options
 * for both images are read once, in the constructor.
 */
package com.lanledor.yixunapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新闻 ListView 的 items 的适配器
 */
public class MineNewsAdapter extends YXBaseAdapter<PostModel.Post> {
	
	/**
	 * Fetched once in the constructor and reused for every row.
	 */
	private DisplayImageOptions NewsIMGoptions;
	private DisplayImageOptions UserHeadoptions;
	private Context context;

	public MineNewsAdapter(Context context, List<PostModel.Post> postList) {
		this.context = context;
		data = postList;
		UserHeadoptions = YXApplication.getUserIMGOptions();
		NewsIMGoptions = YXApplication.getNewsIMGOptions();
	}
	@Override
	public int getCount() {
		// Unlike the other list adapters, there is no null check: the list passed in must be
		// non-null.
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			 // Inflating with the parent, without attaching, keeps the layout params from the XML.
			 // The thumbnail size below reads those params.
			 convertView = LayoutInflater.from(context).inflate(R.layout.collect_news_list_item, parent,false);
			 viewHolder.image = (ImageView) convertView.findViewById(R.id.collect_news_item_image);
			 viewHolder.content = (TextView) convertView.findViewById(R.id.collect_news_item_content);
			 viewHolder.category = (TextView) convertView.findViewById(R.id.collect_news_item_category);
			 viewHolder.createTime = (TextView) convertView.findViewById(R.id.collect_news_item_time);
			 viewHolder.headImg = (ImageView) convertView.findViewById(R.id.collect_news_item_head_image);
			 convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
    
        PostModel.Post post = data.get(position);
        // Only the first of the comma-separated URLs is loaded. When getImage is null, the image
        // view is reset, or a recycled row would still show the previous post's picture.
        if(post.getImage() != null){
        	// These are layout params, not measured sizes: match_parent or wrap_content in the XML
        	// arrive here as -1 or -2, not pixels.
        	ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
        	String url = CommonUtils.formatImgThumbUrl(post.getImage().split(",")[0],lp.width,lp.height);
        	ImageLoader.getInstance().displayImage(url, viewHolder.image, NewsIMGoptions);
        }else{
        	ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
        	viewHolder.image.setImageResource(R.drawable.pic_list_item_bg);
        }
        if(post.getAuthorHeadImg() != null){
        	ViewGroup.LayoutParams lp = viewHolder.headImg.getLayoutParams();
        	String url = CommonUtils.formatImgThumbUrl(post.getAuthorHeadImg().split(",")[0],lp.width,lp.height);
        	ImageLoader.getInstance().displayImage(url, viewHolder.headImg, UserHeadoptions);
        }else{
        	// Like the post image, a missing head image is reset, here to the default avatar.
        	viewHolder.headImg.setImageResource(R.drawable.userhead_default);
        }
        viewHolder.content.setText(post.getContent());
        // Example: a category name X is shown as "类别：X".
        viewHolder.category.setText(String.format("类别：%s", post.getCategoryName()));
        // The creation time is converted by LongToDataStr and prefixed with "时间：".
        viewHolder.createTime.setText(String.format("时间：%s",CommonUtils.LongToDataStr(post.getCreatedAt())));
       return convertView;
	}

	 class ViewHolder{
	   ImageView image;
	   TextView content;
	   TextView category;
	   TextView createTime;
	   ImageView headImg;
   }
}
