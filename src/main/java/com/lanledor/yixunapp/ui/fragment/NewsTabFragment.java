/*
 * Shows a pull-to-refresh, paged list of posts for one category whose id is set by setTitleID.
 * onCreateView builds the views, attaches the listeners and then loads. If
 * CommonUtils.isNetworkAvailable returns 0 it shows the first page cached under
 * GetAttentionPostsList plus the id; otherwise it requests page 1. Pulling down reloads page 1,
 * and reaching the last row appends the next page; both are handled by the callback from
 * getCallBack, which also refreshes that cache. Row taps open PostDetailActivity, and reply and
 * praise counts passed to updateComments are kept in static fields and applied to the adapter on
 * the next onResume.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.PostDetailActivity;
import com.lanledor.yixunapp.ui.activitys.PublishPostActivity;
import com.lanledor.yixunapp.ui.activitys.SearchCircleActivity;
import com.lanledor.yixunapp.ui.adapters.PostListAdapter;
import com.lanledor.yixunapp.ui.listener.UpdateCommentsListener;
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

public class NewsTabFragment extends BaseFragment implements View.OnClickListener ,UpdateCommentsListener,
        PostListAdapter.EventClickListener{

    private static final String TAG = "NewsTabFragment";
    /**
     * Page length, used both to derive the next page number and to decide whether more pages may
     * exist.
     */
    private final int PAGE_SIZE = 10;
    private UpdateCommentsListener commentsListener;
    private PullToRefreshListView pullToRefreshListView;
    private ImageView imgMagnifier,imgPublish;
    private List<PostModel.Post> postList,datas;
    private TextView emptyView;
    private ListView listView;
    private PostListAdapter adapter;
    private Activity mActivity;
    private View footer_view,foot_loading_icon;
    private TextView foot_loading_text;

    /**
     * Kept as a string because it goes straight into the page query parameter. It is reset to 1 on
     * refresh.
     */
    private String currPage = "1";
    /**
     * Set at the start of every load and cleared on each success and error path, so scrolling to
     * the end again while a page is in flight does not send a second request.
     */
    private boolean isLoading = false;
    private int mTitleID;
    /**
     * Static, so the flag and the two counts are shared by all NewsTabFragment instances.
     * Whichever instance resumes first with a non-empty adapter applies and clears them.
     */
    private static boolean isCallBack = false ;
    private static int  rePlay = 0 ,praiser = 0;

    public void setUpdateCommentsListener(UpdateCommentsListener commentsListener){
        this.commentsListener = commentsListener;
    }

    public static NewsTabFragment newInstance(){
        return new NewsTabFragment();
    }

    public void setTitleID(int titleID)
    {
        this.mTitleID = titleID;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tab, container , false);
        initViews(view);
        initListener();
        processData();
        return view ;
    }

    @Override
    public void onResume() {

        // Applies the counts stored by updateComments only once, because the flag is cleared
        // before setReply. If the adapter is empty or not yet created, the counts stay pending.
        if(adapter!=null && adapter.getCount() > 0 && isCallBack){
            isCallBack = false;
           adapter.setReply(rePlay,praiser);
        }
        super.onResume();
    }

    /**
     * 处理数据
     * */
    private void processData() {
       // On a 0 result no request is made. Only the cached first page, saved by a successful
       // refresh, can be shown, and when there is no cache a toast is the only output.
       if(CommonUtils.isNetworkAvailable(getActivity())==0)
       {
           String result = SharePrefUtil.getString(getActivity(), YiXunAPI.GetAttentionPostsList + mTitleID, null);
           if(!TextUtils.isEmpty(result)){
                List<PostModel.Post> data = gson.fromJson(result, new TypeToken<List<PostModel.Post>>(){}.getType());
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }else {
                CommonUtils.Toast(getActivity(),"小伙伴，请检查一下您的网络");
            }
       }else {
           loadData(true);
       }

    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time before reloading page 1.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadData(true);

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows such as the pull-to-refresh header, so
                // with one header, position 1 is adapter item 0. Positions before the data or past
                // it, like the loading footer, are ignored.
                int headViewContut = listView.getHeaderViewsCount();
                if (position - headViewContut < 0 || position - headViewContut >= adapter.getCount()) return;
                PostModel.Post p = (PostModel.Post)adapter.getItem(position-headViewContut);
                String ID = p.getId()+"";
                adapter.setPosition(position-headViewContut);
                Intent in = new Intent(getActivity(), PostDetailActivity.class);
                in.putExtra("postID",ID);
                in.putExtra("authorId",p.getAuthorId());
                startActivity(in);
            }
        });

        //滑到最下方
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // A row count that is a full multiple of PAGE_SIZE means more pages may follow.
                // With 20 rows this loads page 3; with 25 rows the last page was short and nothing
                // is requested.
                if (adapter.getCount() % PAGE_SIZE == 0){
                    if(!isLoading)
                    {
                      loadData(false);
                    }
                 }
            }
        });

    }

    /**
    * 加载网络数据
    * [@param boolean isRefresh]标志位 TRUE 则为刷新，FALSE 则为加载下一页
    */
    private void loadData(final boolean isRefresh )
    {
        isLoading = true;
        final String url = YiXunAPI.GetAttentionPostsList;
        Map<String,String> queryDParams = new HashMap<String, String>();
        if (isRefresh){
            currPage = "1";
        }else {
            // The next page is one past the number of full pages already shown: 30 rows gives
            // 30/10 + 1 = 4.
            currPage = ""+(adapter.getCount()/PAGE_SIZE + 1);
        }
        queryDParams.put("page", currPage);
        // 如果是加载下一页 listivew 脚部显示 loading ，刷新不显示
        if (!isRefresh){
            if (listView.getFooterViewsCount() == 1){
                listView.addFooterView(footer_view);
            }
            // Only next-page loads show the footer spinner; refreshes use the pull header instead.
            foot_loading_icon.setVisibility(View.VISIBLE);
            foot_loading_text.setText("");
        }

        // The request carries only the page parameter, while mTitleID appears only in the cache
        // key.
        YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url, null,null,queryDParams, getCallBack(isRefresh));

    }
    private YXObjectCallBack getCallBack(final boolean isRefresh)
    {
        return new YXObjectCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // Dropped if the fragment is no longer attached, since the toast, the cache and
                // the views all need its activity.
                if (getActivity() == null) {
                    return;
                }
                // An empty body or the literal text null counts as a failed load. The matching
                // progress indicator is stopped and the list is left unchanged.
                if (TextUtils.isEmpty(result) || "null".equals(result)) {
                    CommonUtils.Toast(getActivity(),"小伙伴，你的网络不给力噢");
                    LogUtils.e(TAG, "onSuccess()--->>>result is Null");
                    isLoading = false;
                    if (isRefresh){
                        pullToRefreshListView.onRefreshComplete();
                    } else {
                        foot_loading_icon.setVisibility(View.GONE);
                        foot_loading_text.setText("");
                    }
                }else {
                    isLoading = false;
                    LogUtils.i(TAG,"当前活动加载页数的是 ： "+currPage);
                    // Parsed as a JSON array of posts. A null parse only logs and leaves the list
                    // as it was.
                    List<PostModel.Post> data = gson.fromJson(result,new TypeToken<List<PostModel.Post>>() {}.getType());
                    if(data == null )
                    {
                        LogUtils.i(TAG,"加载的时候  没有数据");
                    }else{
                        if (isRefresh){
                            // An empty first page replaces the list with nothing and shows the
                            // search prompt. Only a non-empty first page is written to the cache
                            // that processData reads.
                            if(data != null && data.size() < 1 )
                            {
                                emptyView.setVisibility(View.VISIBLE);
                                pullToRefreshListView.onRefreshComplete(); // 加载前停止一下刷新事件
                                adapter.setData(data);
                                LogUtils.i(TAG,"下拉刷新的的时候  没有数据");
                            }
                            else {
                               emptyView.setVisibility(View.GONE);
                                SharePrefUtil.saveString(getActivity(), YiXunAPI.GetAttentionPostsList + mTitleID, result);  //保存刷新第一页数据
                                pullToRefreshListView.onRefreshComplete(); // 加载前停止一下刷新事件
                                adapter.setData(data);
                            }
                       }else {
                           // Appends the next page to the list returned by getData, and the notify
                           // below redraws the rows.
                           adapter.getData().addAll(data);
                       }
                        adapter.notifyDataSetChanged();
                        if (!isRefresh){
                            foot_loading_icon.setVisibility(View.GONE);
                            if(data.size() < PAGE_SIZE) {
                                foot_loading_text.setText("");
                            }else{
                                foot_loading_text.setText("");
                            }
                        }else{
                            if(data.size() == PAGE_SIZE)
                            {
                                foot_loading_text.setText("");
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String msg) {
                // Mirrors the empty-body path: loading ends and the refresh header or footer
                // spinner stops before requestError reports the failure.
                isLoading = false;
                if (isRefresh){
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    foot_loading_icon.setVisibility(View.GONE);
                    foot_loading_text.setText("");
                }
                requestError(error,msg);
            }
        };
    }

    private void initViews(View view )
    {
        imgPublish = (ImageView)view.findViewById(R.id.img_publish_event);
        imgPublish.setOnClickListener(this);
        imgMagnifier = (ImageView)view.findViewById(R.id.img_magnifier);
        imgMagnifier.setOnClickListener(this);
        pullToRefreshListView =(PullToRefreshListView)view.findViewById(R.id.list_post);
        listView = pullToRefreshListView.getRefreshableView();
        datas = new ArrayList<PostModel.Post>();
        adapter = new PostListAdapter(getActivity(),datas);
        adapter.setEventClickListener(this);

        emptyView = (TextView)view.findViewById(R.id.tv_search_news);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchCircleActivity.class));
            }
        });


        // Inflated with the list as parent so its layout params fit, but not attached yet.
        footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer,listView , false);
        foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
        foot_loading_text = (TextView)footer_view.findViewById(R.id.listview_footer_text);
        // Adding a footer before setAdapter makes ListView wrap the adapter in one that supports
        // footers. Removing it right away hides it, while on older platform versions it still lets
        // loadData add it later.
        listView.addFooterView(footer_view);
        listView.setAdapter(adapter);
        listView.removeFooterView(footer_view);

    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.img_magnifier:
                startActivity(new Intent(getActivity(), SearchCircleActivity.class));
                break;
            case R.id.img_publish_event:
               startActivity(new Intent(getActivity(), PublishPostActivity.class));
                break;
        }

    }


    @Override
    public void updateComments(int replyCount, int praiseCount ) {

        // Stores the counts in the static fields; nothing changes on screen until onResume.
        this.rePlay = replyCount;
        this.praiser = praiseCount;
        isCallBack = true;
    }

    @Override
    public void onEventClick(String eventID) {
        requestEventDetailData(eventID);
    }

    /**
     * 请求活动详情并跳转
     */
    private void requestEventDetailData(final String eventID)
    {
        String url = YiXunAPI.GetEventsDetail;
        Map<String,String> queryDParams = new HashMap<String, String>();
        queryDParams.put("id", eventID);
        // The event id is the only query parameter. On success the parsed EventDetailModel and the
        // same id are passed to ActivityTypeUtils.switchActivity.
        YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url, null,null,queryDParams, new YXObjectCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    CommonUtils.Toast(getActivity(),"小伙伴，你的网络不给力噢");
                    LogUtils.e(TAG, "onSuccess()--->>>result is Null");
                }else {
                    EventDetailModel e = gson.fromJson(result, new TypeToken<EventDetailModel>() {}.getType());
                    EvnetDetailIntent(e, eventID);
                }
            }

            @Override
            public void onError(int error, String msg) {
            }
        });
    }

    public void EvnetDetailIntent(EventDetailModel e, String eventID)
    {
        ActivityTypeUtils.switchActivity(getActivity(), eventID, e);
    }

}
