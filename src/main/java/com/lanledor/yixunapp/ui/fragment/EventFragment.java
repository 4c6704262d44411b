/*
 * Shows event categories as tabs over a ViewPager. The tag list comes from a response cached under
 * its request URL; when no cache exists, the list is fetched over the network and then cached.
 * Either way the tags fill a static list that the pager adapter also holds. onCreate loads the
 * tags before any view exists, and onViewCreated then builds the adapter on that same list and
 * binds the pager and tab indicator. A finished fetch notifies the adapter and posts a handler
 * message so the indicator redraws its tabs.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.model.EventTags;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.widget.pagerindicator.IconPagerAdapter;
import com.lanledor.yixunapp.ui.widget.pagerindicator.TabPageIndicatorEvent;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends BaseFragment implements View.OnClickListener
{
    private static final String TAG = "EventFragment";
    private Activity mActivity;
    /**
     * Static, so every EventFragment instance shares one list; initTitle clears and refills it in
     * place, which keeps the adapter's reference pointing at current data.
     */
    private static List<EventTags.EventTag> TitleTag = new ArrayList<>();

    private TextView mTitleTv;
    private ImageView mUserHeadIMG;

    ViewPager pager;
    TabPageIndicatorEvent indicator;
    FragmentPagerAdapter adapter;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment.
     * Message 1 redraws the indicator's tabs, and other values are ignored.
     */
    Handler myHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    indicator.notifyDataSetChanged();
                    break;
            }
        }
    };

    public static EventFragment newInstance()
    {
        return new EventFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    /**
     * Loads the tab tags from the cached response, or fetches and caches them when no cache exists.
     */
    private void initTitle()
    {
        final String url = YiXunAPI.GetActivityCategoryTagList;
        // The request URL doubles as the preferences key; the null default makes a missing entry
        // count as empty and sends control to the network branch.
        String result = SharePrefUtil.getString(getActivity(), url, null);
        if (TextUtils.isEmpty(result))
        {
            YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, null, new YXObjectCallBack<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    // The response can arrive after the fragment is detached, and then
                    // getActivity() is null, so nothing is saved or shown.
                    if (getActivity() == null)
                    {
                        return;
                    }
                    // The raw JSON is stored so the next initTitle parses it locally with no
                    // request.
                    SharePrefUtil.saveString(getActivity(), url, result);
                    LogUtils.i(TAG, "保存活动导航栏标签成功");
                    List<EventTags.EventTag> eventTag = gson.fromJson(result, new TypeToken<List<EventTags.EventTag>>()
                    {
                    }.getType());
                    // Clearing first makes a refetch replace the tags rather than append
                    // duplicates; a null parse leaves the list empty.
                    TitleTag.clear();
                    if (eventTag != null)
                    {
                        TitleTag.addAll(eventTag);
                    }
                    // The adapter is updated before the handler message, so the indicator rebuilds
                    // its tabs from the new count on a later loop pass.
                    adapter.notifyDataSetChanged();
                    myHandler.sendEmptyMessage(1);
                }
                @Override
                public void onError(int error, String msg)
                {
                    // On failure the list is left as it was and the error goes to requestError.
                    requestError(error, msg);
                }
            });
        }
        else
        {
            // This branch parses synchronously, so the tags are already present when initViews
            // later builds the adapter.
            List<EventTags.EventTag> eventTag = gson.fromJson(result, new TypeToken<List<EventTags.EventTag>>()
            {
            }.getType());
            TitleTag.clear();
            TitleTag.addAll(eventTag);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view)
    {
        mUserHeadIMG = (ImageView) view.findViewById(R.id.img_user_head);
        mUserHeadIMG.setOnClickListener(this);
        // The avatar is loaded only when the application's isEmpty() returns false.
        if (!YXApplication.getInstance().isEmpty())
        {
            ImageLoader.getInstance().displayImage(YXApplication.getInstance().getUserInfo().getHeadimgurl(), mUserHeadIMG, YXApplication.getUserIMGOptions());
        }

        // The pages belong to this fragment's child manager, and the adapter receives the shared
        // tag list itself, not a copy.
        adapter = new EventAdapter(getChildFragmentManager(), TitleTag);
        pager = (ViewPager) view.findViewById(R.id.vp_enent_pager);
        pager.setAdapter(adapter);
        indicator = (TabPageIndicatorEvent) view.findViewById(R.id.ti_event_indicator);
        // The indicator is attached after setAdapter, so the pager it follows already has its
        // adapter.
        indicator.setViewPager(pager);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName()
    {
        // BaseFragment gets this fragment's name from the same constant used as the log tag.
        return TAG;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        }
    }


    /**
     * Count, titles and icons read the shared list live, so they follow it after
     * notifyDataSetChanged. FragmentPagerAdapter keeps created pages in the child manager, so
     * getItem runs only the first time a position is needed.
     */
    class EventAdapter extends FragmentPagerAdapter implements IconPagerAdapter
    {
        private List<EventTags.EventTag> titleTag;

        public EventAdapter(FragmentManager fm, List<EventTags.EventTag> titleTag)
        {
            super(fm);
            this.titleTag = titleTag;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Every page is a fresh EventTabFragment that lists its tag's category.
            EventTabFragment fragment = EventTabFragment.newInstance();
            Bundle b = new Bundle();
            // The page gets its tag's id under the key "titleID"; position must be below the list
            // size.
            b.putInt("titleID", titleTag.get(position).getId());
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titleTag.get(position).getName();
        }

        @Override
        public int getCount()
        {
            return titleTag.size();
        }

        @Override
        public String getIconUrl(int index)
        {
            // The tab icon is the thumbnail form of the tag's image, requested at 50 by 50.
            return CommonUtils.formatImgThumbUrl(titleTag.get(index).getImage(), 50, 50);
        }
    }
}
