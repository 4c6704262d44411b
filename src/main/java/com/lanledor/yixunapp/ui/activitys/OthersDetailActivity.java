/*
 * Shows another user's public profile, with their posts in a paged list below it. onCreate builds
 * the views and then sends two separate GET requests. One fills the list header (avatar, name,
 * sex, school line, counts, signature) and stores the login name used to open a chat; the other
 * loads the first page of posts. Later pages are requested when the last row becomes visible,
 * guarded by the shared isLoading flag and by the item count being a whole number of pages. The
 * follow button's state is read from the local database and toggled by a server call whose success
 * is mirrored back into that database.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.model.UserModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.PostMineListAdapter;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.utils.ActivityTypeUtils;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.SharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OthersDetailActivity extends BaseActivity implements View.OnClickListener,PostMineListAdapter.OnEventClickListener {
	protected static final String TAG = "OthersDetailActivity";
	private Activity mActivity;
	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout rlAtten;
	private ImageView imgUserHead,imgAtten,imgAttened;
	private TextView tvUserName,tvCollege,tvAttenNum,tvFanNum,tvNickDes,tvAtten;
	private ImageView ivSex;
	private LinearLayout llAtten, llFans;
	private ListView listView;
	private View foot_loading_icon;
	private TextView  foot_loading_text;
	
	private YXBaseAdapter adapter;
	private List<PostModel.Post> postList;
	/**
	 * Page number sent with the last posts request, kept as a string for the query map; after that
	 * it is only read for logging.
	 */
	private String currPage="1";  // 当前页数
	/**
	 * True from sending a posts request until its callback runs, so scrolling cannot start a
	 * second page request while one is in flight.
	 */
	private boolean isLoading=false;
	private final int PAGE_SIZE = 20;   // 每页默认的数据条数
	 String userId;
	 private String logingName; //对方的登录名，用于开启聊天

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_others_detail);
		String isRefresh="isRefresh";
		initTitleBar("", "", isRefresh);

		// Every request on this screen uses this id: the profile, the posts, the offline cache key
		// and the follow state.
		userId=getIntent().getStringExtra("userId");
		LogUtils.d(TAG, "userId "+userId);
		// initViews must run first, because it creates the adapter, list and header views that the
		// listeners, callbacks and processData all use.
		initViews();
		initListener();
		initData();
		processData();
	}
	
	
	private void initData(){
		
		requestDate();
	}
	
	
	private void requestDate() {//请求个人信息
		
		String url = YiXunAPI.GetUserPageInfo;
		Map<String, String> queryDParams = new HashMap<String, String>();
		queryDParams.put("id",userId);
		// 创建请求管理类,并发送请求
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null,
				queryDParams, new YXObjectCallBack<String>() {

					
					
					@Override
					public void onSuccess(String result) {
						// An empty body or the literal text null leaves the header as laid out and
						// logingName unset, so the chat button does nothing.
						if("null".equalsIgnoreCase(result)||TextUtils.isEmpty(result)){
							
						}else{
							UserModel userPageInfo = gson.fromJson(result,
									new TypeToken<UserModel>() {
									}.getType());
							// Stored for onClick, which opens a chat only once this value is set.
							logingName=userPageInfo.getLoginName();
							refreshLayout(userPageInfo);
						}
						
					}

					@Override
					public void onError(int error, String msg) {
						requestError(error, msg);
					}
				});
	}
	
	
	protected void refreshLayout(UserModel userPageInfo) {
		//头像加载
		final String headUrl=CommonUtils.formatImgToPostScreen(userPageInfo.getHeadimgurl());
		ImageLoader.getInstance().displayImage(headUrl, imgUserHead, YXApplication.getUserIMGOptions());
		imgUserHead.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CommonUtils.imageBrower(headUrl, OthersDetailActivity.this);
			}});
		// 用户名
		tvUserName.setText(userPageInfo.getNickName());
		// 性别
		String sex = userPageInfo.getSex();
		// Sex code 2 shows the female icon and 1 the male icon; an empty or other value keeps the
		// layout's image, yet the icon is still made visible below.
		if(!TextUtils.isEmpty(sex)){
			if(sex.equals("2")){
				ivSex.setImageResource(R.drawable.icon_female);
			}else if(sex.equals("1")){
				ivSex.setImageResource(R.drawable.icon_male);
			}
		}
		ivSex.setVisibility(View.VISIBLE);
		// 学校，学院，年级显示
		String collegeName = userPageInfo.getCollegeName();
		String academyName = userPageInfo.getAcademyName();
		String classLevel = CommonUtils.formatGrade(userPageInfo.getClassLevel());
		StringBuffer buffer = new StringBuffer();
		// Joined as college | academy | grade; StringBuffer.append writes a null field as the text
		// null.
		buffer.append(collegeName).append(" | ").append(academyName).append(" | ")
				.append(classLevel);
		tvCollege.setText(buffer.toString());
		// 关注数量
		tvAttenNum.setText(userPageInfo.getAttentionNum());
		// 粉丝数量
		tvFanNum.setText(userPageInfo.getAttentionMeNum());
		// 个性签名
		tvNickDes.setText(userPageInfo.getDescriptions());
		//关注状态
		initAttentionState(userId);
	}
	
	
	
	private void processData() {
		
		// A non-zero result is taken as online. Offline, this user's last first page saved by a
		// refresh is shown from preferences instead.
		if(CommonUtils.isNetworkAvailable(this) != 0){
			loadData(true);
		}else {			
			String result = SharePrefUtil.getString(OthersDetailActivity.this, YiXunAPI.GetUserPosts + userId, null);
			if(!TextUtils.isEmpty(result)){
				List<PostModel.Post> data = gson.fromJson(result,
						new TypeToken<List<PostModel.Post>>() {}.getType());
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}else{
				CommonUtils.Toast(this, "小伙伴，请检查一下您的网络");
			}
		}
	}
	
	
	private void initListener() {
		pullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase< ListView> refreshView) {
				// Stamps the pull header with the current date and time before page 1 is reloaded.
				String label = DateUtils.formatDateTime(
						OthersDetailActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				
				loadData(true);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions include the header view, so the header count is subtracted; with one
				// header, position 1 is adapter item 0. The header itself and the footer (position
				// = items + headers) fall outside the adapter and are ignored.
				int headViewContut = listView.getHeaderViewsCount();
				if (position - headViewContut < 0
						|| adapter.getCount() <= (position - headViewContut)) {
					return;
				}
				PostModel.Post p = (PostModel.Post) adapter.getItem(position
						- headViewContut);
				String ID = p.getId() + "";
				Intent in = new Intent(OthersDetailActivity.this,
						PostDetailActivity.class);
				in.putExtra("postID", ID);
				in.putExtra("authorId", p.getAuthorId());
				startActivity(in);
			}
		});
		
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// A count that is a whole multiple of 20 means the last page came back
						// full, so more may exist: 40 items asks for more, 35 does not. An empty
						// list also passes, since 0 % 20 is 0, and asks for page 1.
						if(adapter.getCount()%PAGE_SIZE==0 && isLoading==false)
						loadData(false);
					}
				});
	}
	
	@SuppressWarnings("unchecked")
	private void loadData(final boolean isRefresh){
		
		// 防止第二次加载
		isLoading = true;
		String url = YiXunAPI.GetUserPosts;
		Map<String, String> queryDParams = new HashMap<String, String>();
		// The next page is derived from the count. For example, 40 items gives 40/20+1 = "3".
		currPage = isRefresh ? "1" : adapter.getCount() / PAGE_SIZE + 1 + "";
		queryDParams.put("page",currPage);
		queryDParams.put("id",userId);
		// Only a load-more shows the footer spinner; a refresh relies on the pull header.
		if(!isRefresh){
			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText("加载中...");
		}
		
		// 创建请求管理类,并发送请求
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null,
				queryDParams, getCallBack(isRefresh));
	}
	
	/**
	 * Builds the posts callback; isRefresh decides whether the page replaces the list and is
	 * cached, or is appended to it.
	 */
	private YXObjectCallBack getCallBack(final boolean isRefresh){
		return new YXObjectCallBack<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				// Cleared first, so that a later scroll can ask for the next page whatever the
				// outcome below.
				isLoading = false;
				LogUtils.i(TAG, "当前活动加载页数的是 ： "+currPage);
				List<PostModel.Post> data = gson.fromJson(result,
						new TypeToken<List<PostModel.Post>>() {
						}.getType());
				// If the response parses to null, as for no rows, the list is left as it was; the
				// footer spinner still stops.
				if (data != null) {
					if (isRefresh) {
						// Only a first page is cached, under the posts URL plus the user id, which
						// is the key processData reads when offline.
						SharePrefUtil.saveString(OthersDetailActivity.this, YiXunAPI.GetUserPosts + userId, result);
						pullToRefreshListView.onRefreshComplete();
						adapter.setData(data);
					} else {
						// Appends in place to the adapter's own list, so the page number derived
						// from getCount grows with it.
						adapter.getData().addAll(data);
					}
					adapter.notifyDataSetChanged();
					
					if(!isRefresh){
						foot_loading_icon.setVisibility(View.GONE);
						// A page shorter than 20 rows is the last one. The footer says all loaded,
						// and the count is no longer a multiple of 20, so the scroll listener
						// stops asking.
						if(data.size()<PAGE_SIZE ){
							foot_loading_text.setText("已加载全部");
						}else{
							foot_loading_text.setText("加载更多");
						}
					}else{
						// After a refresh, the footer text changes only when the first page is
						// full; otherwise it keeps its earlier text.
						if(data.size()==PAGE_SIZE)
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
			public void onError(int error, String msg) {
				// On failure the footer offers to load more again; the item count is unchanged, so
				// the next scroll asks for the same page.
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
	
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_post);
		// With pulling disabled, a pull gesture does not reach the refresh listener set in
		// initListener; the first page loads through processData.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullToRefreshListView.getRefreshableView();
		// The adapter starts with an empty list, which later pages are appended to.
		adapter = new PostMineListAdapter(this,
				new ArrayList<PostModel.Post>());
		((PostMineListAdapter) adapter).registerOnEventClickListener(this);

		View footer_view = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view
				.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_text);
		
		View header_view = LayoutInflater.from(this).inflate(
				R.layout.header_others_activity, listView, false);
		imgUserHead = (ImageView) header_view
				.findViewById(R.id.img_mine_user_head);
		tvUserName = (TextView) header_view.findViewById(R.id.tv_user_name);
		ivSex = (ImageView) header_view.findViewById(R.id.iv_sex);
		tvCollege = (TextView) header_view.findViewById(R.id.tv_college);
		tvAttenNum = (TextView) header_view.findViewById(R.id.tv_attendnum);
		tvFanNum = (TextView) header_view.findViewById(R.id.tv_fansnum);
		tvNickDes = (TextView) header_view.findViewById(R.id.tv_nick_des);
		// The follow icons, follow label and chat button are looked up in the activity layout, not
		// in the list header.
		imgAtten=(ImageView)findViewById(R.id.img_atten);
		imgAttened=(ImageView)findViewById(R.id.img_attened);
		
		// The header is added as not selectable. Header and footer are added before setAdapter, so
		// the list wraps the adapter with them.
		listView.addHeaderView(header_view, null, false);
		listView.addFooterView(footer_view);
		listView.setAdapter(adapter);
		
		tvAtten=(TextView)findViewById(R.id.tv_atten);
		rlAtten=(RelativeLayout)findViewById(R.id.rl_atten);
		
		RelativeLayout llChat = (RelativeLayout) findViewById(R.id.rl_chat);
		llChat.setOnClickListener(this);
		
	}
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initAttentionState(final String userId) {
		// Follow state is read only from the local database. The UserInfoState object is shared
		// with the click listener, so each tap sees the state left by the one before.
		final PerUserInfoDBService dbService = new PerUserInfoDBService(this);
		final String postPublisherID = userId;
		
		boolean attened =false;
		attened=dbService.HasInfo(postPublisherID, UserInfoType.IsUserAttened);
		final UserInfoState state = new UserInfoState(attened);
		
		CommonUtils.refreshAttenedSta(imgAtten, imgAttened, state.HasInfo());
		if(state.HasInfo()){
			tvAtten.setText("已关注");
		}else{
			tvAtten.setText("关注");
		}
		rlAtten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doAttention(state, postPublisherID);
				
			}
		});
	}
	
	protected void doAttention(final UserInfoState state, final String postPublisherID) {
		String url = YiXunAPI.AttentionUser;
		HashMap<String, String> params = new HashMap<>();
		params.put("id", postPublisherID);
		// isActive is the opposite of the current state: true asks to follow, false asks to
		// unfollow.
		params.put("isActive", String.valueOf(!state.HasInfo()));
		YXManager.getInstance(this).sendRequest(url, params, new YXObjectCallBack<String>() {
			 	
			 	
				@Override
				public void onSuccess(String relust) {
					PerUserInfoModel userPer = new PerUserInfoModel();
					userPer.setInfo_id(postPublisherID);
					userPer.setTpye(UserInfoType.IsUserAttened.toString());
					PerUserInfoDBService dbService = new PerUserInfoDBService(OthersDetailActivity.this);
					// The local record is deleted or created to match the server change before the
					// state is flipped, so HasInfo still reports the old state here.
					if(state.HasInfo()){
						dbService.delInfo(userPer, UserInfoType.IsUserAttened);
					}else{
						dbService.createInfo(userPer, UserInfoType.IsUserAttened);
					}
					state.changeState();
					CommonUtils.refreshAttenedSta(imgAtten, imgAttened, state.HasInfo(),OthersDetailActivity.this);
					if(state.HasInfo()){
						tvAtten.setText("已关注");
					}else{
						tvAtten.setText("关注");
					}
				}

				@Override
				public void onError(int error ,String msg) {
					// On failure only a log line is written; the database, state and button stay
					// as they were.
					LogUtils.e(TAG, "关注失败"+error+" : msg "+msg);
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_chat://开启聊天
			// Chat opens only after the profile request has filled logingName; a tap before that
			// does nothing.
			if(!TextUtils.isEmpty(logingName)){
				//开启聊天
				ActivityUtils.launchChatActivity(this, logingName);
			}
			break;
		case R.id.ll_attened:
			ActivityUtils.launchActivity(this,MyAttendPersonActivity.class);
			break;
		case R.id.ll_fans:
			ActivityUtils.launchActivity(this,MyFansActivity.class);
			break;
		}
	}


	@Override
	public void onEventClick(String eventId) {
		// Raised by the adapter when a post's event is tapped; the event detail is fetched before
		// any screen opens.
		requestEventDetailData( eventId);
	}


	private void requestEventDetailData(String eventID) {// 根据eventId请求活动详情


		String url = YiXunAPI.GetEventsDetail;
		Map<String, String> queryDParams = new HashMap<String, String>();
		queryDParams.put("id", eventID);
		// 创建请求管理类,并发送请求
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null,
				queryDParams, new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {

						// A null body shows a network toast and opens nothing.
						if (result == null) {
							CommonUtils.Toast(OthersDetailActivity.this, "小伙伴，你的网络不给力噢");
							LogUtils.e(TAG, "onSuccess()--->>>result is Null");
						} else {
							EventDetailModel e = gson.fromJson(result,
									new TypeToken<EventDetailModel>() {
									}.getType());
							 EvnetDetailIntent(e,eventID);

						}
					}

					@Override
					public void onError(int error, String msg) {

					}
				});
	}
	/**
	 * 活动详情进入选择逻辑,活动调这里
	 * 
	 */
	public void EvnetDetailIntent(EventDetailModel e,    String eventID){
	 
		// ActivityTypeUtils picks and opens the screen for this event from the fetched detail.
		ActivityTypeUtils.switchActivity(this, eventID, e);
		
	}
	

}
