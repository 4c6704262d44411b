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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*我的关注界面*/
public class MyAttendPersonActivity extends BaseActivity {

    private PullToRefreshSwipeMenuListView pullToRefreshListView;
    private ListView listView;
    private YXBaseAdapter adapter;
    private boolean isLoading = false;
    private TextView foot_loading_text;
    private View foot_loading_icon;
    private final int PAGE_SIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attend_person);
        initView();
        initTitleBar("我的关注","");
        initListener();
        loadData(true);
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.content_list);
        pullToRefreshListView.setPullRefreshEnable(true);
        pullToRefreshListView.setPullLoadEnable(false);
        adapter = new AttenedUserAdapter(this, new ArrayList());
        View footer_view = LayoutInflater.from(this).inflate(R.layout.listview_footer, listView, false);
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
        pullToRefreshListView.addFooterView(footer_view);
        pullToRefreshListView.setAdapter(adapter);
    }

    private void initListener() {
        pullToRefreshListView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
                RefreshTime.setRefreshTime(getApplicationContext(), df.format(new Date()));
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        /**
         * 滑动加载更多
         */
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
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

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getCount() > position - 1 && position - 1 >= 0) {
                    String userId = (((AttenedUserModel)adapter.getItem(position - 1))).getId();
                    Intent intent = new Intent(MyAttendPersonActivity.this, OthersDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            }
        });
        pullToRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                return true;
            }
        });

        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("Sorry，此页面暂时没有数据");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullToRefreshListView.getParent()).addView(emptyView);
        pullToRefreshListView.setEmptyView(emptyView);
    }

    List data = null;
    private void loadData(final boolean isRefresh) {
        pullToRefreshListView.setRefreshTime(RefreshTime.getRefreshTime(getApplicationContext()));
        isLoading = true;

        Map<String, String> queryDParams = new HashMap<String, String>();
        String url = YiXunAPI.GetUserAttention;

        String id = ""+UserManagerUtil.getUserID(this);
        queryDParams.put("id", id);
        queryDParams.put("page", isRefresh ? "" + 1 : "" + (adapter.getCount() / PAGE_SIZE + 1) + "");
        if (!isRefresh) {
            foot_loading_icon.setVisibility(View.VISIBLE);
            foot_loading_text.setText("加载中...");
        }
        YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, queryDParams, getCallBack(isRefresh));
    }


    private YXObjectCallBack getCallBack(final boolean isRefresh) {
        return new YXObjectCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                isLoading = false;
                data = gson.fromJson(result,new TypeToken<List<AttenedUserModel>>(){}.getType());
                if (data != null) {
                    if (isRefresh) {
                        if (data.size() < PAGE_SIZE) {
                            pullToRefreshListView.stopRefresh();
                            foot_loading_text.setText("已加载全部");
                        } else if (data.size() == PAGE_SIZE) {
                            foot_loading_text.setText("加载更多");
                            pullToRefreshListView.stopRefresh();
                        } else {
                            foot_loading_text.setText("加载更多");
                        }
                        adapter.setData(data);
                    } else {
                        adapter.getData().addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    if (!isRefresh) {
                        foot_loading_icon.setVisibility(View.GONE);
                        if (data.size() < PAGE_SIZE) {
                            foot_loading_text.setText("已加载全部");
                        } else {
                            foot_loading_text.setText("加载更多");
                        }
                    } else {
                        if (data.size() == PAGE_SIZE) {
                            foot_loading_text.setText("加载更多");
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String msg) {
                isLoading = false;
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
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
