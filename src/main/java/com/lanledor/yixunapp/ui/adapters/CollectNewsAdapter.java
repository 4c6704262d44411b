/*
 * Binds collected posts to list rows, each showing the post's first picture, the author's head
 * image, the post text, its category and its creation time. getView reuses rows through a
 * ViewHolder kept as the view's tag. Because rows are recycled, both images are set on every call,
 * either by starting a load or by resetting the view to a bundled drawable. Post pictures and head
 * images use two separate option sets taken from the application.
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

public class CollectNewsAdapter extends YXBaseAdapter<PostModel.Post> {
    private Context context;
    private DisplayImageOptions UserHeadoptions;
    private DisplayImageOptions NewsIMGoptions;

    public CollectNewsAdapter(Context context, List<PostModel.Post> postList) {
        this.context = context;
        this.data = postList;
        UserHeadoptions = YXApplication.getUserIMGOptions();
        NewsIMGoptions = YXApplication.getNewsIMGOptions();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row resolves its child views once and tags itself with the holder; recycled rows
        // read the holder back instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_news_list_item, parent, false);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.collect_news_item_image);
            viewHolder.content = (TextView) convertView.findViewById(R.id.collect_news_item_content);
            viewHolder.category = (TextView) convertView.findViewById(R.id.collect_news_item_category);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.collect_news_item_time);
            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.collect_news_item_head_image);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PostModel.Post post = data.get(position);
        if(post.getImage() != null){
            ViewGroup.LayoutParams lp = viewHolder.image.getLayoutParams();
            // Only the first of any comma-separated URLs is loaded, as a thumbnail sized to the
            // image view's layout width and height.
            String url = CommonUtils.formatImgThumbUrl(post.getImage().split(",")[0], lp.width, lp.height);
            ImageLoader.getInstance()
                    .displayImage(url, viewHolder.image, NewsIMGoptions);
        } else {
            // A recycled row would still show the previous post's picture.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.pic_list_item_bg);
        }
        if(post.getAuthorHeadImg() != null){
            ViewGroup.LayoutParams lp = viewHolder.headImg.getLayoutParams();
            // Head images follow the same first-URL thumbnail step as post pictures but are loaded
            // with the user-image options.
            String url = CommonUtils.formatImgThumbUrl(post.getAuthorHeadImg().split(",")[0], lp.width, lp.height);
            ImageLoader.getInstance().displayImage(url, viewHolder.headImg, UserHeadoptions);
        } else {
            // A post with no head image URL shows the bundled default avatar.
            viewHolder.headImg.setImageResource(R.drawable.userhead_default);
        }

        viewHolder.content.setText(post.getContent());
        // Both labels use fixed Chinese prefixes. The creation time is turned from its stored
        // value into display text by LongToDataStr.
        viewHolder.category.setText(String.format("类别：%s",post.getCategoryName()));
        viewHolder.createTime.setText(String.format("时间：%s",CommonUtils.LongToDataStr(post.getCreatedAt())));

        return convertView;
    }

    /**
     * Child view references cached per row so that recycled rows avoid repeated lookups.
     */
    class ViewHolder {
        ImageView image;
        ImageView headImg;
        TextView content;
        TextView category;
        TextView createTime;
        ImageView imgUserHead;
        TextView userNickName;
        TextView userDes;
        ImageView imgChat;
    }
}
