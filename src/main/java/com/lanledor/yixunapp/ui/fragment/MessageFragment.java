/*
 * Shows the user's collected items of one kind, either posts or topics, in a pull-to-refresh list
 * that loads 20 items per page. The kind comes from the fragment arguments and chooses the
 * adapter, the server filter and the model that each JSON response is parsed into. A pull reloads
 * page 1 and replaces the rows. Stopping a scroll with the footer on screen asks for the next page
 * and appends its rows. isLoading, set by loadData and cleared by either callback outcome, keeps a
 * second page request from starting while one is pending.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.model.TopicModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.CollectNewsAdapter;
import com.lanledor.yixunapp.ui.adapters.CollectTopicAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment {

    /**
     * Its constant name is also sent as the server's type filter, since an enum's toString returns
     * its name.
     */
    public enum FragmentType {
        TYPE_MESSAGE,
        TYPE_CHAT
    }
    //用户区分当前是话题还是消息列表的key
    private static final String CONTENT_TYPE = "content_type";
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View foot_loading_icon;
    private TextView foot_loading_text;
    private YXBaseAdapter adapter;
    /**
     * Read from the arguments in onCreateView; initView, loadData and the callback all switch on
     * it, so it must be set before any of them runs.
     */
    private FragmentType type;

    // 加载标识, 防止多次请求
    private boolean isLoading = false;
    // 单页加载的数据条数
    private final int PAGE_SIZE = 20;
    private Gson gson = new Gson();

    public MessageFragment() {
    }

    /**
     * The type goes into the arguments Bundle, so it is still there when the system recreates the
     * fragment through the empty constructor.
     */
    public static MessageFragment getFragment(FragmentType type) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putSerializable(CONTENT_TYPE, type);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come before initView, which picks the adapter by type.
        type = (FragmentType) getArguments().get(CONTENT_TYPE);
        View view = inflater.inflate(R.layout.fragment_my_tab, container, false);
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
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always reloads from page 1.
                loadData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The check runs only once scrolling stops. view.getCount() includes the footer,
                // so the last visible position equals count - 1 once the footer is on screen.
                if (scrollState == SCROLL_STATE_IDLE) {
                    //当滑动到底部时
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // adapter item 的数量为20的倍数时执行加载更多
                        // 否则表示全部加载完毕
                        if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading) {
                            loadData(false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    /**
     * 加载数据
     *
     * @param isRegresh
     */
    private void loadData(boolean isRegresh) {
        //避免多次加载
        isLoading = true;
        //第一执行刷新为其自动设置Last刷新时间
        pullToRefreshListView.setRefreshing();

        String url = YiXunAPI.GetUserCollect;
        Map<String, String> queryDParams = new HashMap<String, String>();
        queryDParams.put("type", type.toString());//用于过滤需要显示的是话题还是消息
        // Pages start at 1, and loading more asks for the page after the full ones already held:
        // 40 items gives 40 / 20 + 1 = 3.
        queryDParams.put("page", isRegresh ? "1" : (adapter.getCount() / PAGE_SIZE + 1) + "");


        // Only load-more uses the footer as its progress sign; a refresh shows the pull header
        // through setRefreshing.
        if (!isRegresh) {
            foot_loading_icon.setVisibility(View.VISIBLE);
            foot_loading_text.setText("加载中...");
        }


        // The callback is built with isRegresh, so its result later either replaces the rows or is
        // appended to them.
        YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, queryDParams,
                getCallBack(isRegresh));
    }

    private YXObjectCallBack getCallBack(final boolean isRefresh) {
        return new YXObjectCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                // Clearing isLoading lets the scroll listener ask for the next page.
                isLoading = false;
                pullToRefreshListView.onRefreshComplete();

                List data = null;

                // The response must be a JSON array of the model that matches type; the TypeToken
                // keeps the list's element type for Gson.
                switch (type) {
                    case TYPE_MESSAGE:
                        data = gson.fromJson(result, new TypeToken<List<PostModel.Post>>() {
                        }.getType());
                        break;
                    case TYPE_CHAT:
                        data = gson.fromJson(result, new TypeToken<List<TopicModel>>() {
                        }.getType());
                        break;
                    default:
                        break;
                }

                // A refresh replaces the adapter's list, while load-more appends to the list from
                // getData(), so the next page number grows with the rows held.
                if (isRefresh)
                    adapter.setData(data);
                else
                    adapter.getData().addAll(data);
                adapter.notifyDataSetChanged();


                //刷新完毕
                if (!isRefresh) {
                    foot_loading_icon.setVisibility(View.GONE);
                    // A page shorter than 20 means nothing more is left; for example, 12 new items
                    // set the footer's finished text, while 20 keep the load-more text.
                    if (data.size() < PAGE_SIZE) {
                        foot_loading_text.setText("已加载全部");
                    } else {
                        foot_loading_text.setText("加载更多");
                    }
                }

            }

            @Override
            public void onError(int error, String msg) {
                // Errors also clear isLoading and end the refresh header, so a later scroll or
                // pull can try again.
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

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.collect_list);
        listView = pullToRefreshListView.getRefreshableView();

        // Both adapters start with an empty list, which later responses fill.
        switch (type) {
            case TYPE_MESSAGE:
                adapter = new CollectNewsAdapter(getActivity(), new ArrayList<>());
                break;
            case TYPE_CHAT:
                adapter = new CollectTopicAdapter(getActivity(), new ArrayList<>());
                break;
            default:
                break;
        }

        View footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
        // The footer is attached before setAdapter, which ListView requires on Android versions
        // before 4.4.
        listView.addFooterView(footer_view);
        LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        listView.setAdapter(adapter);
    }
}
