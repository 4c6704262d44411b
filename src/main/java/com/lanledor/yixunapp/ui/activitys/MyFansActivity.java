/*
 * Shows a paged, pull-to-refresh list of user records fetched for the signed-in user's id, and
 * opens a detail screen when a row is tapped. onCreate builds the list and its footer, wires the
 * listeners, then requests the first page. Pulling down reloads page 1, while the load-more
 * callback or an idle scroll at the bottom of a full page asks for the next page. loadData builds
 * the query and sends it through YXManager with a callback from getCallBack, which parses the
 * JSON, replaces or appends the adapter's rows and sets the footer text.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.content.Intent;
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
import com.lanledor.yixunapp.utils.UserManagerUtil;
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
 * 我的粉丝列表
 *
 */
public class MyFansActivity extends BaseActivity {
    private PullToRefreshSwipeMenuListView pullToRefreshListView;
    private YXBaseAdapter adapter;
    private View foot_loading_icon;
    private TextView foot_loading_text;
    private ListView listView;
    /**
     * True from the start of loadData until onSuccess or onError runs; only the idle-scroll
     * trigger checks it, so it keeps that trigger from sending a second request while one is
     * pending.
     */
    private boolean isLoading = false;
    /**
     * Page numbers are derived from adapter count / PAGE_SIZE + 1, and a page shorter than this
     * marks the end of the list.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Overwritten with each parsed page, or null, on every successful response.
     */
    List data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attend_person);
        initView();
        initTitleBar("我的粉丝", "");
        initListener();
        //初始化数据
        loadData(true);
    }



    /**
     * 初始化视图
     */
    private void initView() {
        pullToRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.content_list);
        //开启下拉刷新
        pullToRefreshListView.setPullRefreshEnable(true);
        //底部取消自动加载
        pullToRefreshListView.setPullLoadEnable(false);

        // The adapter starts empty; rows arrive only through the request callback.
        adapter = new AttenedUserAdapter(this, new ArrayList<>());
        // 底部加载更多控件
        View footer_view = LayoutInflater.from(this).inflate(R.layout.listview_footer, listView, false);
        // The footer's spinner and text report paging state; the callback switches them between
        // loading, load more and all loaded.
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
        pullToRefreshListView.addFooterView(footer_view);
        pullToRefreshListView.setAdapter(adapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        //pull刷新和加载
        pullToRefreshListView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                // The stored time is read back by loadData and shown on the refresh header.
                RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));//保存刷新时间,整个应用程序共享
                //刷新
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }

        });
        //滚动监听
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //加载分页数据
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (view.getLastVisiblePosition() == view.getCount() - 1)
                        && adapter.getCount() % PAGE_SIZE == 0 && !isLoading) {
                    // Runs when scrolling stops with the last row visible and the row count a
                    // multiple of PAGE_SIZE. For example, 20 rows gives 20 % 10 == 0, so page 3 is
                    // requested, while 17 rows means the last page was short and nothing loads. An
                    // empty adapter also passes, since 0 % 10 == 0.
                    loadData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        //设置条目点击和长按
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                //跳转到详情
                if (adapter.getCount() > position - 1 && position - 1 >= 0
                        ) {
                    // The click position is one ahead of the adapter index, so position 0 and
                    // positions past the last row are ignored; for example, position 3 opens row
                    // 2.
                    String userId = ((AttenedUserModel) adapter.getItem(position - 1)).getId();
                    Intent intent = new Intent(MyFansActivity.this,
                            OthersDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            }
        });

        pullToRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so nothing else handles it.
                return true;
            }
        });

        // The empty view is added to the list's parent so it can take the list's place;
        // setEmptyView below lets the list show it when the adapter has no rows.
        TextView emptyView = new TextView(this);
        emptyView
                .setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("Sorry，此页面暂时没有数据");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullToRefreshListView.getParent()).addView(emptyView);

        pullToRefreshListView.setEmptyView(emptyView);
    }



    /**
     * 加载数据
     *
     * @param isRefresh 是否为刷新
     */
    private void loadData(final boolean isRefresh) {

        //获取刷新时间
        pullToRefreshListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));

        // Set before the request goes out; both callback outcomes clear it.
        isLoading = true;
        Map<String, String> queryDParams = new HashMap<>();
        String url;
        //接口
        url = YiXunAPI.GetAttentionUser;
        // The query carries the user id and a 1-based page. A refresh always asks for page 1;
        // otherwise integer division gives the next page, so 10 rows requests page 2 and 25 rows
        // requests page 3.
        String id = UserManagerUtil.getUserID(this) + "";
        queryDParams.put("id", id);
        //设置分页
        queryDParams.put("page", (isRefresh ? 1 : (adapter.getCount() / PAGE_SIZE + 1)) + "");
        //显示加载窗口
        if (!isRefresh) {
            // Only load-more shows the footer spinner; a refresh uses the pull header instead.
            foot_loading_icon.setVisibility(View.VISIBLE);
            foot_loading_text.setText("加载中...");
        }
        //请求接口
        YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null,
                null, queryDParams, getCallBack(isRefresh));
    }

    /**
     * 获取结果回调
     *
     * @param isRefresh 是否为刷新
     */
    private YXObjectCallBack getCallBack(final boolean isRefresh) {
        return new YXObjectCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                isLoading = false;
                //转换成实体对象
                Type type = new TypeToken<List<AttenedUserModel>>() {
                }.getType();
                // Parses the response string into a list of AttenedUserModel using the TypeToken's
                // generic type.
                List lData = gson.fromJson(data, type);
                MyFansActivity.this.data = lData;
                // A null parse result, as for no rows, leaves the list as it was; the refresh or
                // the footer spinner still stops.
                if (null != MyFansActivity.this.data) {
                    if (isRefresh) {
                        // On refresh, a page shorter than PAGE_SIZE means every row has arrived,
                        // so the footer says all loaded; a full or larger page offers more. Every
                        // branch stops the refresh header.
                        if (lData.size() < PAGE_SIZE) {
                            pullToRefreshListView.stopRefresh();
                            foot_loading_text.setText("已加载全部");
                        } else if (lData.size() == PAGE_SIZE)
                        {
                            foot_loading_text.setText("加载更多");
                            pullToRefreshListView.stopRefresh();
                        } else {
                            foot_loading_text.setText("加载更多");
                            pullToRefreshListView.stopRefresh();
                        }
                        // A refresh replaces all rows, dropping pages loaded earlier.
                        adapter.setData(lData);
                    } else {
                        // Load-more appends to the adapter's current list, so rows keep the order
                        // the pages arrived in.
                        adapter.getData().addAll(lData);
                    }
                    adapter.notifyDataSetChanged();
                    if (!isRefresh) {
                        foot_loading_icon.setVisibility(View.GONE);
                        // For example, a next page of 4 rows shows all loaded and leaves the count
                        // off a multiple of 10, which also stops the idle-scroll trigger.
                        if (lData.size() < PAGE_SIZE) {
                            foot_loading_text.setText("已加载全部");
                        } else {
                            foot_loading_text.setText("加载更多");
                        }
                    } else {
                        if (lData.size() == PAGE_SIZE)
                            foot_loading_text.setText("加载更多");
                    }
                } else if (isRefresh) {
                    // On refresh, a null parse keeps the old rows and footer text and only closes
                    // the header.
                    pullToRefreshListView.stopRefresh();
                } else {
                    foot_loading_icon.setVisibility(View.GONE);
                    foot_loading_text.setText("已加载全部");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Clearing the flag lets a later idle scroll retry; the load-more footer goes back
                // to load more so the user can try again.
                isLoading = false;
                if (isRefresh)
                    pullToRefreshListView.stopRefresh();
                else {
                    foot_loading_icon.setVisibility(View.GONE);
                    foot_loading_text.setText("加载更多");
                }
                // The error code and message are passed to requestError after the list state has
                // been reset.
                requestError(code, msg);
            }
        };
    }

    /**
     * Converts dp to pixels with the screen's display metrics, truncating through the int cast;
     * for example, 10 dp at density 1.5 gives 15 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
