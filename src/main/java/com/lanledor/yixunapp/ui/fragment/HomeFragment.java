/*
 * Runs the home screen: a title radio group switches between a hot page and an attend page, one
 * image button opens the publish screen, and another opens a search popup. The hot page is handed
 * to MainActivity.redirectTo when the views are built; later tab changes hide and show the two
 * child fragments through the child FragmentManager, with whichFragment recording which one is
 * visible. Each time it opens, the search popup offers a keyword search, a category grid filled
 * from a SharedPreferences cache or a GET request, and a free-only switch. The category id and
 * free flag are kept in fields shared by the popup's handlers until OK launches the category
 * search.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.model.EventTags;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.EventCategoryActivity;
import com.lanledor.yixunapp.ui.activitys.MainActivity;
import com.lanledor.yixunapp.ui.activitys.PublishEventActivity;
import com.lanledor.yixunapp.ui.adapters.EventCategorySelectAdapter;
import com.lanledor.yixunapp.ui.widget.SlideSwitch;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "HomeFragment";
    private ImageView imgMagnifier;
    private ImageView imgPublish;
    private RadioGroup rgTitleBtn;
    /**
     * Holds 1 while the hot page shows and 2 while the attend page shows; onCheckedChanged reads
     * it so it swaps fragments only when the tab really changes.
     */
    private int whichFragment;
    /**
     * Category tags for the search popup, parsed from the cached or fetched JSON; the field stays
     * null until a tag list has been parsed.
     */
    private List<EventTags.EventTag> data;
    private GridView gvCircleCategory;
    /**
     * Id of the selected category, as a string; it is set to the first tag when the grid is
     * filled, then changed by a tap or by reset, and OK passes it on.
     */
    private String eventCategroyId;
    /**
     * Free-only flag from the popup switch; it is cleared each time a popup opens and again after
     * OK.
     */
    private boolean ifEventFree;
    // This screen's own hot and attend pages.
    private EventTabFragment eventTabFragment = EventTabFragment.newInstance();
    private AttenedFragment attenedFragment = AttenedFragment.newInstance();

    private Activity mActivity;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews runs here because the root view exists now, while onCreateView only inflates
        // it.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initDisplay();
    }

    private void initViews(View view) {
        this.rgTitleBtn = (RadioGroup) view.findViewById(R.id.rg_title_btn);
        // check() runs before the listener is set, so this first selection does not reach
        // onCheckedChanged; the hot page is shown directly on the next line instead.
        rgTitleBtn.check(R.id.btn_hot);
        rgTitleBtn.setOnCheckedChangeListener(this);
        ((MainActivity) getActivity()).redirectTo(eventTabFragment);
        // Records that the hot page is showing, which matches the checked button.
        whichFragment = 1;


        this.imgPublish = (ImageView) view.findViewById(R.id.img_publish_event);
        imgPublish.setOnClickListener(this);
        this.imgMagnifier = (ImageView) view.findViewById(R.id.img_magnifier);
        imgMagnifier.setOnClickListener(this);
    }


    private void initDisplay() {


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
     * Chooses the action by the clicked view's id; both image views register this fragment as
     * their listener in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_publish_event:
                startActivity(new Intent(getActivity(), PublishEventActivity.class));
                break;
            case R.id.img_magnifier:
                showSerarchEvent(getActivity(), v);
                break;
            default:
                break;
        }
    }

    /**
     * Static, so one value is shared by every HomeFragment; each showSerarchEvent call replaces it
     * with a new popup, and the popup's handlers close whatever popup it holds when they run.
     */
    static PopupWindow searchPop = null;

    /**
     * Builds a new popup on every call, so the grid, switch and buttons start fresh and get their
     * listeners each time.
     */
    private void showSerarchEvent(final Context context, View v) {
        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.popupwindow_searchevent, null, false);

        // The last argument makes the popup focusable, so the EditText can take input and the key
        // listener can receive the Back key.
        searchPop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        searchPop.setAnimationStyle(R.style.AnimationCircleFade);// 设置动画
        searchPop.setFocusable(true);
        searchPop.setTouchable(true);
        searchPop.setOutsideTouchable(true);
        searchPop.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        closePoP(searchPop);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the Back key event unconsumed, so it still reaches other
                // handlers after the popup is dismissed.
                return false;
            }
        });

        // Places the popup at the top of the window that holds v, with no x or y offset.
        searchPop.showAtLocation(v, Gravity.TOP, 0, 0);

        final EditText edtSerach = (EditText) popupWindow_view.findViewById(R.id.edt_search);
        Button btnSearch = (Button) popupWindow_view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchContent = edtSerach.getText().toString().trim();
                // Trimming first means a keyword made only of spaces gets the prompt instead of
                // starting a search.
                if (TextUtils.isEmpty(searchContent)) {
                    CommonUtils.Toast(context, "请您输入关键字进行查询");
                } else {
                    ActivityUtils.launchEventCategoryActivity(context, searchContent, EventCategoryActivity.SearchType.BY_STRING);
                    closePoP(searchPop);
                }
            }
        });

        gvCircleCategory = (GridView) popupWindow_view.findViewById(R.id.gv_circle_categroy);

        String url = YiXunAPI.GetActivityCategoryTagList;
        // The tag list is cached in SharedPreferences under the request URL itself; a missing or
        // empty entry sends the GET request instead.
        String result = SharePrefUtil.getString(context, url, null);
        Gson gson = new Gson();
        if (TextUtils.isEmpty(result)) {
            // On success the raw JSON is saved before it is parsed, so the next popup takes the
            // cached branch; on error nothing happens and this popup's grid stays empty.
            YXManager.getInstance(context).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, null, new YXObjectCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SharePrefUtil.saveString(context, url, result);
                    LogUtils.i(TAG, "保存活动导航栏标签成功");
                    // The TypeToken keeps the list's element type for Gson, so the JSON must be an
                    // array of tag objects.
                    data = gson.fromJson(result, new TypeToken<List<EventTags.EventTag>>() {
                    }.getType());
                    initGVCircleCategory(data, context);

                }

                @Override
                public void onError(int error, String msg) {

                }
            });
        } else {
            // 使用已缓存的标签数据
            data = gson.fromJson(result, new TypeToken<List<EventTags.EventTag>>() {
            }.getType());
            initGVCircleCategory(data, context);
        }

        final SlideSwitch ssfree = (SlideSwitch) popupWindow_view.findViewById(R.id.sw_isfree);
        // A new popup's switch starts off, whatever the last popup's switch was.
        ifEventFree = false;
        // The switch callbacks only track the flag; OK reads the flag when it is pressed.
        ssfree.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ifEventFree = true;
            }

            @Override
            public void close() {
                ifEventFree = false;
            }
        });

        popupWindow_view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the category search with the current id and free flag, then closes the
                // popup and clears the flag for the next search.
                ActivityUtils.launchEventCategoryActivityById(context, eventCategroyId, EventCategoryActivity.SearchType.BY_CATEGORY, ifEventFree);
                closePoP(searchPop);
                ifEventFree = false;
            }
        });

        popupWindow_view.findViewById(R.id.tv_back_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePoP(searchPop);
            }
        });

        popupWindow_view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This restores the first category as the selection, when there are categories.
                if (data != null && data.size() > 0) {
                    gvCircleCategory.setAdapter(new EventCategorySelectAdapter(context, data, 0));
                    eventCategroyId = String.valueOf(data.get(0).getId());
                }
                // Also returns the free-only switch to off.
                ssfree.setState(false);
            }
        });
    }

    /**
     * The first tag is preselected; with no tags the grid stays empty. A tap rebuilds the adapter
     * with the tapped position and stores that tag's id as a string.
     */
    private void initGVCircleCategory(final List<EventTags.EventTag> data, final Context context) {
        // With no tags, eventCategroyId keeps whatever value it held before.
        if (data == null || data.isEmpty()) {
            return;
        }
        gvCircleCategory.setAdapter(new EventCategorySelectAdapter(context, data, 0));
        eventCategroyId = "" + data.get(0).getId();

        gvCircleCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Marks the tapped position in the map returned by the static getIsSelected(),
                // then replaces the grid's adapter with one built for that position. For example,
                // tapping the third tag rebuilds the adapter with position 2 and stores
                // data.get(2)'s id.
                EventCategorySelectAdapter.getIsSelected().put(position, true);
                gvCircleCategory.setAdapter(new EventCategorySelectAdapter(context, data, position));
                eventCategroyId = "" + data.get(position).getId();
            }
        });
    }

    /**
     * Callers pass the static searchPop, so this dismisses whichever popup was opened last.
     */
    protected void closePoP(PopupWindow searchPop) {
        searchPop.dismiss();
    }

    /**
     * 替换Fragment
     *
     * @param from
     * @param to
     */
    public void switchContent(Fragment from, Fragment to, FragmentManager fm) {
        // The target is added to R.id.fragment_container the first time and only shown after that,
        // while the current one is hidden rather than removed, so both children keep their state
        // while hidden.
        FragmentTransaction transaction = fm.beginTransaction();
        if (!to.isAdded()) {    // 先判断是否被add过
            transaction
                    .hide(from).add(R.id.fragment_container, to).commit(); // 隐藏当前的fragment，add下一个
        } else {
            transaction
                    .hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Swaps only when the other tab was showing. For example, checking hot while whichFragment
        // is 2 hides attend and shows hot, while checking the tab already shown only sets
        // whichFragment again.
        switch (checkedId) {
            case R.id.btn_hot:
                if (whichFragment == 2) {
                    switchContent(attenedFragment, eventTabFragment, getChildFragmentManager());
                }
                whichFragment = 1;
                break;
            case R.id.btn_attend:
                if (whichFragment == 1) {
                    switchContent(eventTabFragment, attenedFragment, getChildFragmentManager());
                }
                whichFragment = 2;
                break;
            default:
                break;
        }
    }
}
