/*
 * Shows a paged list of users who joined an event or topic, in a pull-to-refresh list. The intent
 * supplies a JoinedUsersType and an id. loadData picks the endpoint from the type, works out the
 * page number and sends a GET request. getCallBack parses the reply as a list of AttenedUserModel
 * and either replaces or appends the adapter data, then updates the footer text. A refresh comes
 * from the pull gesture; further pages come from onLoadMore or from scrolling to the bottom while
 * the item count is a multiple of PAGE_SIZE.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.AttenedUserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.AttenedUserAdapter;
import com.lanledor.yixunapp.ui.widget.swipepulltorefresh.PullToRefreshSwipeMenuListView;
import com.lanledor.yixunapp.ui.widget.swipepulltorefresh.RefreshTime;
import com.lanledor.yixunapp.ui.widget.swipepulltorefresh.SwipeMenu;
import com.lanledor.yixunapp.ui.widget.swipepulltorefresh.SwipeMenuCreator;
import com.lanledor.yixunapp.ui.widget.swipepulltorefresh.SwipeMenuItem;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: JoinedUsersActivity 
* @Description: 活动报名列表
*/
public class JoinedUsersActivity extends BaseActivity {
	
	/**
	 * Intent extra key for the JoinedUsersType; the target id travels in the "id" extra.
	 */
	public static final String MyJoinedUsersType = "joineduser_type";
	
	private PullToRefreshSwipeMenuListView pullToRefreshListView;
	private ListView listView;
	private YXBaseAdapter adapter;
	private JoinedUsersType type;
	private String id;
	
	/**
	 * Set for the time a request is in flight; only the scroll listener checks it before starting
	 * another load.
	 */
	private boolean isLoading = false;
	/**
	 * Page size the server is expected to return; it is used both to compute page numbers and to
	 * tell when the last page has arrived.
	 */
	private final int PAGE_SIZE = 10;

	/**
	 * Holds the most recently parsed page, not the whole list.
	 */
	List data = null;

