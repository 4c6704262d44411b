/*
 * Hosts a swipeable row of news category tabs, each page a NewsTabFragment for one category id.
 * The category list is loaded in onCreate, before any view exists. A JSON string cached in
 * SharePrefUtil under the request URL is parsed at once; otherwise the list is fetched over the
 * network and then cached. Both paths fill the static TitleTag list, which is the same list object
 * the pager adapter reads, so the adapter sees changes once it is notified. After a network load
 * the adapter is notified directly and the tab indicator is refreshed through myHandler.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.model.NewsTags;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.widget.pagerindicator.TabPageIndicator;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment{
    private static final String TAG = "NewsFragment";
    /**
     * Static, so one list is shared by every NewsFragment instance. It is passed by reference to
     * NewsAdapter, which is why initTitle clears and refills it instead of replacing it.
     */
    private static List<NewsTags.NewsTag> TitleTag = new ArrayList<NewsTags.NewsTag>();
    FragmentPagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator indicator;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * Message code 1 makes the tab indicator rebuild its labels from the adapter's page titles,
     * and other codes are ignored. It is posted after the adapter is notified, so the tabs match
     * the new page count.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    indicator.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 网络获取加载标题
     * */
    private void  initTitle()
    {
        // The URL doubles as the SharePrefUtil cache key. Once a non-empty response is stored
        // there, later calls parse the cache and send no request.
        final String url = YiXunAPI.GetCategoryTagList;
        String result = SharePrefUtil.getString(getActivity(),url,null);
        if(TextUtils.isEmpty(result))
        {
            YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url , null, null, null, new YXObjectCallBack<String>() {
                 @Override
                 public void onSuccess(String result) {
                     // The callback can arrive after the fragment has left its activity. Without
                     // an activity there is no context for the cache or the views, so the result
                     // is dropped.
                     if (getActivity() == null) {
                         return;
                     }
                     SharePrefUtil.saveString(getActivity(),url,result);
                     LogUtils.i(TAG,"");
                     // Parses a JSON array of tags. A null parse leaves TitleTag empty instead of
                     // adding anything.
                     List<NewsTags.NewsTag> newsTag = gson.fromJson(result, new TypeToken<List<NewsTags.NewsTag>>() {}.getType());
                     TitleTag.clear();
                     if (newsTag != null) {
                         TitleTag.addAll(newsTag);
                     }
                     // Notifies the adapter built in initViews, so the pager learns the new count
                     // before the indicator is refreshed.
                     adapter.notifyDataSetChanged();;
                     myHandler.sendEmptyMessage(1);

                 }
                 @Override
                 public void onError(int error, String msg) {
                     requestError(error, msg);
                 }
            });
        }else {
            // The cached path runs synchronously in onCreate, so TitleTag is already filled before
            // initViews creates the adapter and no notify is needed.
            List<NewsTags.NewsTag> newsTag = gson.fromJson(result, new TypeToken<List<NewsTags.NewsTag>>() {}.getType());
            TitleTag.clear();
            TitleTag.addAll(newsTag);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container , false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    private void initViews(View view ){

        // getChildFragmentManager makes the tab fragments owned by this fragment rather than by
        // the activity.
        adapter = new NewsAdapter(getChildFragmentManager(),TitleTag);
        pager = (ViewPager)view.findViewById(R.id.vp_news_pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator)view.findViewById(R.id.ti_news_indicator);
        // Binding the indicator after setAdapter lets it read the page count and titles from the
        // pager's adapter.
        indicator.setViewPager(pager);

    }




    @Override
    public void onDestroy() {

        super.onDestroy();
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
     * Pages map one-to-one onto the tag list: position i uses tag i both for its title and for its
     * fragment's category id.
     */
    class NewsAdapter extends FragmentPagerAdapter{
        private List<NewsTags.NewsTag> titleTag;

        public NewsAdapter(FragmentManager supportFragmentManager , List<NewsTags.NewsTag> titleTag) {
            super(supportFragmentManager);
            this.titleTag = titleTag;
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when the pager needs a fragment for a position it does not already hold.
            // The new NewsTabFragment gets the tag id through setTitleID before it is returned.
            NewsTabFragment fragment = (NewsTabFragment) Fragment.instantiate(getActivity(), NewsTabFragment.class.getName());
            fragment.setTitleID(titleTag.get(i).getId());
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  titleTag.get(position).getName();
        }

        @Override
        public int getCount() {
            return titleTag.size();
        }

    }

}
