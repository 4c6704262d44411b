/*
 * Shows a paged, pull-to-refresh list of events found either by category (with a free-only flag)
 * or by a search string, as chosen by the SearchType extra. onCreate reads the intent extras,
 * builds the list with a status footer, wires the listeners and requests page 1. Pulling down
 * reloads page 1, and reaching the last item requests the next page. loadData builds the query and
 * sends it through YXManager, and the callback from getCallBack either replaces or appends adapter
 * data and updates the footer text. The isLoading flag is set by loadData and cleared by both
 * callback paths, so the end-of-list listener cannot start overlapping page requests.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.EventListAdapter;
import com.lanledor.yixunapp.utils.ActivityTypeUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCategoryActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; SEARCHTPYE carries a SearchType, which can travel as a
     * serializable extra because every Java enum is serializable.
     */
    public static final String SEARCHTPYE = "search_type";
    public static final String EVENT_CATEGORYID = "category_id";
    public static final String EVENT_SEARCH_STR = "search_str";
    public static final String EVENT_ISFREDD = "ifree_str";

    private static final String TAG = "EventCategoryActivity";
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private YXBaseAdapter adapter;
    /**
     * True from the moment loadData sends a request until either callback runs; the end-of-list
     * listener checks it before asking for another page.
     */
    private boolean isLoading = false;
    /**
     * Rows per page; both the page number sent to the server and the "no more data" decision
     * divide by or compare against this value.
     */
    private final int PAGE_SIZE = 20;
    List data = null;
    private View foot_loading_icon;
    private TextView foot_loading_text;
    private String categoryId, isEventFree, searchStr;
    private SearchType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_circle);
        categoryId = (String) getIntent().getSerializableExtra(EVENT_CATEGORYID);
        searchStr = (String) getIntent().getSerializableExtra(EVENT_SEARCH_STR);
        // The free flag is sent as the string "true" or "false"; a missing extra counts as false.
        boolean isFree = getIntent().getBooleanExtra(EVENT_ISFREDD, false);
        isEventFree = String.valueOf(isFree);
        // loadData switches on this value, so the launching intent has to supply it.
        type = (SearchType) getIntent().getSerializableExtra(SEARCHTPYE);
        // initView must run before initListener and loadData, because both use the list views,
        // adapter and footer views that it creates.
        initView();
        initListener();
        loadData(true);
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(EventCategoryActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 更新数据
                loadData(true);

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer added in initView sits at the last position, and the wrapping adapter
                // returns null for it, so a tap on the footer is ignored.
                if (parent.getAdapter().getItem(position) == null)
                    return;

                EventModel.Event bean = (EventModel.Event) parent.getAdapter()
                        .getItem(position);
                int eventID = bean.getId();
                ActivityTypeUtils.switchActivity(EventCategoryActivity.this, String.valueOf(eventID), bean);
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //执行加载数据操作
                //判断是否有了更加多的数据了
                if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading)
                    loadData(false);
            }
        });
    }


    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.circle_viewPager);
        adapter = null;

        initTitleBar("搜索结果", "");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.collect_list);
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new EventListAdapter(this, new ArrayList<EventModel.Event>());
        View footer_view = LayoutInflater.from(this).inflate(
                R.layout.listview_footer, listView, false);
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView) footer_view
                .findViewById(R.id.listview_footer_text);
        // The footer is added before setAdapter; older Android versions reject addFooterView once
        // an adapter has been set.
        listView.addFooterView(footer_view);

        listView.setAdapter(adapter);

    }


    private void loadData(boolean isRefresh) {
        HttpUtils http = new HttpUtils();
        String url = null;
        // onSuccess and onError both clear this flag again, so a failed request still lets a later
        // scroll retry.
        isLoading = true;

        Map<String, String> query = new HashMap<String, String>();

        switch (type) {
            case BY_CATEGORY:
                //根据分类搜索
                url = YiXunAPI.GetEventsList;
                query.put("categoryId", categoryId);
                query.put("isFree", isEventFree);
                break;
            case BY_STRING:
                // 根据字符串搜索
                url = YiXunAPI.SearchActivity;
                query.put("key", searchStr);
                break;
            default:
                break;
        }
        // A refresh always asks for page 1; a load-more asks for the page after the rows already
        // held, so 20 rows gives page 2.
        query.put("page", "" + (isRefresh ? 1 : (adapter.getCount() / PAGE_SIZE + 1)));
        if (!isRefresh) {
            foot_loading_icon.setVisibility(View.VISIBLE);
            foot_loading_text.setText("加载中...");
        }
        YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, query, getCallBack(isRefresh));


    }


    /**
     * Captures isRefresh so the response knows whether to replace or append rows; the returned
     * callback is the only place where the loading state is cleared.
     */
    private YXObjectCallBack getCallBack(final boolean isRefresh) {
        return new YXObjectCallBack<String>() {
            @Override
            public void onSuccess(String string) {
                isLoading = false;

                // The body is expected to be a JSON array of events; a null result falls through
                // to the branches below, which only close the refresh or mark the list as
                // complete.
                data = gson.fromJson(string, new TypeToken<List<EventModel.Event>>() {
                }.getType());
                if (data != null) {
                    if (isRefresh) {
                        pullToRefreshListView.onRefreshComplete();
                        adapter.setData(data);
                    } else {
                        adapter.getData().addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    if (!isRefresh) {
                        foot_loading_icon.setVisibility(View.GONE);
                        // A page shorter than PAGE_SIZE is taken as the last one and the footer
                        // says everything is loaded ("已加载全部"); a full page leaves the footer
                        // reading "load more".
                        if (data.size() < PAGE_SIZE) {
                            foot_loading_text.setText("已加载全部");
                        } else {
                            foot_loading_text.setText("加载更多");
                        }
                    } else if (data.size() == PAGE_SIZE) {
                        foot_loading_text.setText("加载更多");
                    }
                } else if (isRefresh) {
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    foot_loading_icon.setVisibility(View.GONE);
                    foot_loading_text.setText("已加载全部");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                isLoading = false;
                if (isRefresh) {
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    foot_loading_icon.setVisibility(View.GONE);
                    // After a failed page the footer returns to the load-more text and the adapter
                    // count is unchanged, so reaching the end again retries the same page.
                    foot_loading_text.setText("加载更多");
                }
                requestError(errorCode, msg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public enum SearchType {
        BY_CATEGORY(1), BY_STRING(2);

        private int value;

        private SearchType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the numeric code, so BY_CATEGORY prints as "1" and BY_STRING as "2" instead of
         * the constant name.
         */
        public String toString() {
            return String.valueOf(this.value);
        }
    }

}