	private View foot_loading_icon;
	private TextView foot_loading_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attend_person);
		// Must be supplied, because loadData switches on it to choose the endpoint.
		type = (JoinedUsersType) getIntent().getSerializableExtra(MyJoinedUsersType);
		id = getIntent().getStringExtra("id");
		initView();
		initTitleBar("活动报名列表", "");
		initListener();
		loadData(true);

	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.content_list);
		pullToRefreshListView.setPullRefreshEnable(true);
		// The widget's own load-more is turned off; paging is driven by the footer view and the
		// scroll listener instead.
		pullToRefreshListView.setPullLoadEnable(false);
		adapter = new AttenedUserAdapter(this, new ArrayList() );
		
		//底部加载更多视图
		View footer_view = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view
				.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_text);
		
		pullToRefreshListView.addFooterView(footer_view);
		pullToRefreshListView.setAdapter(adapter);

	}

	private void initListener() {
		pullToRefreshListView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Saves the refresh time as "MM-dd HH:mm" via RefreshTime; loadData shows it in
				// the header on the next load.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
				RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
				loadData(true);
			}
			
			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when the list is idle, the last row is visible, the
				// count is a full multiple of PAGE_SIZE and no load is running. For example, 20
				// items loads page 3, while 17 items means the last page is already in and nothing
				// more is loaded.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& (adapter.getCount() % PAGE_SIZE == 0) && !isLoading) {
					loadData(false);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.icon_close);
				// add to menu
				menu.addMenuItem(deleteItem);
				
			}
		};
		pullToRefreshListView.setOnSwipeListener(new PullToRefreshSwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				// swipe start
				
			}
			
			@Override
			public void onSwipeEnd(int position) {	
				// swipe end		
			}
		});
		

		// step 2. listener item click event
		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}

				});
		
		//长按事件
		pullToRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		// The empty view is added to the list's parent so it can take the list's place when the
		// adapter is empty.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		emptyView.setText("Sorry，此页面暂时没有数据");
		emptyView.setVisibility(View.GONE);
		((ViewGroup) pullToRefreshListView.getParent()).addView(emptyView);
		
		pullToRefreshListView.setEmptyView(emptyView);
	}

	/**
	 * 加载数据 isRefresh: true为刷新，false为加载更多
	 */
	private void loadData(final boolean isRefresh) {
		// The header shows the last saved refresh time.
		pullToRefreshListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
		int page = 1;
		isLoading = true;
		String url = null;
		Map<String, String> queryDParams = new HashMap<String , String>();
		switch (type) {
		case EVENT:
			url = YiXunAPI.GetActivityJoinUsers;
			break;
		case TOPIC:
			url = YiXunAPI.GetTopicJoinUser;
			break;
		}
		queryDParams.put("id", id);
		// A refresh always asks for page 1; a load-more uses integer division, so 20 items
		// requests page 3 and 25 items also requests page 3.
		queryDParams.put("page", (isRefresh ? page : ((adapter.getCount() / PAGE_SIZE) + 1)) + "");
		if (!isRefresh) {
			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText("加载中...");
		}

		// GET request with id and page as query parameters and no body.
		YXManager.getInstance(JoinedUsersActivity.this).sendRequest(
				HttpRequest.HttpMethod.GET, url, null, null,
				queryDParams, getCallBack(isRefresh));

	}

	private YXObjectCallBack getCallBack(final boolean isRefresh) {
		return new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				isLoading = false;
				
				//将json封装成list
				final Type type = new TypeToken<List<AttenedUserModel>>(){}.getType();
				data = gson.fromJson(result,type);
				// If the reply parses to null, the list and footer stay as they were and the
				// refresh header is not stopped.
				if (data != null) {
					if (isRefresh) {
						// On a refresh, fewer than PAGE_SIZE rows marks everything loaded and
						// exactly PAGE_SIZE offers more; in both cases the header is stopped. More
						// than PAGE_SIZE sets the text but does not stop the header.
						if (data.size() < PAGE_SIZE ) {
							pullToRefreshListView.stopRefresh();
							foot_loading_text.setText("已加载全部");
						} else if (data.size() == PAGE_SIZE) {
							foot_loading_text.setText("加载更多");
							pullToRefreshListView.stopRefresh();
						}else{
							foot_loading_text.setText("加载更多");
						}
						// A refresh replaces the adapter list; a load-more appends the page to the
						// adapter's existing list.
						adapter.setData(data);
					} else {
						adapter.getData().addAll(data);
					}
					adapter.notifyDataSetChanged();
					
					// A second footer pass for load-more hides the spinner and marks the end when
					// the page came back short.
					if (!isRefresh) {
						foot_loading_icon.setVisibility(View.GONE);
						if (data.size() < PAGE_SIZE) {
							foot_loading_text.setText("已加载全部");
						}else{
							foot_loading_text.setText("加载更多");
						}
					}else{
						if (data.size() == PAGE_SIZE) {
							foot_loading_text.setText("加载更多");
						}
					}
				}	
			}

			@Override
			public void onError(int error, String msg) {
				isLoading = false;
				// Resets whichever indicator this request started, so the user can retry by
				// pulling or scrolling again.
				if (isRefresh) {
					pullToRefreshListView.stopRefresh();
				} else {
					foot_loading_icon.setVisibility(View.GONE);
					foot_loading_text.setText("加载更多");
				}
				requestError(error, msg);
			}
		};
	}

	private int dp2px(int dp) {  
		// Converts dp to pixels for the screen density; the delete item uses it for a 90dp width.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  
		getResources().getDisplayMetrics());  
	} 

	/**
	 * Selects which server endpoint loadData calls for the given id.
	 */
	public static enum JoinedUsersType {
		EVENT, TOPIC
	}
}
