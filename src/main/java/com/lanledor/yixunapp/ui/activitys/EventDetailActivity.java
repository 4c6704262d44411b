/*
 * Shows one event's detail screen and lets the user join or leave it, comment on it, favourite it,
 * share it and open its group chat. onCreate reads the event id from the intent, builds the views,
 * requests the event header and the first page of comments, and reads the local join and favourite
 * flags from PerUserInfoDBService. The header is a non-selectable list header above a
 * PullToRefreshListView whose EventDetailListAdapter holds Reply objects, and load-more appends
 * further pages of PAGE_SIZE. Most actions send a request through YXManager and update the views,
 * the adapter and the local database in its callback. eventDetailModel stays null until the header
 * request succeeds, and the join and share actions check for that.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseActivity;
import com.lanledor.yixunapp.base.InputKeyOnTouch;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.Reply;
import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXError;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.adapters.EventDetailListAdapter;
import com.lanledor.yixunapp.ui.dialog.InputPopupWindow;
import com.lanledor.yixunapp.ui.dialog.MyCustomDialog;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.listener.Fragment_Dialog_Listener;
import com.lanledor.yixunapp.ui.widget.CustomProgress;
import com.lanledor.yixunapp.ui.widget.MyRoundImageView;
import com.lanledor.yixunapp.ui.widget.sweetdialog.SweetAlertDialog;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.ChatUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.PoPUtil;
import com.lanledor.yixunapp.utils.UserManagerUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers mHandler, an anonymous Handler subclass that holds a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class EventDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String CONTENT_TYPE = "content_type";
	protected static final String TAG = "EventDetailActivity";
	private TextView tvName, tvState, tvAddress, tvTime, tvUserJoin, tvUserCount,
			 tvSendReply, tvMore,tvContent,tvCost,tvTel,tvEventRule;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private ProgressDialog showProgress;
	private FragmentManager mFragmentManager;
	private View foot_loading_icon, footer_view;
	private View empty_view;
	private TextView foot_loading_text, empty_tv_View, tvFindAddress,tvImgNum;
	private EventDetailListAdapter adapter;
	private ImageView imgEventDetail;
	private LinearLayout llUsersView, llTags,llEventAddress;
	private RadioGroup rgTitleBtn;
	private int mIndex;
	private String eventID;

	private EventDetailModel eventDetailModel;

	private ImageView imgShare, imgJoinedEvent, imgCategory, imgGroupChat,imgJoinEvent;

	private RelativeLayout llJoienEvent;

	/**
	 * Set true at the start of loadData and false in both comment callbacks, so the last-item
	 * listener cannot start a second page request while one is still pending.
	 */
	private boolean isLoading = false; // 是否正在加载评论

	/**
	 * Paging assumes the server returns at most this many comments per page. A shorter page is
	 * taken to be the last one.
	 */
	private final int PAGE_SIZE = 10;

	/**
	 * Page number sent with the comment request, kept as a string. loadData recomputes it on every
	 * call and the callback only logs it.
	 */
	private String currPage = "1";

	private PlatformActionListener platListener;
	private PopupWindow sharePop;
	/**
	 * state tracks whether the user has joined and favState whether the event is favourited. Both
	 * start from local database records in onCreate, not from the server, and onClick reads both.
	 */
	private UserInfoState state, favState;
	/**
	 * Only set by the list click path through replyID. sendReply takes a parameter of the same
	 * name that hides this field inside that method.
	 */
	private boolean isReplyToEvent = true;
	/**
	 * Limits the header re-request for a missing chat room id to one retry, so an event whose room
	 * id stays empty does not loop.
	 */
	private boolean isOneTimes = false;

	private final int REQUEST_CHAT_ID = 1;

	/**
	 * Comment id that sendReply sends when replying to a comment rather than to the event. It must
	 * be set before sendReply runs with isReplyToEvent false.
	 */
	private String replyID;

	public static EventDetailActivity getInstance() {
		return new EventDetailActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		initIntentDate();
		initTitleBar("活动详情", "", R.drawable.icon_moremenu);
		initView();
		initShareListener();
		initListener();
		initDetailHeader();
		loadData(true);
		initIsJoinEvent();
		initIsFav();
	}

	/**
	 * 读取传入的活动id
	 */
	private void initIntentDate() {
		// Precondition: the activity is started with an extras bundle that holds the "eventID"
		// string. getExtras() returns null when there are no extras, and this line then throws.
		eventID = getIntent().getExtras().getString("eventID");
	}

	/**
	 * 判断是否已收藏
	 */
	private void initIsFav() {
		// The favourite flag comes only from a local record of type IsEventColl, so a favourite
		// added on another device is not seen here.
		PerUserInfoDBService dbService = new PerUserInfoDBService(this);
		boolean favEvented = dbService.HasInfo(eventID, UserInfoType.IsEventColl);
		favState = new UserInfoState(favEvented);
	}

	/**
	 * 初始化是否加入
	 */
	private void initIsJoinEvent() {
		PerUserInfoDBService dbService = new PerUserInfoDBService(this);
		boolean joinEvented = dbService.HasInfo(eventID, UserInfoType.IsEventJoined);
		// The flag and both join icons are passed to CommonUtils.refreshAttenedSta, which draws
		// the join button for the current state.
		state = new UserInfoState(joinEvented);
		CommonUtils.refreshAttenedSta(imgJoinEvent, imgJoinedEvent,
				state.HasInfo());
	}

	/**
	 * 初始化请求头部数据
	 */
	private void initDetailHeader() {
		// With an empty id no header request is sent and no dialog is shown, so eventDetailModel
		// stays null and the join and share actions only show a failure toast.
		if (!TextUtils.isEmpty(eventID)) {
			requestHeaderDate(eventID);
			// Both callbacks of the request above dismiss this dialog through the showProgress
			// field.
			showProgress = CommonUtils.showProgress(this, "请求网络", "正在拼命加载中",
					true, true);
			showProgress.show();
		}
	}

	/**
	 * 请求活动头部信息
	 * @param eventID
	 */
	private void requestHeaderDate(String eventID) {
		// GET request with the event id as the "id" query parameter.
		String url = YiXunAPI.GetEventsDetail;
		Map<String, String> queryDParams = new HashMap<String, String>();
		queryDParams.put("id", eventID);
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET,
				url, null, null, queryDParams, new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						showProgress.dismiss();
						// The server answers with a JSON null for an event it no longer has, which
						// YXManager hands on as null. The dialog closes this screen on confirm
						// instead of parsing it.
						if(result == null){
							new SweetAlertDialog(EventDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
							.setTitleText("温馨提示")
							.setContentText("此活动或许已经不存在，Srooy")
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											finish();
										}
									}).show();	
						}else{
							// The parsed model is kept in eventDetailModel for the click handlers
							// and drawn into the header. The adapter is refreshed because the
							// header is part of the list.
							eventDetailModel = gson.fromJson(result,
									new TypeToken<EventDetailModel>(){}.getType());
							diplayHeaderView(eventDetailModel);
							adapter.notifyDataSetChanged();
							String chatRoomId = eventDetailModel.getChatRoomId();
							// 聊天室id为空时再请求一次
							if(!isOneTimes && (chatRoomId == null || "".equals(chatRoomId))){
								// The retry is posted as message 1 to mHandler instead of calling
								// requestHeaderDate directly. The handler sets isOneTimes before
								// re-requesting, so if the second answer also has an empty room
								// id, no third request is sent.
								Message msg = Message.obtain();
								msg.what =1;
								mHandler.sendMessage(msg);
							}
						}		
					}
					@Override
					public void onError(int error, String msg) {
						// Failures are passed to the inherited requestError along with the
						// server's code and message.
						showProgress.dismiss();
						requestError(error, msg);
					}
				});
	}

	/**
	 * Handles only message 1, the single header retry. Any other what value is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				isOneTimes = true;
				requestHeaderDate(eventID);
				break;
			}
		}
	};
	
	private void initListener() {
		// 初始化下拉刷新框架
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 数据加载监听
						String label = DateUtils.formatDateTime(
								EventDetailActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A refresh always reloads from page 1 and replaces the adapter data in
						// the callback.
						loadData(true);
					}
				});
		
		// List positions count header rows, so position - 2 maps a row to an index in the
		// adapter's reply list. For example, position 2 is reply 0. Positions outside the data
		// (below 2 or past the end) send nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				LogUtils.e(TAG, "点击了" + position);
				InputPopupWindow popupWindow = new InputPopupWindow(
						EventDetailActivity.this);
				popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow.setDismissListener(new Fragment_Dialog_Listener() {
					
					@Override
					public void onFragment_Dialog_Listener(Bundle args) {
						if (position - 2 >= 0
								&& adapter.getData().size() > (position - 2)) {
							Reply r = (Reply) adapter.getData().get(
									position - 2);
							// replyID is set before sendReply because sendReply reads the field,
							// not an argument, for the replied-to comment. The reply index is
							// passed so the callback can attach the new reply as a child of that
							// comment.
							replyID = r.getId();
							sendReply(args.getString("edtContent"), false,
									position - 2);
						}
					}
				});

			}
		});
		
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// More is requested only when the count is a multiple of PAGE_SIZE. For example,
				// 20 replies request page 3, while 17 replies mean the last page came back short
				// and nothing is sent. With 0 replies the test also passes and page 1 is
				// requested.
				if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading)
					loadData(false);
			}
		});
	}

	/**
	 * 加载评论数据
	 * 
	 * @param clearAndReload
	 *            true = 从头开始加载
	 */

	private void loadData(boolean clearAndReload) {
		isLoading = true;
		String url = YiXunAPI.GetActivityComments;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", eventID);
		// 刷新：第一页 | 加载：已有/pageSize+1
		currPage = clearAndReload ? "1" : ""
				+ (adapter.getCount() / PAGE_SIZE + 1);
		params.put("page", "" + currPage);

		if (!clearAndReload) {
			// footer_view is added only when exactly one footer is already registered. Once it is
			// added the count is 2, so later load-more calls do not add it again.
			if (listView.getFooterViewsCount() == 1)
				listView.addFooterView(footer_view);

			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText("加载中...");
		}
		// The callback is built per call, so it keeps this call's refresh-or-append choice.
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url,
				null, null, params, getCallBack(clearAndReload));
	}

	/**
	 * 活动评论回调
	 * @param isRefresh
	 * @return
	 */
	private YXObjectCallBack getCallBack(final boolean isRefresh) {
		// isRefresh decides whether the returned page replaces the adapter data or is appended to
		// it, and which footer text is shown.
		return new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				isLoading = false;
				LogUtils.i(TAG, "当前活动加载页数的是 ： " + currPage);
					List<Reply> data = gson.fromJson(result,
							new TypeToken<List<Reply>>() {
							}.getType());

					// If the result parses to null, the list and footer are left as they are and
					// only isLoading is reset.
					if (data != null) {
						// empty_tv_View sits in the header and doubles as a button for writing the
						// first comment, so it shows whenever a page comes back with no items.
						if (data.size() == 0) {
							empty_tv_View.setVisibility(View.VISIBLE);
						} else {
							empty_tv_View.setVisibility(View.GONE);
						}
						if (isRefresh) {
							pullToRefreshListView.onRefreshComplete();
							adapter.setData(data);
						}else{
							// Appends into the list the adapter returns, so the adapter must keep
							// using that same list. The adapter is created with an ArrayList,
							// which supports addAll.
							adapter.getData().addAll(data);
						}
						adapter.notifyDataSetChanged();
						if (!isRefresh) {
							foot_loading_icon.setVisibility(View.GONE);
							// A short page means nothing is left to load. For example, 7 < 10
							// shows the all-loaded text.
							if (data.size() < PAGE_SIZE)
								foot_loading_text.setText("已加载全部");
							else
								foot_loading_text.setText("加载更多");
						} else {
							// After a refresh, a full page means another page may exist, so the
							// footer invites loading more. A shorter page leaves the footer text
							// unchanged.
							if (data.size() == PAGE_SIZE) {
								// 刷新后可加载
								foot_loading_text.setText("加载更多");
							}
						}
					}

			}

			@Override
			public void onError(int error, String msg) {
				// Resetting isLoading and the footer text lets the user retry load-more after a
				// failure.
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

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.event_detail_list);
		// DISABLED mode turns off the library's pull gestures. Paging runs through the last-item
		// listener instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullToRefreshListView.getRefreshableView();

		// Inflating with the list as parent, without attaching, gives the footer list-appropriate
		// layout params.
		footer_view = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view
				.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter and removed right after it. Older Android versions
		// accept addFooterView only before setAdapter, so this lets loadData add the footer again
		// later.
		listView.addFooterView(footer_view);

		// All header fields are looked up in this inflated header. The join, share and group-chat
		// icons are looked up in the activity layout instead.
		View eventDetailHeader = LayoutInflater.from(this).inflate(
				R.layout.frg_event_detail_header, listView, false);
		empty_tv_View = (TextView) eventDetailHeader
				.findViewById(R.id.tv_search_news);
		empty_tv_View.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputPopupWindow popupWindow = new InputPopupWindow(
						EventDetailActivity.this);
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow.setDismissListener(new Fragment_Dialog_Listener() {

					@Override
					public void onFragment_Dialog_Listener(Bundle args) {
						// The empty-state text posts a comment on the event itself, so position 0
						// is not used.
						sendReply(args.getString("edtContent"), true, 0);
					}
				});

			}
		});
		imgEventDetail = (ImageView) eventDetailHeader
				.findViewById(R.id.img_event_detail);
		imgJoinEvent = (ImageView)findViewById(R.id.img_add_event);
		imgShare = (ImageView) findViewById(R.id.img_share_event);
		imgJoinedEvent = (ImageView) findViewById(R.id.img_added_event);
		llJoienEvent = (RelativeLayout) findViewById(R.id.rl_add_event);
		llJoienEvent.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		tvMore = (TextView) eventDetailHeader
				.findViewById(R.id.tv_event_user_more);
		tvSendReply = (TextView) eventDetailHeader
				.findViewById(R.id.tv_sendreply);
		tvEventRule = (TextView) eventDetailHeader.findViewById(R.id.tv_content_rule);
		tvMore.setOnClickListener(this);
		tvSendReply.setOnClickListener(this);
		llTags = (LinearLayout) eventDetailHeader
				.findViewById(R.id.ll_event_tags);
		tvCost = (TextView) eventDetailHeader.findViewById(R.id.tv_cost);
		tvTel = (TextView) eventDetailHeader.findViewById(R.id.tv_tel);
		llUsersView = (LinearLayout) eventDetailHeader.findViewById(R.id.ll_users_layout);
		tvName = (TextView) eventDetailHeader.findViewById(R.id.tv_event_name);
		tvState = (TextView) eventDetailHeader
				.findViewById(R.id.tv_event_state_detail);
		tvAddress = (TextView) eventDetailHeader
				.findViewById(R.id.tv_address_event_detail);
		tvTime = (TextView) eventDetailHeader
				.findViewById(R.id.tv_event_time_detail);
		tvUserCount = (TextView) eventDetailHeader
				.findViewById(R.id.tv_users_count_event_detail);
		tvUserJoin = (TextView) eventDetailHeader
				.findViewById(R.id.tv_users_join_event_detail);
		tvContent = (TextView) eventDetailHeader
				.findViewById(R.id.tv_content_detail);
		tvImgNum = (TextView)eventDetailHeader.findViewById(R.id.tv_img_num);
		tvFindAddress = (TextView) eventDetailHeader
				.findViewById(R.id.tv_find_address_event_detail);
		llEventAddress = (LinearLayout)eventDetailHeader.findViewById(R.id.ll_event_address);
		imgGroupChat = (ImageView)findViewById(R.id.img_groupchat);
		imgGroupChat.setOnClickListener(this);
		
		new InputKeyOnTouch() {
			public void onInputKeyTouch(View view, int position, String replyId) {
				CommonUtils.Toast(EventDetailActivity.this, "您点击了" + position);
				if (position > 2) {
					listView.setSelection(position);
				}
				isReplyToEvent = false;
				replyID = replyId;
				
				InputPopupWindow popupWindow = new InputPopupWindow(
						EventDetailActivity.this);
				popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow.setDismissListener(new Fragment_Dialog_Listener() {
					
					@Override
					public void onFragment_Dialog_Listener(Bundle args) {
						sendReply(args.getString("edtContent"), isReplyToEvent, 0);
					}
				});

			}
		};
		
		// The adapter starts empty. loadData fills it, replacing the data on refresh and appending
		// on load-more.
		adapter = new EventDetailListAdapter(this, new ArrayList<Reply>());

		// Passing false makes the header row non-selectable, so it is not handled as a reply item.
		listView.addHeaderView(eventDetailHeader, null, false);
		listView.setAdapter(adapter);
		listView.removeFooterView(footer_view);
	}

	/**
	 * Handles every view registered with this activity as its click listener, and the title bar's
	 * tv_right menu button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_event: // 报名或退出活动
			if (eventDetailModel != null) {
				String scheduleEndAt = eventDetailModel.getScheduleEndAt();
				// scheduleEndAt holds epoch milliseconds as a string, and a non-numeric value
				// throws here. Once the current time passes it, neither joining nor leaving is
				// sent.
				long endTime = Long.parseLong(scheduleEndAt);
				long currentTime = System.currentTimeMillis();
				if(currentTime > endTime){
					CommonUtils.Toast(EventDetailActivity.this, "活动已结束，无法报名参加或退出");
					return;
				}
				String url = YiXunAPI.JoinActivity;
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("id", eventID);
				// isActive is the opposite of the current state. A joined user sends "false" to
				// leave, and a user who has not joined sends "true" to join.
				parameters.put("isActive", String.valueOf(!state.HasInfo()));
				// Only joining needs a phone number and a real name. If either is empty, a
				// non-cancelable dialog offers to open UpdateUserInfoActivity and no request is
				// sent. Leaving skips this check.
				if((!state.HasInfo() && TextUtils.isEmpty(UserManagerUtil.getPhone(EventDetailActivity.this))) ||
						(!state.HasInfo() && TextUtils.isEmpty(UserManagerUtil.getRealName(EventDetailActivity.this)))){//如果用户是报名
					MyCustomDialog dialog = new MyCustomDialog(this, new MyCustomDialog.OnCustomDialogListener() {
						@Override
						public void cancle() {
						}
						@Override
						public void addinfo() {
							ActivityUtils.launchActivity(EventDetailActivity.this, UpdateUserInfoActivity.class);
						}
					}
							);
					dialog.setCancelable(false); 
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					YXManager.getInstance(this).sendRequest(url, parameters,
							new YXObjectCallBack<String>() {

						@Override
						public void onSuccess(String result) {
							PerUserInfoModel userPer = new PerUserInfoModel();
							userPer.setInfo_id(eventID);
							userPer.setTpye(UserInfoType.IsEventJoined.toString());
							PerUserInfoDBService dbService = new PerUserInfoDBService(
									EventDetailActivity.this);
							// The local record is toggled to match the new server state before
							// state flips, because the branch reads the old state.
							if (state.HasInfo()) {
								dbService.delInfo(userPer, UserInfoType.IsEventJoined);
							} else {
								dbService.createInfo(userPer, UserInfoType.IsEventJoined);
							}
							state.changeState();
							CommonUtils.refreshAttenedSta(imgJoinEvent,
									imgJoinedEvent, state.HasInfo(),
									EventDetailActivity.this);

							// 添加用户
							EventDetailModel.EventUsers eu = new EventDetailModel().new EventUsers();
							eu.setId(UserManagerUtil.getCurrUserID(EventDetailActivity.this)+"");
							eu.setHeadimgurl(UserManagerUtil.getHeadUrl(EventDetailActivity.this));
							if (state.HasInfo()) {
								eventDetailModel.getJoinUserLists().add(eu);
							} else {
								for (int i = eventDetailModel.getJoinUserLists().size() - 1; i >= 0; i--)
									if (eu.getId().equals(eventDetailModel.getJoinUserLists().get(i).getId()))
										eventDetailModel.getJoinUserLists().remove(i);
							}
							// 刷新界面
							
							initUserLinearLayout(eventDetailModel
									.getJoinUserLists(), eventDetailModel);
							
							LogUtils.i(TAG, "报名成功" + result);
						}

						@Override
						public void onError(int error, String msg) {
							LogUtils.i(TAG, "报名失败" + msg);
							requestError(error, msg);
						}
					});
				}
			} else {
				CommonUtils.Toast(this, "加失败，请返回重试");
				LogUtils.e(TAG, "EventDetailActivity.onClick()--->>>"
						+ "eventDetailModel is Null");
			}
			break;
		case R.id.img_groupchat:
			final Dialog dialog = CustomProgress.show(this, "正在进入聊天室...", true, null);
			dialog.show();	
			String urlChatgroup = YiXunAPI.GetActivityChatRoomId;
			Map<String, String> parameterss = new HashMap<String, String>();
			parameterss.put("id", eventID);
			YXManager.getInstance(this).sendRequest(
					HttpRequest.HttpMethod.GET, urlChatgroup, null,
					parameterss, new YXObjectCallBack<String>() {
						@Override
						public void onSuccess(String result) {							
							dialog.dismiss();
							LogUtils.d(TAG, "进入聊天室，聊天室id "+result);
							// The room id arrives as a quoted JSON string, so every double quote
							// is stripped. For example, "\"abc\"" becomes abc.
							String groupId = result.replaceAll("\"", "");
							// The chat is opened only once the header has loaded with a non-empty
							// name. Otherwise the dialog closes and nothing else happens.
							if(eventDetailModel != null && !TextUtils.isEmpty(eventDetailModel.getName())){
								ChatUtils.joinGroupChat(groupId, eventDetailModel.getName(), EventDetailActivity.this);
							}
						}

						@Override
						public void onError(int error, String msg) {
							dialog.dismiss();
							CommonUtils.Toast(EventDetailActivity.this, "进入聊天室失败");					
						}
					});
			break;
		case R.id.img_share_event:
			if (eventDetailModel != null) {
				ShareModel sm = new ShareModel();
				sm.setTitle(eventDetailModel.getName());
				sm.setContent(eventDetailModel.getContent());
				String url = YiXunAPI.SHAREEVENT;
				// The share link is the SHAREEVENT prefix followed by the event id.
				sm.setUrl(url + eventDetailModel.getId());
				String imageUrl = eventDetailModel.getImage();
				int index = 0;
				// 只分享第一张图片
				if(!TextUtils.isEmpty(imageUrl)){
					// The image field is a comma-separated list. For example, "a.jpg,b.jpg" shares
					// "a.jpg". An empty field is passed on unchanged.
					index = imageUrl.indexOf(",");
					if(index != -1){
						imageUrl = imageUrl.substring(0, index);				}
				}
				sm.setImgUrl(imageUrl);
				PoPUtil.showSharePop(v, this, sm);
			} else {
				CommonUtils.Toast(this, "加失败，请返回重试");
				LogUtils.e(TAG, "EventDetailActivity.onClick()--->>>"
						+ "eventDetailModel is Null");
			}
			break;
		case R.id.tv_event_user_more:
			// Opens the list of joined users for this event id.
			ActivityUtils.launchUserJoinedActivity(this, JoinedUsersActivity.JoinedUsersType.EVENT, eventID);
			break;
		case R.id.tv_sendreply:
			InputPopupWindow popupWindow2 = new InputPopupWindow(
					EventDetailActivity.this);
			popupWindow2.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow2.setDismissListener(new Fragment_Dialog_Listener() {
				
				@Override
				public void onFragment_Dialog_Listener(Bundle args) {
					sendReply(args.getString("edtContent"), true, 0);
				}
			});
			break;
		case R.id.tv_right: // 选择菜单
			// The menu rows map to pos 0 (comment), 1 (favourite) and 2 (report), so their order
			// must match the switch below.
			List<String> nameList = new ArrayList<String>();
			nameList.add("评论");
			nameList.add("收藏");
			nameList.add("举报");
			PoPUtil.showOverFlowSpinWindow(this, v, nameList,
					new AbstractSpinerAdapter.IOnItemSelectListener() {
						@Override
						public void onItemClick(int pos) {
							switch (pos) {
							case 0:
								InputPopupWindow popupWindow = new InputPopupWindow(
										EventDetailActivity.this);
								// The popup is anchored to tvEventRule because the menu callback
								// has no clicked view of its own. showAtLocation uses the anchor
								// only for its window.
								popupWindow.showAtLocation(tvEventRule, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								popupWindow.setDismissListener(new Fragment_Dialog_Listener() {
									
									@Override
									public void onFragment_Dialog_Listener(Bundle args) {
										sendReply(args.getString("edtContent"), true, 0);
									}
								});
								break;
							case 1:
								// This menu only adds a favourite. When the local flag is already
								// set, a toast is shown and no request is sent.
								if (favState.HasInfo()) {
									CommonUtils.Toast(EventDetailActivity.this,"收藏夹已存在");
								} else {
									String collUrl = YiXunAPI.CollectInfo;
									Map<String, String> collParameters = new HashMap<String, String>();
									collParameters.put("id", eventID);
									collParameters.put("isActive", "true");
									collParameters.put("type", "2");
									YXManager.getInstance(
											EventDetailActivity.this)
											.sendRequest(
													collUrl,
													collParameters,
													new YXObjectCallBack<String>() {
														@Override
														public void onSuccess(
																String result) {
															PerUserInfoModel userPer = new PerUserInfoModel();
															userPer.setInfo_id(eventID);
															userPer.setTpye(UserInfoType.IsEventColl.toString());
															PerUserInfoDBService dbService = new PerUserInfoDBService(EventDetailActivity.this);
															// favState is still off when this callback runs, so
															// the createInfo branch is the one taken. setOn then
															// records the favourite in memory.
															if (favState.HasInfo()) {
																dbService.delInfo(userPer, UserInfoType.IsEventColl);
															} else {
																dbService.createInfo(userPer, UserInfoType.IsEventColl);
															}
															favState
																	.setOn();
															CommonUtils.Toast(
																	EventDetailActivity.this,
																	"收藏成功");
															LogUtils.i(TAG,
																	"收藏成功"
																			+ result);
														}
														@Override
														public void onError(
																int error,
																String msg) {
															LogUtils.i(TAG,
																	"收藏失败"
																			+ msg);
															// Errors are handled inline here instead of through
															// requestError. ERROR_MSG is shown with a success
															// toast, login expiry opens LoginActivity, and any
															// other code shows nothing.
															switch (error) {
															case YXError.ERROR_MSG:
																CommonUtils.Toast(
																		EventDetailActivity.this,
																		"成功收藏");
																break;
															case YXError.ERROR_LGOIN_EXPIRE:
																LogUtils.e(TAG, "requestError ：登陆过期");
																CommonUtils.Toast(EventDetailActivity.this,"登陆过期，请重新登录");
																CommonUtils.launchActivity(ct,LoginActivity.class);
																break;
															case YXError.ERROR_NO_PERMISSION:
																LogUtils.e(TAG, "requestError ：权限不足");
																CommonUtils.Toast(EventDetailActivity.this,"对不起，您权限不够");
																break;
															default:
																break;
															}
														}
													});
								}
								break;
							case 2:
								// Opens the report screen with this event id as the reported
								// target.
								ActivityUtils.launchReportActivity(EventDetailActivity.this, eventID, ReportActivity.ReportObj.EVENT);
								break;
							default:
								break;
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 发送评论内容
	 * @param replyContent 评论的文本
	 * @param isReplyToEvent 是否评论到活动
	 * @param position 评论的是第几个评论
	 */
	private void sendReply(String replyContent, Boolean isReplyToEvent,final int position) {
		// A comment on the event is sent to CommentActivity with activityId. A reply goes to
		// ReplayUserComment with the replyID field, which the caller must set first.
		Map<String, String> commentParameters = new HashMap<String, String>();
		String url;
		if (isReplyToEvent) {
			url = YiXunAPI.CommentActivity;
			commentParameters.put("replayContent", replyContent);
			commentParameters.put("activityId", eventID);
		} else {
			url = YiXunAPI.ReplayUserComment;
			commentParameters.put("replayContent", replyContent);
			commentParameters.put("replyCommentId", replyID);
		}
		YXManager.getInstance(EventDetailActivity.this).sendRequest(
				url,
				commentParameters, new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						// 创建被评论的实体对象
						LogUtils.i(TAG, "发布评论成功" + result);
						
						if (isReplyToEvent) {
							if (adapter != null) {
								Reply data = gson.fromJson(result,
										new TypeToken<Reply>() {
										}.getType());
								// A new top-level comment is appended to the end of the loaded
								// list, and the empty-state text is hidden.
								adapter.getData().add(data);
								empty_tv_View.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						} else {
							if (adapter != null) {
								Reply data = gson.fromJson(result,
										new TypeToken<Reply>() {
										}.getType());
								// position indexes the adapter's reply list, not list rows. The
								// caller has already subtracted the two header positions, and the
								// new reply is added to that comment's child list.
								Reply r = (Reply) adapter.getData()
										.get(position);
								r.getChildCommentList().add(data);
								empty_tv_View.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						}

					}

					@Override
					public void onError(int error, String msg) {
						LogUtils.i(TAG, "发布评论失败" + msg);
						requestError(error, msg);
					}
				});
	}

	/**
	 * 分享界面的类型枚举
	 */
	public enum ShareType {
		WEIBO, QQ, WEIXIN
	};

	/**
	 * Requires sharePop to be non-null. It restores the window's full opacity and clears the
	 * reference.
	 */
	protected void closePoP() {
		sharePop.dismiss();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = 1f;
		this.getWindow().setAttributes(params);
		sharePop = null;
	}

	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Opens ImagePagerActivity with the whole URL list, starting at the given index.
		Intent intent = new Intent(EventDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Fills every header field from the model. It is called from the header callback, whose parse
	 * must have produced a non-null model.
	 */
	protected void diplayHeaderView(final EventDetailModel eventDetail) {
		tvName.setText(eventDetail.getName());
		refershEventState(tvState, eventDetail.getScheduleStartAt(),
				eventDetail.getScheduleEndAt());
		initUserLinearLayout(eventDetail.getJoinUserLists(), eventDetail);
		tvAddress.setText(eventDetail.getAddress());
		tvTime.setText(CommonUtils.LongToEventTime2(eventDetail
				.getScheduleStartAt(), eventDetail.getScheduleEndAt()));
		tvUserCount.setText(eventDetail.getPlanAmount());
		tvUserJoin.setText(eventDetail.getRealAmount());
		tvContent.setText(eventDetail.getContent());
		tvEventRule.setText(eventDetail.getRules());
		float cost = eventDetail.getCost();
		String costStr = "";
		// A zero cost shows the free label. Any other cost is shown as Java's float text, so 25
		// becomes "25.0".
		if(cost == 0){
			costStr = "免费";
		}else{
			costStr = cost + "";
		}
		tvCost.setText(costStr);
		tvTel.setText(eventDetail.getPhoneNumber());
		ArrayList<String> imgPosts = new ArrayList<String>();
		int length = 1;
		String urlStr = eventDetail.getImage();
		String currImgUrl = null;
		// The image field is split on commas. Its count goes to tvImgNum, the first URL is
		// displayed, and tapping opens the pager at index 0. An empty field leaves currImgUrl null
		// and tvImgNum unchanged.
		if(!TextUtils.isEmpty(urlStr)){
			String[] imgUrls = urlStr.split(",");
			length = imgUrls.length;
			if(length > 0){
				currImgUrl = imgUrls[0];
				imgPosts.clear();
				for(int i = 0; i < imgUrls.length; i++){
					imgPosts.add(imgUrls[i]);
				}
			}
			tvImgNum.setText(length + "");
		}
		ImageLoader.getInstance().displayImage(currImgUrl, imgEventDetail, YXApplication.getEventIMGOptions());
		imgEventDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imageBrower(0, imgPosts);
			}
		});
		llEventAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtils.launchBDMapActivity(EventDetailActivity.this, eventDetail.getAddress());
			}
		});
		String tagStr = eventDetail.getTags();
		// The tag row is cleared first so that drawing the header again does not duplicate tags.
		// Each comma-separated tag becomes a trimmed single-line outlined TextView.
		llTags.removeAllViews();
		if(tagStr != null){
			String[] tags = tagStr.split(",");
			for(int i = 0; i < tags.length; i++){
				TextView tv = new TextView(EventDetailActivity.this);
				tv.setBackgroundResource(R.drawable.bg_outline_blue);
				tv.setText(tags[i].trim());
				tv.setSingleLine();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 10);
				tv.setLayoutParams(lp);
				llTags.setPadding(CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, 10), 
						CommonUtils.dip2px(this, 10), CommonUtils.dip2px(this, 10));
				llTags.addView(tv);
			}
		}
	}
	/**
	 * Rebuilds the avatar row each time it is called. The organiser avatar with its badge comes
	 * first, followed by participant avatars. Clicking an avatar opens that user's personal page.
	 * A null or empty list leaves only the organiser.
	 */
	private void initUserLinearLayout(List<EventDetailModel.EventUsers> joinUserLists,final EventDetailModel eventDetail) {
		LinearLayout.LayoutParams lpPublish = new LinearLayout.LayoutParams(
				CommonUtils.dip2px(this, 45), CommonUtils.dip2px(this, 45));
		lpPublish.setMargins(CommonUtils.dip2px(this, 10), 0, CommonUtils.dip2px(this, 20),
				0);
		final MyRoundImageView imgUserPublish = new MyRoundImageView(this);
		imgUserPublish.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgUserPublish.setRound(CommonUtils.dip2px(this, 55));
		imgUserPublish.setLayoutParams(lpPublish);
		imgUserPublish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtils.launchPersonalActivity(EventDetailActivity.this, eventDetail.getAuthorId());
			}
		});
		ImageLoader.getInstance().displayImage(eventDetail.getAuthorHeadImg(), imgUserPublish, YXApplication.getUserIMGOptions());
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.removeAllViews();
		rl.addView(imgUserPublish);
		TextView tvPublis = new TextView(this);
		tvPublis.setBackgroundResource(R.drawable.icon_organiger);
		tvPublis.setTextSize(8);
		rl.addView(tvPublis);
		llUsersView.removeAllViews();
		llUsersView.addView(rl, 0);
		if(joinUserLists == null || joinUserLists.size() <= 0){
			return;
		}
		for (int i = 0; i < joinUserLists.size(); i++) {
			final EventDetailModel.EventUsers eUser = joinUserLists.get(i);
			// A null participant stops the loop and leaves the avatars added so far.
			if (eUser == null) {
				LogUtils.e(TAG, "参与者初始化失败");
				return;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					CommonUtils.dip2px(this, 45), CommonUtils.dip2px(this, 45));
			lp.setMargins(CommonUtils.dip2px(this, 7), 0, CommonUtils.dip2px(this, 10),
					0);
			final MyRoundImageView imgUser = new MyRoundImageView(this);
			imgUser.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgUser.setRound(CommonUtils.dip2px(this, 55));
			imgUser.setLayoutParams(lp);
			imgUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.launchPersonalActivity(EventDetailActivity.this, eUser.getId());
				}
			});
			ImageLoader.getInstance().displayImage(eUser.getHeadimgurl(), imgUser, YXApplication.getUserIMGOptions());
			// 最多显示发起人和四位参与者
			if(llUsersView.getChildCount()<=4){
				llUsersView.addView(imgUser);
			}
		}
	}
	/**
	 * Both times are epoch-millisecond strings. Between them the label reads in progress, after
	 * the end it reads ended, and before the start it shows CommonUtils.CalDays days remaining.
	 * When the current time equals the start or end exactly, no branch matches and the previous
	 * text stays.
	 */
	private void refershEventState(TextView tvEventState, String scheduleStartAt,
			String scheduleEndAt) {
		Long startTime = Long.parseLong(scheduleStartAt);
		Long endTime = Long.parseLong(scheduleEndAt);
		Long currentTime = System.currentTimeMillis();
		LogUtils.e(TAG, currentTime+":"+startTime+":"+endTime+":");
		if(currentTime > startTime && currentTime < endTime){
			tvEventState.setText("进行中");
		}
		if(currentTime > endTime){
			tvEventState.setText("结束");
		}
		if(currentTime < startTime){
			String dataStr = CommonUtils.CalDays(currentTime,startTime);
			tvEventState.setText("还有" + dataStr + "天");
		}

	}
	/**
	 * 初始化分享回调
	 */
	private void initShareListener() {
		// Each share outcome (cancel, complete or error) is logged and shown to the user as a
		// toast.
		platListener = new PlatformActionListener() {
			@Override
			public void onCancel(Platform platform, int action) {
				LogUtils.i(TAG, "onCancel");
				CommonUtils.Toast(EventDetailActivity.this, "分享已取消");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				LogUtils.i(TAG, "onComplete " + action + ":" + res);
				CommonUtils.Toast(EventDetailActivity.this, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				LogUtils.i(TAG, "onError " + action + " " + t);
				CommonUtils.Toast(EventDetailActivity.this, "分享失败");
			}

		};
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
