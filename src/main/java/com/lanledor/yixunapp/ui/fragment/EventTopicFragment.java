/*
 * Shows a list of topics in a pull-to-refresh list, with a loading footer under the rows and a
 * text shown while the list has no rows. onCreateView builds the views, then the listeners, then
 * starts a first load. That order matters because initListener and loadData use the list fields
 * that initView assigns, and calling them earlier would throw a NullPointerException. The
 * isLoading flag is shared between loadData, which sets it, and the last-item listener, which asks
 * for another page only while the flag is clear.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.TopicModel;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.CollectTopicAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class EventTopicFragment extends BaseFragment {

    private static final String CONTENT_TYPE = "content_type";
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View foot_loading_icon;
    private TextView foot_loading_text;
    private YXBaseAdapter adapter;

    // 加载标识, 防止多次请求
    private boolean isLoading = false;
    // 单页加载的数据条数
    private final int PAGE_SIZE = 20;

    /**
     * An empty public constructor lets the system recreate the fragment; getFragment builds new
     * instances the same way and passes no arguments.
     */
    public EventTopicFragment() {
    }

    public static EventTopicFragment getFragment() {
        return new EventTopicFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold a PullToRefreshListView with id event_detail_list, because initView
        // casts that view and every later step uses it.
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        initView(view);
        initListener();
        loadData(true);
        return view;
    }


    @Override
    public String getFragmentName() {
        return this.getClass().getName();
    }

    private void initListener() {
        // Pull gestures are turned off at both ends, so a user gets more rows by scrolling down to
        // the last item, which the listener below handles.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds the header's last-updated text from the current time, with date and time
                // both in abbreviated form, before reloading with isRegresh set to true.
                String label = DateUtils.formatDateTime(
                        getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // A full page is 20 items, so a count that is a multiple of 20 means more may follow. For
        // example, 40 items loads the next page, while 37 is taken as everything loaded. An empty
        // list (0) also counts as a multiple.
        // isLoading stops a second request while one is still in flight.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            //当滑动到底部时
            public void onLastItemVisible() {
                // adapter item 的数量为20的倍数时执行加载更多
                // 否则表示全部加载完毕
                if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading) {
                    loadData(false);
                }

            }

        });

        // The text view is built in code and starts GONE. After setEmptyView registers it, the
        // list shows it while the adapter holds no topics, so it does not appear before that.
        TextView emptyView = new TextView(getActivity());

        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        emptyView.setText("Sorry，此页面暂时没有数据");
        emptyView.setVisibility(View.GONE);

        ((ViewGroup) (pullToRefreshListView.getParent())).addView(emptyView);
        pullToRefreshListView.setEmptyView(emptyView);
    }


    /**
     * 加载数据
     *
     * @param isRegresh
     */
    private void loadData(boolean isRegresh) {
        // 避免多次加载
        isLoading = true;
        //第一执行刷新为其自动设置Last刷新时间
        pullToRefreshListView.setRefreshing();


    }


    private YXObjectCallBack getCallBack(final boolean isRefresh) {
        return new YXObjectCallBack<String>() {
            @Override
            public void onSuccess(String result) {


            }


            @Override
            public void onError(int error, String msg) {
                isLoading = false;
                pullToRefreshListView.onRefreshComplete();
                requestError(error, msg);
                if (!isRefresh) {
                    foot_loading_icon.setVisibility(View.GONE);
                    foot_loading_text.setText("加载更多");
                }
            }
        };
    }

    private void initView(View view) {


        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.event_detail_list);
        listView = pullToRefreshListView.getRefreshableView();
        // The topics, as the message list's topic type shows them.
        adapter = new CollectTopicAdapter(getActivity(), new ArrayList<TopicModel>());

        // Passing listView as the parent, with attachToRoot false, gives the footer layout params
        // from the list without attaching it; addFooterView attaches it below.
        View footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, listView, false);
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
        // The footer is added before setAdapter, which ListView requires on Android versions
        // before 4.4.
        listView.addFooterView(footer_view);

        listView.setAdapter(adapter);
    }


}
