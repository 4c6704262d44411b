/*
 * Shows a pull-to-refresh, paged list of events for one category (or for all events when no
 * category id is passed), with a rolling banner added as a list header. onCreateView builds the
 * views, wires the listeners, then starts three independent loads: banner images, the first event
 * page, and the category tags, which are stored in SharedPreferences. When the network check
 * returns 0, the list comes from the page-1 JSON cached by the last successful refresh. Further
 * pages are requested from the adapter's current item count, and the shared isLoading flag stops a
 * second load-more while one is in flight. Tapping a banner either fetches event detail and opens
 * CommonWebActivity with share data, or opens the banner URL directly.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.BannerModel;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.model.EventTags;
import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.CommonWebActivity;
import com.lanledor.yixunapp.ui.adapters.EventListAdapter;
import com.lanledor.yixunapp.ui.widget.refreshview.RollViewPager;
import com.lanledor.yixunapp.utils.ActivityTypeUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventTabFragment extends BaseFragment {
	private static final String TAG = "EventTabFragment";
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * Page number of the last list request, kept as a string because it goes straight into the
	 * query map; after the request is sent it is only read for logging.
	 */
	private String currPage = "1";

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private View footer_view;
	private View foot_loading_icon;
	private TextView foot_loading_text;
	private YXBaseAdapter adapter;

	/**
	 * Rebuilt from each banner response; it is handed to RollViewPager through a cast to
	 * ArrayList, which holds because the field is created as an ArrayList.
	 */
	private List<String> imageUrlList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	private List<EventModel.Event> eventList;
	private List<View> viewList = new ArrayList<View>();

	private View layout_roll_view;
	private TextView topNewsTitle;
	private LinearLayout mViewPagerLay;
	private RollViewPager mViewPager;
	private LinearLayout dotLl;
	/**
	 * Replaced by initDot on each banner response before the new RollViewPager is built, because
	 * the pager's constructor takes this list.
	 */
	private ArrayList<View> dotList;

	/**
	 * Last category-tag JSON, read from preferences and overwritten by a successful network
	 * response.
	 */
	private String resultFrom;

	private boolean isLoading = false;// 是否正在加载更多
	/**
	 * Used for two things: choosing the next page number and judging whether the last page was
	 * full, so both depend on the server returning exactly this many items per full page.
	 */
	private int PAGE_SIZE = 10;// 20 on a category page, as the category list is paged

	/**
	 * Stays 0 when there are no arguments; a nonzero id adds a categoryId parameter, and the id
	 * also forms part of the list cache key.
	 */
	private int mTitleID;

	public static EventTabFragment newInstance() {
		return new EventTabFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A category page of EventFragment carries its tag id; the hot list has none (0).
		if (getArguments() != null) {
			// getInt returns 0 when the key is absent, which brings back the no-category
			// behaviour.
			mTitleID = getArguments().getInt("titleID");
			PAGE_SIZE = 20;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_tab, container,
				false);
		// Must run before processData, because the offline branch there calls adapter.setData
		// straight away and the network callbacks use the list views.
		initViews(view);
		initListener();
		initBannerData();
		processData(); // 将处理并适配服务端的数据
		loadCatrgory();// 将活动分类标签弄到缓存，给导航栏的活动进入界面使用
		return view;
	}

	/**
	 * 将活动分类标签弄到缓存，给导航栏的活动进入界面使用
	 */
	private void loadCatrgory() {
		if (getActivity() == null) {
			return;
		}
		// The API path doubles as the preferences key for the raw tag JSON.
		final String key = YiXunAPI.GetActivityCategoryTagList;
		resultFrom = SharePrefUtil.getString(getActivity(), key, null);

		// Offline branch: rebuilds the id-to-name entries from the cached JSON, so a tag with id 3
		// is saved under the key "3" with its name as the value.
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			if (!TextUtils.isEmpty(resultFrom)) {
				List<EventTags.EventTag> list = gson.fromJson(resultFrom,
						new TypeToken<List<EventTags.EventTag>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						SharePrefUtil.saveString(getActivity(), String
								.valueOf(list.get(i).getId()), list.get(i)
								.getName());
					}
				}
			}

		} else {
			YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET,
					key, null, null, null, new YXObjectCallBack<String>() {

						@Override
						public void onSuccess(String result) {
							if (getActivity() == null) {
								return;
							}
							// A literal "null" body is treated the same as an empty one.
							if ("null".equals(result)
									|| TextUtils.isEmpty(result)) {
								LogUtils.e(TAG, "小伙伴，你的网络不给力噢");
								CommonUtils.Toast(getActivity(),
										"onSuccess()--->>>result is Null");
								return;
							} else {

								// The raw JSON is stored first, so the offline branch can rebuild
								// the per-id entries on a later start.
								SharePrefUtil.saveString(getActivity(), key,
										result);
								resultFrom = result;
								LogUtils.i(TAG, "保存活动导航栏标签成功");

								List<EventTags.EventTag> list = gson.fromJson(
										result,
										new TypeToken<List<EventTags.EventTag>>() {
										}.getType());
								for (int i = 0; i < list.size(); i++) {
									SharePrefUtil
											.saveString(getActivity(),
													String.valueOf(list.get(i)
															.getId()), list.get(
															i).getName());
								}
							}
						}

						@Override
						public void onError(int error, String msg) {
							requestError(error, msg);
						}
					});
		}
	}

	/**
	 * 获取广告页面的相关数据
	 */
	private void initBannerData() {

		final String url = YiXunAPI.GetBanner;
		Map<String, String> queryDParams = new HashMap<String, String>();
		// Uses the no-argument getCallBack overload, which handles banners; the list requests use
		// getCallBack(boolean).
		YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url,
				null, null, queryDParams, getCallBack());
	}

	private YXObjectCallBack<String> getCallBack() {
		return new YXObjectCallBack<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				if ("null".equals(result) || TextUtils.isEmpty(result)) {
					LogUtils.e(TAG, "小伙伴，你的网络不给力噢");
					CommonUtils.Toast(getActivity(),
							"onSuccess()--->>>result is Null");
					return;
				}
				// A banner response also ends the pull-to-refresh indicator.
				pullToRefreshListView.onRefreshComplete();
				final List<BannerModel> dataBanner = gson.fromJson(result,
						new TypeToken<List<BannerModel>>() {
						}.getType());

				// The fields outlive the view, so both lists are cleared to stop a recreated view
				// from appending to earlier URLs.
				imageUrlList.clear();
				titleList.clear();
				for (BannerModel news : dataBanner) {
					imageUrlList.add(news.getImage());
					titleList.add(news.getTitle());
				}

				if (dataBanner != null && dataBanner.size() > 0) {

					initDot(dataBanner.size());

					if (getActivity() != null) {
						mViewPager = new RollViewPager(getActivity(), dotList,
								R.drawable.dot_focus, R.drawable.dot_normal,
								new RollViewPager.OnPagerClickCallback() {
									// 轮播条点击事件
									@Override
									public void onPagerClick(int position) {

										BannerModel news = dataBanner
												.get(position);
										String urlTemp = news.getRedirectUrl();
										if (TextUtils.isEmpty(urlTemp)) {

										} else {
											// For these path segments the final segment is read as
											// an event id. For example, ".../getActivity/42" gives
											// index just past the last slash and eventID "42". The
											// index < length test skips a URL ending in "/", which
											// would give an empty id.
											if (urlTemp.contains("/getVoteActivity")
													|| urlTemp
															.contains("/getHostLotteryActivity")
													|| urlTemp
															.contains("/getSelfLotteryActivity")
													|| urlTemp
															.contains("/getPosts")
													|| urlTemp
															.contains("/getActivity")
													|| urlTemp
															.contains("/getPerson")) {

												int index = urlTemp
														.lastIndexOf("/") + 1;
												if (index < urlTemp.length()
														&& index != -1) {
													String eventID = urlTemp
															.substring(index);
													bannerRequestEventDetailData(
															eventID,
															news.getTitle(),
															urlTemp);
												}
											} else {
												// Any other URL opens as a plain web page titled
												// with the banner title.
												Intent intent = new Intent(
														getActivity(),
														CommonWebActivity.class);
												intent.putExtra("title",
														news.getTitle());
												intent.putExtra("url", urlTemp);
												startActivity(intent);
											}
										}
									}
								});

						mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						mViewPager.setUriList((ArrayList<String>) imageUrlList);
						mViewPager.startRoll();

						// Empties the container and detaches the new pager from any parent before
						// adding it, because a view with a parent cannot be added again.
						mViewPagerLay.removeAllViews();
						ViewGroup vg = (ViewGroup) mViewPager.getParent();
						if (vg != null) {
							vg.removeAllViews();
						}
						mViewPagerLay.addView(mViewPager);
						// The header is added only while the list has fewer than two headers, so
						// later banner responses don't stack another copy.
						if (pullToRefreshListView
								.getRefreshableView().getHeaderViewsCount() < 2) {
							pullToRefreshListView
									.getRefreshableView()
									.addHeaderView(layout_roll_view);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(int error, String msg) {
				pullToRefreshListView.onRefreshComplete();
				requestError(error, msg);
			}
		};
	}

	/**
	 * 根据图片数量加载轮播点
	 * 
	 * @param size
	 */
	private void initDot(int size) {
		// Example: three banners give three dots, 6dp square, with the first set to dot_focus. The
		// side margins are 5 raw pixels, not dp.
		dotList = new ArrayList<View>();
		dotLl.removeAllViews();
		if (getActivity() == null) {
			return;
		}
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(getActivity(), 6), CommonUtils.dip2px(
							getActivity(), 6));
			params.setMargins(5, 0, 5, 0);
			View v = new View(getActivity());
			if (i == 0) {
				v.setBackgroundResource(R.drawable.dot_focus);
			} else {
				v.setBackgroundResource(R.drawable.dot_normal);
			}
			v.setLayoutParams(params);
			dotLl.addView(v);
			dotList.add(v);
		}
	}

	private void processData() {

		// Offline: shows the page-1 JSON that the last refresh cached under GetEventsList plus the
		// category id, so each category keeps its own cache; online it does a full refresh.
		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			String result = SharePrefUtil.getString(getActivity(),
					YiXunAPI.GetEventsList + mTitleID, null);
			if (!TextUtils.isEmpty(result)) {
				List<EventModel.Event> list = gson.fromJson(result,
						new TypeToken<List<EventModel.Event>>() {
						}.getType());
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				return;
			} else {
				CommonUtils.Toast(getActivity(), "小伙伴，请检查一下您的网络");
				return;
			}
		} else {
			loadData(true);
		}
	}

	private void initListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						loadData(true);
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EventModel.Event e = (EventModel.Event) parent.getAdapter()
						.getItem(position);
				// parent.getAdapter() is the list's wrapping adapter, so position counts header
				// rows; an item that comes back null is passed on with a null id.
				String s = (e == null) ? null : ("" + e.getId());
				if (EventTabFragment.this.getActivity() != null) {
					ActivityTypeUtils.switchActivity(
							EventTabFragment.this.getActivity(), s, e);
				}
			}
		});

		// 设置滚动到最后一条item监听
		pullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// A count divisible by PAGE_SIZE means the last page was full. With
						// PAGE_SIZE 10, 20 items loads page 3, while 25 items stops. An empty list
						// (count 0) also passes and requests page 1.
						if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading) {// 设置isLoading是为了防止快速浏览时数据加载混乱
							loadData(false);
						}
					}
				});
	}

	private void loadData(boolean isRefresh) {

		if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
			CommonUtils.Toast(getActivity(), "小伙伴，请检查一下您的网络");
			// No request is sent offline, so the refresh indicator is closed after 300 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 300);
			return;
		} else {
			// Set before the request; every callback path clears it again so that paging can
			// resume.
			isLoading = true;

			final String url = YiXunAPI.GetEventsList;
			Map<String, String> queryDParams = new HashMap<String, String>();
			// Example: with 20 items and PAGE_SIZE 10 this gives "3"; a refresh always asks for
			// "1".
			currPage = isRefresh ? "1" : (adapter.getCount() / PAGE_SIZE + 1)
					+ "";
			queryDParams.put("page", currPage);
			if (mTitleID != 0) {
				queryDParams.put("categoryId", "" + mTitleID);
			}
			if (!isRefresh) {
				// footer_view is added only while the list reports exactly one footer, so repeated
				// load-more calls don't add it twice.
				if (listView.getFooterViewsCount() == 1) {
					listView.addFooterView(footer_view);
				}
				foot_loading_icon.setVisibility(View.VISIBLE);
				foot_loading_text.setText("加载中...");
			}

			// The callback captures isRefresh, so it knows whether to replace or append and which
			// loading indicator to reset.
			YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET,
					url, null, null, queryDParams, getCallBack(isRefresh));
		}
	}

	private YXObjectCallBack<String> getCallBack(final boolean isRefresh) {
		return new YXObjectCallBack<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				if (getActivity() == null) {
					return;
				}
				if ("null".equals(result) || TextUtils.isEmpty(result)) {
					LogUtils.e(TAG, "小伙伴，你的网络不给力噢");
					CommonUtils.Toast(getActivity(),
							"onSuccess()--->>>result is Null");
					isLoading = false;
					if (isRefresh) {
						pullToRefreshListView.onRefreshComplete();
					} else {
						foot_loading_icon.setVisibility(View.GONE);
						foot_loading_text.setText("加载更多");
					}
					return;
				}
				// isLoading is cleared here, in the empty case above and in onError so the
				// last-item listener can page again.
				isLoading = false;
				LogUtils.i(TAG, "当前活动加载页数的是 ： " + currPage);
				List<EventModel.Event> list = gson.fromJson(result,
						new TypeToken<List<EventModel.Event>>() {
						}.getType());
				if (list == null) {
					LogUtils.d(TAG, "没有数据");
					return;
				}
				// A refresh caches the raw JSON under the same key processData reads when offline,
				// and replaces the adapter data; a load-more appends to the adapter's existing
				// list.
				if (isRefresh) {

					SharePrefUtil
							.saveString(getActivity(), YiXunAPI.GetEventsList
									+ mTitleID, result);

					pullToRefreshListView.onRefreshComplete();
					adapter.setData(list);
				} else {
					adapter.getData().addAll(list);
				}
				adapter.notifyDataSetChanged();
				if (!isRefresh) {
					foot_loading_icon.setVisibility(View.GONE);
					// A short page means nothing is left. For example, with PAGE_SIZE 20 a page of
					// 7 items shows "已加载全部", and the last-item listener also stops because the
					// count is no longer divisible by 20.
					if (list.size() < PAGE_SIZE) {
						foot_loading_text.setText("已加载全部");
					} else {
						foot_loading_text.setText("加载更多");
					}
				} else {
					// After a refresh the footer text changes only for a full page; the footer
					// itself is attached only by a load-more.
					if (list.size() == PAGE_SIZE) {
						foot_loading_text.setText("加载更多");
					}
				}
			}

			@Override
			public void onError(int error, String msg) {
				isLoading = false;
				if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
				} else {
					foot_loading_icon.setVisibility(View.GONE);
					foot_loading_text.setText("加载更多");
				}
				requestError(error, msg);
			}
		};
	}

	private void initViews(View view) {

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list_event);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setDividerHeight(5);
		// Starts with an empty list; setData replaces it and load-more grows it through getData().
		adapter = new EventListAdapter(getActivity(), new ArrayList());

		// 添加listview底部加载更多控件
		footer_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view
				.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_text);

		// 设置适配器前先添加底部控件，之后才能再动态添加
		listView.addFooterView(footer_view);
		listView.setAdapter(adapter);
		// Until loadData(false) attaches the footer again, the list shows no footer.
		listView.removeFooterView(footer_view);

		// Inflated without a parent; it is attached as a list header only after a non-empty banner
		// response.
		layout_roll_view = View.inflate(getActivity(),
				R.layout.layout_roll_view, null);

		dotLl = (LinearLayout) layout_roll_view.findViewById(R.id.dots_ll);
		topNewsTitle = (TextView) layout_roll_view
				.findViewById(R.id.top_news_title);
		mViewPagerLay = (LinearLayout) layout_roll_view
				.findViewById(R.id.top_news_viewpager);
		mViewPagerLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/**
	 * 接受广告条点击的url，如果为活动跳转到活动详情界面
	 * 
	 */

	private void bannerRequestEventDetailData(final String eventID,
			final String title, final String url) {
		final String url_ = YiXunAPI.GetEventsDetail;
		Map<String, String> queryDParams = new HashMap<String, String>();
		// Uses the id cut from the banner URL.
		queryDParams.put("id", eventID);

		YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url_,
				null, null, queryDParams, new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						// A null result still opens the page, using the id from the URL and no
						// share data.
						if (result == null) {
							CommonUtils.Toast(getActivity(), "小伙伴，你的网络不给力噢");
							LogUtils.e(TAG, "onSuccess()--->>>result is Null");
							bannerEvnetDetailIntent(null, eventID, title, url);
						} else {
							EventDetailModel e = gson
									.fromJson(
											result,
											new TypeToken<EventDetailModel>() {
											}.getType());
							bannerEvnetDetailIntent(e, eventID, title, url);
						}
					}

					@Override
					public void onError(int error, String msg) {

					}
				});

	}

	public void bannerEvnetDetailIntent(EventDetailModel e, String eventID,
			String title, String url) {
		Intent intent = new Intent(getActivity(), CommonWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Prefers the id from the detail response and falls back to the one parsed from the banner
		// URL.
		intent.putExtra("id", e != null ? String.valueOf(e.getId()) : eventID);
		intent.putExtra("isActive", "true");
		intent.putExtra("type", "2");
		if (e != null) {
			ShareModel shareModel = new ShareModel();
			shareModel.setTitle(e.getName());

			shareModel.setContent(e.getContent());
			// The share link is SHAREEVENT followed by the event id.
			shareModel.setUrl(YiXunAPI.SHAREEVENT + e.getId());

			String imageUrl = e.getImage();
			if (!TextUtils.isEmpty(imageUrl)) {// 图片url不为空时，取第一张图片
				// For example, "a.jpg,b.jpg" becomes "a.jpg"; a value without a comma is kept
				// whole.
				int index = imageUrl.indexOf(",");
				if (index != -1) {
					imageUrl = imageUrl.substring(0, index);
				}
			}
			shareModel.setImgUrl(imageUrl);

			Bundle bundle = new Bundle();
			// Share data is attached only when the detail response was parsed.
			bundle.putSerializable("shareModel", shareModel);
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
