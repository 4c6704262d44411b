/*
 * Shows a pull-to-refresh list of the current user's events, loaded page by page from
 * YiXunAPI.GetActivityCreated with the user id. onCreateView reads the user id, builds the list
 * and footer, and attaches listeners. It then shows either the cached first page (when the network
 * check returns 0) or fresh data, and fetches the event category tags. A refresh replaces the list
 * and caches the raw JSON per user. Reaching the last item appends the next page, with isLoading
 * and the adapter count deciding when a request may start.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.model.EventModel.Event;
import com.lanledor.yixunapp.model.EventTags;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.EventListAdapter;
import com.lanledor.yixunapp.utils.ActivityTypeUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttenedFragment extends BaseFragment {

    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String TAG = "AttenedFragment";
    /**
     * Set from UserManagerUtil in onCreateView. It is both the request id and part of the cache
     * key.
     */
    private int userID;
    private String resultFrom;

    private String currPage = "1";
    /**
     * True from the moment a page request is sent until its callback runs; while set, the
     * last-item listener starts no further load.
     */
    private boolean isLoading = false;
    /**
     * Page length used both to compute the next page number and to judge whether more pages may
     * exist.
     */
    private final int PAGE_SIZE = 20;

    private PullToRefreshListView pullToRefreshListView;

    private ListView listView;

    /**
     * the adapter of list view
     */
    private YXBaseAdapter adapter;

    /**
     * the list of Events
     */
    private List<Event> eventList;

    private View foot_loading_icon;

    private TextView foot_loading_text;

    public static AttenedFragment newInstance() {
        return new AttenedFragment();
    }

    public AttenedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_tab, container, false);
        userID = UserManagerUtil.getUserID(getActivity());
        initViews(view);
        initListener();
        processData();
        loadCatrgory();
        return view;
    }

    private void processData() {
        if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
            // Offline path: shows the first page last cached by a successful refresh under
            // GetActivityCreated plus the user id. If nothing was cached, it only shows a network
            // prompt.
            String result = SharePrefUtil.getString(getActivity(), YiXunAPI.GetActivityCreated + userID, null);
            if (!TextUtils.isEmpty(result)) {
                List<Event> data = gson.fromJson(result, new TypeToken<List<Event>>() {
                }.getType());
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.Toast(getActivity(), "小伙伴，请检查一下您的网络");
            }
        } else {
            loadData(true);
        }
    }

    private void loadCatrgory() {
        final String key = YiXunAPI.GetActivityCategoryTagList;
        // The cached tag JSON is read before the network check so the offline branch can still use
        // it.
        resultFrom = SharePrefUtil.getString(getActivity(), key, null);
        if (CommonUtils.isNetworkAvailable(getActivity()) != 0) {
            YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, key, null, null, null, new YXObjectCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // If the fragment was detached before the response arrived, getActivity is
                    // null and nothing is saved.
                    if (getActivity() == null) {
                        return;
                    }
                    // Overwrites the cached tag JSON, then stores each tag's name with its id as
                    // the key; for example, the tag with id 5 is saved under "5".
                    SharePrefUtil.saveString(getActivity(), key, result);
                    resultFrom = result;
                    LogUtils.i(TAG, "保存活动导航栏标签成功");
                    List<EventTags.EventTag> eventTag = gson.fromJson(result, new TypeToken<List<EventTags.EventTag>>() {
                    }.getType());
                    for (int i = 0; eventTag != null && i < eventTag.size(); i++) {
                        SharePrefUtil.saveString(getActivity(), String.valueOf(eventTag.get(i).getId()), eventTag.get(i).getName());
                    }
                }

                @Override
                public void onError(int error, String msg) {
                    requestError(error, msg);
                }
            });
        } else {
            // Without network, the last saved tag response, if any, is parsed again and its
            // id-to-name entries are rewritten.
            if (!TextUtils.isEmpty(resultFrom)) {
                List<EventTags.EventTag> eventTag = gson.fromJson(resultFrom, new TypeToken<List<EventTags.EventTag>>() {
                }.getType());
                if (eventTag != null && eventTag.size() > 0) {
                    for (int i = 0; i < eventTag.size(); i++) {
                        SharePrefUtil.saveString(getActivity(), String.valueOf(eventTag.get(i).getId()), eventTag.get(i).getName());
                    }
                }
            }
        }
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Event event = (Event) parent.getAdapter().getItem(position);
                // A null item is passed on with a null id instead of causing a dereference here.
                String s = event == null ? null : event.getId() + "";
                ActivityTypeUtils.switchActivity(getActivity(), s, event);
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A count that is a whole multiple of PAGE_SIZE means every loaded page was full,
                // so another page may exist. With 40 items, page 3 is requested; with 35 items,
                // nothing is requested. An empty list (0) also passes this check.
                if (adapter.getCount() % PAGE_SIZE == 0) {
                    if (!isLoading) {
                        loadData(false);
                    }
                }
            }
        });
        // The empty view starts hidden and is added to the list's parent. setEmptyView lets the
        // pull-to-refresh list show it when the adapter has no items.
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setText("Sorry，此页面暂时没有数据");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullToRefreshListView.getParent()).addView(emptyView);
        pullToRefreshListView.setEmptyView(emptyView);
    }

    private void loadData(boolean isRefresh) {
        // Without network, the refresh state is still ended after 300 ms, so a pull gesture does
        // not stay in the refreshing state.
        if (CommonUtils.isNetworkAvailable(getActivity()) == 0) {
            CommonUtils.Toast(getActivity(), "小伙伴，请检查一下您的网络");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 300);
        } else {
            isLoading = true;
            Map<String, String> queryDParams = new HashMap<String, String>();
            String url = YiXunAPI.GetActivityCreated;
            queryDParams.put("id", "" + userID);
            // A refresh always asks for page 1. Otherwise the page is count / PAGE_SIZE + 1 with
            // integer division: 20 items gives page 2, 40 gives page 3. The sum is computed before
            // the string concatenation because + is evaluated left to right.
            currPage = isRefresh ? "1" : adapter.getCount() / PAGE_SIZE + 1 + "";
            queryDParams.put("page", currPage);
            // Only load-more shows the footer spinner; a refresh uses the pull-to-refresh header
            // instead.
            if (!isRefresh) {
                foot_loading_icon.setVisibility(View.VISIBLE);
                foot_loading_text.setText("加载中...");
            }
            YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, queryDParams, getCallBack(isRefresh));
        }
    }

    private YXObjectCallBack getCallBack(final boolean isRefresh) {
        return new YXObjectCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // Cleared before the null-activity return, so it is reset even when the response
                // is then ignored.
                isLoading = false;
                if (getActivity() == null) {
                    return;
                }
                LogUtils.i(TAG, "当前活动加载页数的是 ： " + currPage);
                List<EventModel.Event> data = gson.fromJson(result, new TypeToken<List<EventModel.Event>>() {
                }.getType());
                // A null parse leaves the list unchanged and only ends the loading.
                if (data != null) {
                    if (isRefresh) {
                        // Only a refresh writes the cache, storing the raw JSON of page 1 that
                        // processData reads when offline.
                        SharePrefUtil.saveString(getActivity(), YiXunAPI.GetActivityCreated + userID, result);
                        pullToRefreshListView.onRefreshComplete();
                        adapter.setData(data);
                    } else {
                        adapter.getData().addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    if (!isRefresh) {
                        foot_loading_icon.setVisibility(View.GONE);
                        // A short page (fewer than 20 items) marks the end of the data; a full
                        // page leaves the footer inviting another load.
                        if (data.size() < PAGE_SIZE) {
                            foot_loading_text.setText("已加载全部");
                        } else {
                            foot_loading_text.setText("加载更多");
                        }
                    } else {
                        // After a refresh, the footer text changes only when page 1 is full;
                        // otherwise it keeps its previous text.
                        if (data.size() == PAGE_SIZE) {
                            foot_loading_text.setText("加载更多");
                        }
                    }
                } else if (isRefresh) {
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    foot_loading_icon.setVisibility(View.GONE);
                    foot_loading_text.setText("加载更多");
                }

            }

            @Override
            public void onError(int error, String msg) {
                // Errors reset the same loading state and footer as a success would, then pass the
                // code and message to requestError.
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
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_event);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDividerHeight(5);
        adapter = new EventListAdapter(getActivity(), new ArrayList<Event>());
        // The footer is inflated with listView as parent only for layout params, without attaching
        // it. It is added before setAdapter, which older list views require.
        View footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, listView, false);
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
        listView.addFooterView(footer_view);
        listView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
