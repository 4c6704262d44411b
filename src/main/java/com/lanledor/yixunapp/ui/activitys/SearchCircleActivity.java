/*
 * Finds people. onCreate fetches page one of recommended users and shows the first five in a
 * rolling banner, which sits as a header above the result list. The search button stores a trimmed
 * keyword and calls loadData(true), which replaces the list. When the last row becomes visible and
 * the list holds a non-zero multiple of PAGE_SIZE rows, loadData(false) requests the next page and
 * appends it. Both request paths share the isLoading flag and the footer's icon and text, which
 * getCallBack resets when a reply or error arrives.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.CircleTags;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.PersonAdapter;
import com.lanledor.yixunapp.ui.widget.refreshview.RollViewPagerUser;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCircleActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView pullToRefreshListView;// 下拉刷新listview控件
	private YXBaseAdapter adapter;// 适配器
	private ListView listView;

	// 搜索相关
	private EditText edtSerach;
	/**
	 * Keyword of the last search; paging requests reuse it, so later pages match the first one.
	 */
	private String searchContent;

	protected static final String TAG = "SearchCircleActivity";

	// 推荐的人的轮播数据
	private List<String> imageUrlList = new ArrayList<String>();// 图片地址
	private List<String> nameList = new ArrayList<String>();// 图片标题
	private List<String> desList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	private List<View> viewList = new ArrayList<View>();

	private RollViewPagerUser mViewPager;

	// 加载更多
	private boolean isLoading = false;

	private View foot_loading_icon;// 底部加载图标
	private TextView foot_loading_text;// 底部加载动态文本

	/**
	 * Rows per page; it is used both to compute the next page number and to judge whether a reply
	 * was the last page.
	 */
	private final int PAGE_SIZE = 10;// 每页默认的数目

	/**
	 * 图片轮播
	 */
	private View layout_roll_view;
	private LinearLayout dotLl;
	private TextView topNewsTitle;
	private LinearLayout mViewPagerLay;
	private ArrayList<View> dotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcircle);

		initTitleBar("查找伙伴", "");

		initView();

		initRecommdCircle();// 初始化推荐的人

		initListener();
	}

	/**
	 * 初始化推荐的人
	 */
	private void initRecommdCircle() {

		// Always asks for page 1; the banner is never paged.
		String url = YiXunAPI.GetRecommendPerson;
		Map<String, String> queryDParams = new HashMap<String, String>();
		queryDParams.put("page", "1");
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null,
				null, queryDParams, new YXObjectCallBack<String>() {

					@Override
					public void onError(int error, String msg) {
						requestError(error, msg);

					}

					@Override
					public void onSuccess(String result) {
						LogUtils.i(TAG, "获取推荐的人成功" + result);
						List<UserModel> data = gson.fromJson(result,
								new TypeToken<List<UserModel>>() {
								}.getType());
						initRecommdBanner(data);
					}
				});
	}

	/**
	 * Ends the refresh indicator, then copies at most the first five users into the URL, name and
	 * description lists. The banner is rebuilt only when data is non-null and non-empty.
	 */
	protected void initRecommdBanner(final List<UserModel> data) {
		pullToRefreshListView.onRefreshComplete();

		imageUrlList.clear();
		nameList.clear();
		desList.clear();
		for (int i = 0; data != null && i < data.size(); i++) {
			if (i < 5) {
				UserModel user = data.get(i);
				imageUrlList.add(user.getHeadimgurl());
				nameList.add(user.getNickName());
				desList.add(user.getDescriptions());
			}
		}
		/**
		 * 初始化轮播
		 */
		if (data != null && data.size() > 0) {
			// The dots are built first because the RollViewPagerUser created next takes dotList in
			// its constructor; there is one dot per copied user.
			initDot(imageUrlList.size());

			mViewPager = new RollViewPagerUser(SearchCircleActivity.this,
					dotList, R.drawable.dot_focus, R.drawable.dot_normal,
					new RollViewPagerUser.OnUserPagerClickCallback() {

						@Override
						public void onUserPagerClick(int position) {
							// The banner's lists hold data's first entries in the same order, so a
							// banner position indexes data directly.
							String userId = data.get(position).getId() + "";
							ActivityUtils.launchPersonalActivity(
									SearchCircleActivity.this, userId);
						}
					});

			mViewPager
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));

			// These casts hold because the fields are created as ArrayList.
			mViewPager.setUriList((ArrayList<String>) imageUrlList);
			mViewPager.setNameList((ArrayList<String>) nameList);
			mViewPager.setDesList((ArrayList<String>) desList);
			mViewPager.startRoll();

			// Clearing the container first keeps only one banner when this method runs again.
			mViewPagerLay.removeAllViews(); // 移除旧的轮播视图
			mViewPagerLay.addView(mViewPager);

			// Adds the banner layout as a list header only while the list reports fewer than two
			// header views.
			if (pullToRefreshListView.getRefreshableView().getHeaderViewsCount() < 2) {
				pullToRefreshListView.getRefreshableView().addHeaderView(
						layout_roll_view);// 添加第一条为头轮播
			}

			adapter.notifyDataSetChanged();
		}

	}

	private void initDot(int size) {

		// A fresh dotList is built on each call because it is handed to the banner created right
		// after. Each dot is 6 dp square, converted with dip2px, with 5 raw-pixel side margins,
		// and the first dot is drawn focused.
		dotList = new ArrayList<View>();
		// 设置底部小点
		dotLl.removeAllViews();
		for (int i = 0; i < size; i++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(this, 6),
					CommonUtils.dip2px(this, 6));
			params.setMargins(5, 0, 5, 0);
			View dot = new View(this);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focus);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			dot.setLayoutParams(params);
			dotLl.addView(dot);
			dotList.add(dot);
		}

	}

	/**
	 * 圈子分类
	 */
	private void initGVCircleCategory(List<CircleTags.CircleTag> data) {
	}

	protected void initView() {
		edtSerach = (EditText) findViewById(R.id.edt_search);
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);

		/**
		 * 下拉刷新
		 */
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_event);
		// With mode DISABLED the list can't be pulled, so the refresh listener set in initListener
		// only labels the view.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullToRefreshListView.getRefreshableView();
		// 创建adapter
		adapter = new PersonAdapter(this, new ArrayList<UserModel>());
		// 添加加载更多 listview footer
		View footer_view = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view
				.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_text);

		listView.addFooterView(footer_view);
		listView.setAdapter(adapter);

		/**
		 * 图片翻页
		 */

		// 获取轮播视图
		layout_roll_view = View.inflate(this, R.layout.layout_users_roll_view,
				null);

		dotLl = (LinearLayout) layout_roll_view.findViewById(R.id.dots_ll);
		topNewsTitle = (TextView) layout_roll_view
				.findViewById(R.id.top_news_title);
		mViewPagerLay = (LinearLayout) layout_roll_view
				.findViewById(R.id.top_news_viewpager);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Holds the last page parsed from a search reply; each onSuccess overwrites it.
	 */
	List data = null;

	/**
	 * 加载数据
	 * 
	 * @param isRefresh
	 *            是否是刷新
	 */
	private void loadData(final boolean isRefresh) {
		HttpUtils mHttpUtils = new HttpUtils();

		// Set before the request is sent, so the last-item listener won't start a second request
		// until a callback clears the flag.
		isLoading = true;

		Map<String, String> queryDParams = new HashMap<String, String>();
		String url = YiXunAPI.SearchPerson;
		queryDParams.put("key", searchContent);
		// A refresh always asks for page 1; otherwise the page follows from the rows already held:
		// with 20 users loaded, 20 / 10 + 1 asks for page 3.
		queryDParams.put("page", (isRefresh ? 1 : (adapter.getCount() / PAGE_SIZE + 1))
				+ "");
		if (!isRefresh) {
			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText("加载中...");
		}

		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null,
				null, queryDParams, getCallBack(isRefresh));
	}

	/**
	 * Builds the callback for one request; isRefresh is captured so the reply knows whether to
	 * replace or append rows and which indicator to end.
	 */
	private YXObjectCallBack getCallBack(final boolean isRefresh) {
		return new YXObjectCallBack<String>() {

			@Override
			public void onError(int error, String msg) {
				// Cleared first on either outcome so paging can resume.
				isLoading = false;
				if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
				} else {
					foot_loading_icon.setVisibility(View.GONE);
					foot_loading_text.setText("加载更多");
				}
				requestError(error, msg);
			}

			@Override
			public void onSuccess(String result) {
				isLoading = false;

				data = gson.fromJson(result,
						new TypeToken<List<UserModel>>() {
						}.getType());
				// A null parse result, as for no rows, leaves the list as it is; the footer
				// spinner still stops.
				if (data != null) {
					if (isRefresh) {
						// 刷新出结果之后，需要调用刷新关闭
						pullToRefreshListView.onRefreshComplete();
						// A refresh replaces the list with the new page; a load-more appends to
						// the adapter's own list.
						adapter.setData(data);
					} else {
						adapter.getData().addAll(data);
					}
					adapter.notifyDataSetChanged();
					if (!isRefresh) {
						foot_loading_icon.setVisibility(View.GONE);
						// A short page means there are no more rows: a load-more reply with 4
						// users shows "已加载全部", while one with 10 keeps "加载更多".
						if (data.size() < PAGE_SIZE) {
							foot_loading_text.setText("已加载全部");
						} else {
							foot_loading_text.setText("加载更多");
						}
					} else {
						// After a new search the footer text changes only on a full page; a short
						// first page leaves whatever text was already showing.
						if (data.size() == PAGE_SIZE) {
							foot_loading_text.setText("加载更多");
						}
					}
				} else if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
				} else {
					foot_loading_icon.setVisibility(View.GONE);
					foot_loading_text.setText("已加载全部");
				}

			}
		};
	}

	private void initListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only updates the last-updated label; no data is fetched here.
						String label = DateUtils.formatDateTime(
								SearchCircleActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions come from the wrapping adapter, so they also count header and footer
				// views. Those views return null items and open nothing.
				UserModel user = (UserModel) parent.getAdapter().getItem(
						position);
				if (user == null)
					return;
				String userId = user.getId() + "";
				ActivityUtils.launchPersonalActivity(SearchCircleActivity.this,
						userId);
			}
		});

		pullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// 只有当前已加载的数据正好填满整页时才加载下一页
						if ((adapter.getCount() % PAGE_SIZE) == 0
								&& adapter.getCount() > 0) {
							// The isLoading check keeps a second request from starting while one
							// is pending. With 23 rows the modulo check above already stops
							// further loads.
							if (!isLoading)
								loadData(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_search:

			// The keyword is trimmed, so input of only spaces counts as empty and shows the prompt
			// instead of searching.
			searchContent = edtSerach.getText().toString().trim();
			if (TextUtils.isEmpty(searchContent)) {
				CommonUtils.Toast(SearchCircleActivity.this, "请您输入关键字进行查询");
				return;
			}
			loadData(true);

			// The keyboard is closed right after the request is sent; the reply arrives later
			// through getCallBack.
			CommonUtils.closeInputKeyboard(SearchCircleActivity.this);
			break;

		default:
			break;
		}
	}

}
