/*
 * Shows the signed-in user's photos in a list split into sections by title rows, fetched from the
 * server in pages of PAGE_SIZE. The first page loads in onCreate; later pages load when scrolling
 * stops on the last row and the photo count is a whole number of pages. The isLoading flag keeps a
 * second request from starting while one is running. The adapter is created only by the first
 * successful load, and both scroll callbacks read it. A floating header follows the title of the
 * first visible row and is pushed up as the next title row reaches it.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.model.PhotoListItemBean;
import com.lanledor.yixunapp.model.PhotoModel;
import com.lanledor.yixunapp.netmanager.YXError;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.PhotoListAdapter;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相册
 */
public class UserPhotosActivity extends BaseActivity {
	
	private final String TAG = UserPhotosActivity.class.getSimpleName();
	private View startLine;
	private View titleGroupView;
	private TextView titleView;
	private ListView listView;
	private View foot_loading_icon;
	private TextView foot_loading_text;
	/**
	 * Set in loadData and cleared in both callback branches, so at most one page request runs at a
	 * time.
	 */
	private boolean isLoading = false;
	private PhotoListAdapter adapter;
	/**
	 * A full page from the server holds this many photos. It drives the next page number and
	 * whether more pages remain.
	 */
	private final int PAGE_SIZE = 40;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photos_view);
		initTitleBar();
		initView();
		initListener();
		loadData(true);
	}

	// 初始化标题
	private void initTitleBar() {
		findViewById(R.id.tv_back_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	// 初始化界面
	private void initView() {
		listView = (ListView) findViewById(R.id.pull_photo_list);
		// Inflated against the list with attach set to false, so the footer gets list layout
		// params without being added twice.
		View footer_view = LayoutInflater.from(this).inflate(R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
		// The footer is added here, before the adapter is set in the first successful load,
		// because older platform versions require addFooterView before setAdapter.
		listView.addFooterView(footer_view);
		
		titleGroupView = findViewById(R.id.photo_title_view);
		// Stays hidden until onScroll first runs with data.
		titleGroupView.setVisibility(View.GONE);
		startLine = findViewById(R.id.photo_list_title_start_line);
		titleView = (TextView) findViewById(R.id.photo_list_title);
	}

	private void initListener() {

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态
					// getCount includes the footer row, so this is true when the footer itself is
					// in view.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// Photos are counted, not rows (which hold date titles too). With 80 photos
						// another page is requested; with 73 the last page was short, so scrolling
						// to the end loads nothing more.
						if (adapter.getData().size() % PAGE_SIZE == 0) {
							if (!isLoading) {
								// 最后一个item了
								loadData(false);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// onScroll can fire before the first response arrives, while adapter is still
				// null.
				if (adapter == null || adapter.getCount() == 0) {
					return;
				}

				// 获取定义的title和第一个可见的view的title
				PhotoListItemBean titleInfo = (PhotoListItemBean) titleView.getTag();
				PhotoListItemBean firstVisibleItemInfo = (PhotoListItemBean) adapter.getItem(firstVisibleItem);

				// 如果不一样，则显示
				float y = view.getY();
				// The header's tag holds the row it is showing. Header text changes only when the
				// first visible row's title differs from it, which means scrolling into another
				// section.
				if (titleInfo == null || !titleInfo.getTitle().equals(firstVisibleItemInfo.getTitle())) {
					titleView.setText(firstVisibleItemInfo.getTitle());
					titleView.setTag(firstVisibleItemInfo);

					String firstTitle = ((PhotoListItemBean) adapter.getItem(0)).getTitle();
					// The divider line is hidden while the first section is at the top.
					startLine.setVisibility(firstVisibleItemInfo.getTitle().equals(firstTitle) ? View.INVISIBLE : View.VISIBLE);
				}
				PhotoListItemBean nextItem = (PhotoListItemBean) adapter.getItem(firstVisibleItem + 1);
				// When the row after the first visible one is a title, that title pushes the
				// header up. For a header 40 px high and a first row whose bottom is at 25, y
				// becomes -15 and the header is shifted up by 15 px.
				if (nextItem.getType() == PhotoListAdapter.PhotoItemType.TYPE_TITLE.getValue()) {
					View firstView = view.getChildAt(0);
					// getChildAt can return null before the list has laid out its children.
					if (firstView == null){
						return;
					}
					int bottom = firstView.getBottom();
					if (bottom < titleView.getHeight()) {
						y = bottom - titleView.getHeight();// 下一个标题把当前标题顶上去
					}
				}
				// 向上移动的效果
				titleGroupView.setY(y);
				if (!titleGroupView.isShown()){
					titleGroupView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * A refresh loads page 1 and replaces the data. Otherwise the next page is appended and the
	 * footer shows a spinner.
	 */
	private void loadData(final boolean isRefresh) {
		isLoading = true;

		Map<String, String> queryDParams = new HashMap<>(); 
		String url = YiXunAPI.GetUserPhotos;
		queryDParams.put("id", UserManagerUtil.getUserID(this) + "");

		int pageIndex = 1;
		if(!isRefresh){
			// Pages are 1-based. With 80 photos loaded, 80 / 40 + 1 = 3.
			pageIndex = adapter.getData().size() / PAGE_SIZE + 1;
		}
		queryDParams.put("page", pageIndex + "");

		if(!isRefresh){
			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText( "加载中...");
		}

		YXManager.getInstance(this).sendRequest(
				HttpRequest.HttpMethod.GET,
				url,
				null,
				null,
				queryDParams,
				getCallBack(isRefresh));

	}

	/**
	 * The returned callback keeps isRefresh, so the response is either put in place of the data or
	 * added to it, matching the request.
	 */
	private YXObjectCallBack getCallBack(final boolean isRefresh) {
		return new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				// Parses the response as a JSON array of photos.
				List<PhotoModel.Photo> photolList = gson.fromJson(result, new TypeToken<List<PhotoModel.Photo>>() {}.getType());
				// A null answer, as for no photos, is an empty page.
				if (photolList == null) photolList = new ArrayList<PhotoModel.Photo>();

				isLoading = false;
				if(isRefresh){
					// The adapter is created on the first refresh and only has its data replaced
					// on later ones.
					if(adapter == null){
						adapter = new PhotoListAdapter(UserPhotosActivity.this, photolList);
						listView.setAdapter(adapter);
					}else{
						adapter.setData(photolList);
					}
				}else{
					// The new page is added to the adapter's own photo list.
					adapter.getData().addAll(photolList);
					// The rows are built from the photos only in setData.
					adapter.setData(adapter.getData());
				}
				adapter.notifyDataSetChanged();

				// After a load-more, a page shorter than PAGE_SIZE means everything is loaded.
				// After a refresh, the footer text is changed only when the page is full;
				// otherwise it keeps the text it had.
				if(!isRefresh){
					foot_loading_icon.setVisibility(View.GONE);
					if(photolList.size() < PAGE_SIZE){
						foot_loading_text.setText("已加载全部");
					}else{
						foot_loading_text.setText("加载更多");
					}

				}else if(photolList.size() >= PAGE_SIZE) {
					foot_loading_text.setText("加载更多");
				}
			}

			@Override
			public void onError(int error, String msg) {
				// Clearing the flag lets a later scroll to the end retry the same page.
				isLoading = false;

				if(!isRefresh){
					foot_loading_icon.setVisibility(View.GONE);
					foot_loading_text.setText("加载更多");
				}

				// Codes other than these three produce no message.
				switch (error) {
				case YXError.ERROR_SERVER:
					Log.d(TAG, "服务器异常");
					CommonUtils.Toast(UserPhotosActivity.this, "服务器异常");
					break;
				case YXError.ERROR_CLIENT_NET:
					Log.d(TAG, "客户端网络异常");
					CommonUtils.Toast(UserPhotosActivity.this,"客户端网络异常");
					break;
				case YXError.ERROR_NO_NET:
					CommonUtils.Toast(UserPhotosActivity.this, msg);
					break;
				}
			}
		};
	}
	
}
