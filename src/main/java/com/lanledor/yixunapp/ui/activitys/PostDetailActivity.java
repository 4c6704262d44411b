/*
 * Shows one post with its replies. onCreate reads the post id from the intent extras and builds a
 * list whose header view is the post and whose footer shows the paging state. It then sends two
 * separate GET requests: one fills the header through diplayHeaderView, the other loads the first
 * page of replies through loadData and getCallBack. New replies are typed into an
 * InputPopupWindow, and its dismiss listener passes the text to one of the sendReply overloads,
 * which choose a post-level or a reply-level endpoint. Praise and favourite marks are stored
 * locally through PerUserInfoDBService after the server answers, and changed counts go to
 * commentsListener.
 */
package com.lanledor.yixunapp.ui.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lanledor.yixunapp.base.InputKeyOnTouch;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.db.PerUserInfoDBService;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.PerUserInfoModel;
import com.lanledor.yixunapp.model.PostDetialModel;
import com.lanledor.yixunapp.model.Reply;
import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.model.UserInfoState;
import com.lanledor.yixunapp.netmanager.YXError;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.adapters.EventDetailListAdapter;
import com.lanledor.yixunapp.ui.dialog.InputPopupWindow;
import com.lanledor.yixunapp.ui.dialog.UserInfoType;
import com.lanledor.yixunapp.ui.fragment.NewsTabFragment;
import com.lanledor.yixunapp.ui.listener.Fragment_Dialog_Listener;
import com.lanledor.yixunapp.ui.listener.UpdateCommentsListener;
import com.lanledor.yixunapp.ui.widget.CustomImageView;
import com.lanledor.yixunapp.ui.widget.NineGridlayout;
import com.lanledor.yixunapp.ui.widget.sweetdialog.SweetAlertDialog;
import com.lanledor.yixunapp.utils.ActivityTypeUtils;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.lanledor.yixunapp.utils.PoPUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String CONTENT_TYPE = "content_type";

	private PullToRefreshListView pullToRefreshListView;

	private YXBaseAdapter adapter;
	private ListView listView;

	/**
	 * Set to true when a replies request starts and cleared by both callbacks; the last-item
	 * listener asks for no further page while it is true.
	 */
	private boolean isLoading = false;
	private TextView empty_tv_View;

	private View foot_loading_icon;

	private TextView foot_loading_text;

	/**
	 * Assumed server page size, used both to compute the next page number and to judge whether the
	 * last page was full.
	 */
	private final int PAGE_SIZE = 10;

	/**
	 * Page number of the latest replies request, kept as text because it goes straight into the
	 * query map and the log.
	 */
	private String currPage = "1";

	private String postID;

	private TextView tvAuthorName;
	private TextView tvCollegeName;
	private TextView tvCreateat;

	private TextView tvPriseCount;
	private TextView tvReplyCount;
	private TextView tvContent;
	/**
	 * Decides at dismiss time whether popSendReplyBtn sends a post-level or a reply-level reply;
	 * the InputKeyOnTouch callback sets it to false together with replyID.
	 */
	private boolean isReplyToPost = true;

	private ImageView imgUserHead;
	private LinearLayout rlIsEvent;
	private TextView tvEventname;
	private TextView tvEventDes;
	private CustomImageView ivOne;

	protected static final String TAG = "PostDetailActivity";
	/**
	 * Gates popSendReplyBtn so that a reply popup is not shown once onDestroy has run.
	 */
	private boolean isRunning;

	private ImageView imgPraise;
	private ImageView imgPraised;
	private ImageView imgReply;
	private ImageView imgShare;
	private ImageView imgPost;
	private View imgFavorite;
	private View imgFavorited;

	private RelativeLayout rlImgPost;
	private RelativeLayout rlPraise;
	private RelativeLayout rlReply;
	private ImageView rlShare;
	private RelativeLayout rlAttentionUser;

	private ProgressDialog showProgress;

	private UserInfoState state;

	/**
	 * Id of the reply that a reply-level sendReply targets; it must be assigned before the popup
	 * text is sent with isPost false.
	 */
	private String replyID;
	private String authorId;
	/**
	 * Praise count as the text the server sent, refreshed by doPraise and parsed with
	 * Integer.parseInt whenever counts are pushed to commentsListener.
	 */
	private String pariser;

	/**
	 * Reply count as loaded text; replyNumber below is its parsed value and is raised by one for
	 * each successful post-level reply.
	 */
	private String replyCount;
	private int replyNumber;

	private LinearLayout llReply;

	/**
	 * Created by initColl only after the header has loaded; the favourite menu's success callback
	 * reads it, so that path depends on the header request having succeeded.
	 */
	private UserInfoState favState;

	/**
	 * Comes from the extras; when it is true, the first successful replies page opens the reply
	 * popup once and then clears it.
	 */
	private boolean isSendReply;

	private NineGridlayout ivMore;

	/**
	 * Receives the current reply and praise counts after each successful reply or praise.
	 */
	private UpdateCommentsListener commentsListener;

	private void setUpdateCommentsListener(UpdateCommentsListener updateCommentsListener) {
		this.commentsListener = updateCommentsListener;
	}

	/**
	 * Order matters: initView creates the list, adapter and header views that initListener, the
	 * header request and loadData all use, so it has to run first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		isRunning = true;
		initTitleBar("动态正文", "", R.drawable.icon_moremenu);
		// A new NewsTabFragment instance is used as the UpdateCommentsListener for count updates.
		commentsListener = new NewsTabFragment();
		initIntentDate();
		initView();
		initListener();
		initDetailHeader();
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so that a late callback calling popSendReplyBtn finds the
		// flag already false.
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * The extras bundle is expected to hold postID, and may hold sendReply and authorId. authorId
	 * is replaced by the loaded post's author, whose profile the avatar opens.
	 */
	private void initIntentDate() {
		Bundle data = this.getIntent().getExtras();
		postID = data.getString("postID");
		isSendReply = data.getBoolean("sendReply");
		authorId = data.getString("authorId");
	}

	/**
	 * With an empty postID no header request is sent and no progress dialog appears.
	 */
	private void initDetailHeader() {
		if (!TextUtils.isEmpty(postID)) {
			requestHeaderDate(postID);
			// The loading dialog is cancelable and is dismissed by the header request's callbacks.
			showProgress = CommonUtils.showProgress(this, "请求网络", "正在拼命加载中",
					true, true);
			showProgress.show();
		}
	}

	/**
	 * Sends a GET with the post id as the "id" query parameter. On success the JSON is parsed with
	 * the inherited gson into a PostDetialModel and shown in the header; on failure the error goes
	 * to requestError.
	 */
	private void requestHeaderDate(String postID) {
		String url = YiXunAPI.GETPOSTDETAIL;
		Map<String, String> queryDParams = new HashMap<>();
		queryDParams.put("id", postID);
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null,
				queryDParams, new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {
							showProgress.dismiss();
							// The server answers a missing or deleted post with a JSON null, which
							// YXManager hands on as null. Confirming the dialog closes this screen.
							if(result == null) {
								new SweetAlertDialog(PostDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
								.setTitleText("温馨提示")
								.setContentText("此动态或许已经不存在，Srooy")
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sweetAlertDialog) {
												finish();
											}
										}).show();
							} else {

								PostDetialModel postModel = gson.fromJson(
										result, new TypeToken<PostDetialModel>() {
										}.getType());
								// Fills the header views; notifyDataSetChanged then redraws the
								// list that holds that header.
								diplayHeaderView(postModel);
								adapter.notifyDataSetChanged();

			
							}

					}

					@Override
					public void onError(int error, String msg) {
						// Dismissed before the error is handled, so the dialog never stays open
						// after a failed request.
						showProgress.dismiss();
						requestError(error, msg);
					}
				});
	}

	private void initListener() {
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Builds the "last updated" label from the current time, abbreviated date
						// and time, before loading page 1 again.
						String label = DateUtils.formatDateTime(
								PostDetailActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						loadData(true);
					}
				});
		// Tapping a row opens the input popup at the bottom; the typed text comes back in the
		// dismiss listener's bundle under "edtContent".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view,
					final int position, long l) {
				LogUtils.e(TAG, "点击了" + position);
				final InputPopupWindow popupWindow = new InputPopupWindow(
						PostDetailActivity.this);
				popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
				popupWindow
						.setDismissListener(new Fragment_Dialog_Listener() {
							@Override
							public void onFragment_Dialog_Listener(Bundle bundle) {
								// Position 1 is the post header; replies start at position 2.
								if ((position - 2) < 0) {
									if ((position - 1) == 0) {
										sendReply(bundle.getString("edtContent"),
												true, (position - 1));
									} else {

										CommonUtils.Toast(
												PostDetailActivity.this, "评论失败");
										return;
									}

								}
								// Reads the tapped reply, stores its id in replyID and sends a
								// reply-level reply that the success callback attaches under that
								// reply. Positions with no loaded reply at that index end in the
								// catch, which only logs.
								try {
									Reply r = (Reply) adapter.getData().get(
											position - 2);
									replyID = r.getId();
									sendReply(bundle.getString("edtContent"),
											false, (position - 2));
								} catch (IndexOutOfBoundsException e) {
									e.printStackTrace();
									LogUtils.e(
											"Dialog_Fragment_Listener",
											"initListener() --->>>> get Reply IndexOutOfBounds");
								}

							}
						});
			}
		});

		pullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// 根据返回数据的结果 小于10， 就不再加载. 因此可以根据是否能整除10来决定是否加载。
						if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading) {
							loadData(false);
						}
					}

				});

	}

	/**
	 * Loads one page of replies for postID. A refresh always asks for page 1; paging derives the
	 * page from the loaded count, and the footer only shows its loading state while paging.
	 */
	private void loadData(final boolean isRefresh) {
		isLoading = true;
		String url = YiXunAPI.GetPostsComments;
		Map<String, String> params = new HashMap<>();
		params.put("id", postID);
		// Example: 10 replies loaded gives 10 / 10 + 1 = 2, so "2" is sent; 30 loaded gives "4".
		currPage = isRefresh ? "1" : (((adapter.getCount() / PAGE_SIZE) + 1) + "");
		params.put("page", currPage + "");

		if (!isRefresh) {
			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText("加载中...");
		}

		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null,
				params, getCallBack(isRefresh));
	}

	/**
	 * Builds the callback for one replies request. A null result while paging marks the end of the
	 * list. A parsed list either replaces the adapter data (refresh) or is appended to it, and the
	 * footer text follows the size of that page.
	 */
	private YXObjectCallBack getCallBack(final boolean isRefresh) {

		return new YXObjectCallBack<String>() {

			@Override
			public void onSuccess(String result) {

				// Cleared for every answer, as onError clears it, so that paging can go on.
				isLoading = false;
				if (result == null) {
					LogUtils.e(TAG, "getCallBack() --->>> result is Null");
					if (!isRefresh) {
						foot_loading_icon.setVisibility(View.GONE);
						foot_loading_text.setText("已加载全部");
					}
				} else {

					LogUtils.i(TAG, "当前活动加载页数的是 ： " + currPage);
					List<Reply> data = gson.fromJson(result,
							new TypeToken<List<Reply>>() {
							}.getType());
					if (data != null) {
						// Empty-state visibility follows the size of the page just received,
						// whichever page it was.
						if (data.size() == 0) {
							empty_tv_View.setVisibility(View.VISIBLE);
						} else {
							empty_tv_View.setVisibility(View.GONE);
						}
						if (isRefresh) {
							pullToRefreshListView.onRefreshComplete();
							// A refresh swaps in the new list, while paging appends to the
							// adapter's existing list before one notifyDataSetChanged covers both
							// cases.
							adapter.setData(data);
						} else {
							adapter.getData().addAll(data);
						}
						adapter.notifyDataSetChanged();

						if (!isRefresh) {
							foot_loading_icon.setVisibility(View.GONE);
							// A page shorter than PAGE_SIZE means there is nothing left to load;
							// for example 7 items gives the "all loaded" text.
							if (data.size() < PAGE_SIZE) {
								foot_loading_text.setText("已加载全部");
							} else {
								foot_loading_text.setText("加载更多");
							}
						} else {
							// After a refresh the footer text changes only when the page was full;
							// a shorter first page leaves the footer text as it was.
							if(data.size() == PAGE_SIZE ) {
								foot_loading_text.setText("加载更多");
							}
						}
						
						// Opens the reply popup anchored on rlReply once the replies are shown,
						// for screens opened to write a reply directly.
						if(isSendReply) {
							popSendReplyBtn(rlReply);
							isSendReply = false;
						}
					}

				}
			}

			@Override
			public void onError(int errNo, String strError) {
				isLoading = false;
				if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
				} else {
					foot_loading_icon.setVisibility(View.GONE);
					foot_loading_text.setText("加载更多");
				}

				// The footer goes back to its "load more" state before the shared error handling
				// runs, so the user can try the page again.
				requestError(errNo, strError);
			}

		};
	}

	/**
	 * Looks up all views and attaches the header and footer to the list. Views under
	 * postDetailHeader belong to the list header; the praise, reply and share controls found on
	 * the activity belong to the screen's own layout.
	 */
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_post_detail);
		// DISABLED turns off the pull gesture of the pull-to-refresh list, so paging comes only
		// from the last-item listener.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullToRefreshListView.getRefreshableView();
		View footer_view = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view
				.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view
				.findViewById(R.id.listview_footer_text);
		// Header and footer views are added before setAdapter, which older Android versions
		// require for ListView header and footer views.
		listView.addFooterView(footer_view);

		View postDetailHeader = LayoutInflater.from(this).inflate(
				R.layout.item_post_detail_lv, listView, false);

		llReply = (LinearLayout) postDetailHeader.findViewById(R.id.ll_reply);
		empty_tv_View = (TextView) postDetailHeader
				.findViewById(R.id.tv_search_news);
		// The empty-state text doubles as a button for the first reply, which always goes to the
		// post itself.
		empty_tv_View.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final InputPopupWindow popupWindow = new InputPopupWindow(
						PostDetailActivity.this);
				popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
				popupWindow
						.setDismissListener(new Fragment_Dialog_Listener() {
							@Override
							public void onFragment_Dialog_Listener(Bundle bundle) {
								sendReply(bundle.getString("edtContent"), true);
							}
						});
			}
		});

		// The header's reply row opens the same popup as the bottom reply bar, so its target
		// follows isReplyToPost.
		llReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popSendReplyBtn(v);
			}
		});

		tvAuthorName = (TextView) postDetailHeader
				.findViewById(R.id.tv_usernickname_post);
		tvCollegeName = (TextView) postDetailHeader
				.findViewById(R.id.tv_usercollege_post);
		tvCreateat = (TextView) postDetailHeader
				.findViewById(R.id.tv_createat);

		tvPriseCount = (TextView) postDetailHeader
				.findViewById(R.id.tv_praise_count);
		tvReplyCount = (TextView) postDetailHeader
				.findViewById(R.id.tv_reply_count);
		tvContent = (TextView) postDetailHeader
				.findViewById(R.id.tv_content_post);

		imgUserHead = (ImageView) postDetailHeader
				.findViewById(R.id.img_userhead_post);
		
		imgUserHead.setOnClickListener(this);
		
		rlIsEvent = (LinearLayout) postDetailHeader
				.findViewById(R.id.rl_is_event);
		tvEventname = (TextView) postDetailHeader
				.findViewById(R.id.tv_event_name);
		tvEventDes = (TextView) postDetailHeader
				.findViewById(R.id.tv_event_desc);

		imgPraise = (ImageView) findViewById(R.id.img_praise);
		imgPraised = (ImageView) findViewById(R.id.img_praised);
		imgReply = (ImageView) findViewById(R.id.img_reply);
		imgShare = (ImageView) postDetailHeader.findViewById(R.id.img_share);
		rlImgPost = (RelativeLayout) postDetailHeader
				.findViewById(R.id.rl_img_post);

		rlPraise = (RelativeLayout) findViewById(R.id.rl_praise);
		rlReply = (RelativeLayout) findViewById(R.id.rl_reply);
		rlShare = (ImageView) findViewById(R.id.img_share_event);
		ivMore = (NineGridlayout) postDetailHeader.findViewById(R.id.iv_ngrid_layout);
		ivOne = (CustomImageView) postDetailHeader.findViewById(R.id.iv_oneimage);
		// The callback scrolls only for positions above 2, then switches the next popup reply to
		// reply-level with the given reply id.
		new InputKeyOnTouch() {

			@Override
			public void onInputKeyTouch(View view, int position, String replyId) {
				if (position > 2) {
					listView.setSelection(position);
				}
				isReplyToPost = false;
				replyID = replyId;
				popSendReplyBtn(view);
			}
		};
		// Starts with an empty list, so the first notifyDataSetChanged calls show only the header
		// and footer until replies arrive.
		adapter = new EventDetailListAdapter(this, new ArrayList());
		listView.addHeaderView(postDetailHeader);
		listView.setAdapter(adapter);

	}

	/**
	 * Opens the reply popup anchored on the given view. The target is read from isReplyToPost when
	 * the popup is dismissed, not when it is opened.
	 */
	protected void popSendReplyBtn(View view) {
		final InputPopupWindow popupWindow = new InputPopupWindow(
				PostDetailActivity.this);
		// The popup is shown only while isRunning is true, which onCreate sets and onDestroy
		// clears. The popup object is still created when the flag is false.
		if (isRunning) {
			popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			popupWindow

					.setDismissListener(new Fragment_Dialog_Listener() {
						@Override
						public void onFragment_Dialog_Listener(Bundle bundle) {
							sendReply(bundle.getString("edtContent"),
									isReplyToPost);
						}
					});
		}
	}

	/**
	 * v.getId() selects between the header avatar, which opens the author's profile, and tv_right,
	 * which opens a two-item overflow menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_userhead_post:
			Intent intent = new Intent(this,OthersDetailActivity.class);
			// authorId comes from the extras at first and is replaced by the post's author once
			// the header loads.
			intent.putExtra("userId",authorId);
			startActivity(intent);
			break;
		case R.id.tv_right:
			List<String> nameList = new ArrayList<>();
			nameList.add("收藏");
			nameList.add("举报");
			PoPUtil.showOverFlowSpinWindow(this, v, nameList,
					new AbstractSpinerAdapter.IOnItemSelectListener() {
						public void onItemClick(int pos) {
							// Menu positions follow nameList order: 0 is favourite and 1 is
							// report.
							switch (pos) {
							case 0:
								String collUrl = YiXunAPI.CollectInfo;
								Map<String, String> collParameters = new HashMap<>();
								collParameters.put("id", postID);

								// The favourite request always sends isActive "true" and type "1"
								// for this post id.
								collParameters.put("isActive", "true");
								collParameters.put("type", "1");
								YXManager.getInstance(PostDetailActivity.this)
										.sendRequest(
												collUrl,
												collParameters,
												new YXObjectCallBack<String>() {

													@Override
													public void onSuccess(
															String result) {
														if (result == null) {
															LogUtils.e(
																	TAG,
																	"onClick() --->>> result is Null");
														} else {
															PerUserInfoModel userPer = new PerUserInfoModel();
															userPer.setInfo_id(postID);
															userPer.setTpye(UserInfoType.IsPostColl
																	.toString());
															PerUserInfoDBService dbService = new PerUserInfoDBService(
																	PostDetailActivity.this);
															// The local record is removed if favState already
															// has it and created if it does not, then favState
															// is set on.
															if (favState
																	.HasInfo()) {
																dbService.delInfo(
																		userPer,
																		UserInfoType.IsPostColl);
															} else {
																dbService.createInfo(
																		userPer,
																		UserInfoType.IsPostColl);

															}
															favState.setOn();

															CommonUtils.Toast(
																	PostDetailActivity.this,
																	"收藏成功");
															LogUtils.i(TAG,
																	"收藏成功"
																			+ result);
														}
													}

													@Override
													public void onError(
															int errNo,
															String strMsg) {
														LogUtils.i(TAG,
																"收藏失败"
																		+ strMsg);

														// ERROR_NO_PERMISSION and ERROR_LGOIN_EXPIRE show a
														// message, and expiry also opens LoginActivity;
														// ERROR_MSG is shown as a success toast; other codes
														// are only logged.
														switch (errNo) {
														case YXError.ERROR_NO_PERMISSION:
															LogUtils.e(
																	TAG,
																	"requestError ：权限不足");
															CommonUtils
																	.Toast(PostDetailActivity.this,
																			"对不起，您权限不够");
															break;

														case YXError.ERROR_LGOIN_EXPIRE:
															LogUtils.e(
																	TAG,
																	"requestError ：登陆过期");
															CommonUtils
																	.Toast(PostDetailActivity.this,
																			"登陆过期，请重新登录");
															CommonUtils
																	.launchActivity(
																			ct,
																			LoginActivity.class);
															break;
														case YXError.ERROR_MSG:

															CommonUtils
																	.Toast(PostDetailActivity.this,
																			"成功收藏");
															break;
														}

													}

												});

								break;
							case 1:
								ActivityUtils.launchReportActivity(
										PostDetailActivity.this, postID,
										ReportActivity.ReportObj.POST);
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
	 * isPost selects the endpoint and id key: CommentPosts with "postsId", or ReplayUserComment
	 * with "replyCommentId" taken from replyID. On success the parsed Reply is appended to the
	 * top-level list in both cases, and the reply count is raised.
	 */
	private void sendReply(String content, Boolean isPost) {
		String url;
		Map<String, String> commentParameters;
		commentParameters = new HashMap<String, String>();
		if (isPost) {
			url = YiXunAPI.CommentPosts;
			commentParameters.put("replayContent", content);
			commentParameters.put("postsId", postID);
		} else {
			url = YiXunAPI.ReplayUserComment;
			commentParameters.put("replayContent", content);
			commentParameters.put("replyCommentId", replyID);
		}
		YXManager.getInstance(this).sendRequest(url, commentParameters,
				new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						// A null answer is only logged, and neither the list nor the counts
						// change.
						if (result == null) {
							LogUtils.e(TAG, "sendReply() --->>> result is Null");
						} else {

							LogUtils.i(TAG, "发布评论成功" + result);
							CommonUtils.Toast(PostDetailActivity.this, "发表评论成功");
							if (adapter != null) {
								Reply data = gson.fromJson(result,
										new TypeToken<Reply>() {
										}.getType());
								adapter.getData().add(data);
								empty_tv_View.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								// If pariser does not parse as a number, the count text falls back
								// to the loaded replyCount while replyNumber keeps its increment,
								// and no update reaches commentsListener.
								try {
									replyNumber += 1;
									tvReplyCount.setText(String
											.valueOf(replyNumber));
									commentsListener.updateComments(replyNumber,
											Integer.parseInt(pariser));
								} catch (NumberFormatException e) {
									e.printStackTrace();
									tvReplyCount.setText(replyCount);
								}

							}
						}
					}

					@Override
					public void onError(int errNo, String strMsg) {
						LogUtils.i(TAG, "发布评论失败" + strMsg);
						requestError(errNo, strMsg);
					}

				});
	}

	/**
	 * Like the two-argument overload, but position is an index into the adapter data. A post-level
	 * success appends the new Reply and raises the count; a reply-level success adds it to the
	 * child list of the reply at position.
	 */
	private void sendReply(final String content, final Boolean isPost,
			final int position) {
		String url;
		Map<String, String> commentParameters;
		commentParameters = new HashMap<>();
		if (isPost) {
			url = YiXunAPI.CommentPosts;
			commentParameters.put("replayContent", content);
			commentParameters.put("postsId", postID);
		} else {
			url = YiXunAPI.ReplayUserComment;
			commentParameters.put("replayContent", content);
			commentParameters.put("replyCommentId", replyID);
		}
		YXManager.getInstance(this).sendRequest(url, commentParameters,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.i(TAG, "发布评论成功" + result);
						CommonUtils.Toast(PostDetailActivity.this, "发布评论成功");
						if (isPost) {
							if (adapter != null) {
								Reply data = gson.fromJson(result,
										new TypeToken<Reply>() {
										}.getType());
								adapter.getData().add(data);
								empty_tv_View.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								replyNumber += 1;
								tvReplyCount.setText(String
										.valueOf(replyNumber));
								commentsListener.updateComments(replyNumber,
										Integer.parseInt(pariser));
							}
						} else {
							if (adapter != null) {
								Reply data = gson.fromJson(result,
										new TypeToken<Reply>() {
										}.getType());
								// Example: a tap on row 4 passes index 2, so the new reply goes
								// under the third loaded reply.
								Reply r = (Reply) adapter.getData().get(
										position);
								r.getChildCommentList().add(data);
								empty_tv_View.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();

							}
						}
					}

					@Override
					public void onError(int errNo, String strMsg) {
						LogUtils.i(TAG, "发布评论失败" + strMsg);
						requestError(errNo, strMsg);
					}

				});
	}

	/**
	 * Opens ImagePagerActivity with the URL list under "image_urls" and the start index under
	 * "image_index".
	 */
	protected void imageBrower(int i, ArrayList<String> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", i);
		startActivity(intent);
	}

	/**
	 * Fills every header view from the loaded post and stores authorId, pariser, replyCount and
	 * replyNumber for later use. A null model returns early, leaving the header and those fields
	 * as they were.
	 */
	protected void diplayHeaderView(final PostDetialModel currPost) {
		if (currPost == null) {
			return;
		}
		authorId = currPost.getAuthorId();

		String imgstr = currPost.getImage();
		String[] imgPost = null;

		// Images are shown only for posts with no related activity. Example: "a.jpg,b.jpg" splits
		// into 2 entries for the nine-grid layout, while "a.jpg" gives 1 and uses the single-image
		// view.
		if (!TextUtils.isEmpty(imgstr) && TextUtils.isEmpty(currPost.getRelatedActivityId())) {
			String[] imgPostTmp = imgstr.split(",");
			imgPost = new String[imgPostTmp.length];
			for (int i = 0; i < imgPostTmp.length; i++) {
				imgPost[i] = imgPostTmp[i];
			}
		}
		if (imgPost == null) {
			ivMore.setVisibility(View.GONE);
			ivOne.setVisibility(View.GONE);
		} else if(imgPost.length == 1) {
			ivMore.setVisibility(View.GONE);
			ivOne.setVisibility(View.VISIBLE);
			handlerOneImage(imgPost[0]);
		} else {
			ivMore.setVisibility(View.VISIBLE);
			ivOne.setVisibility(View.GONE);
			ivMore.setImagesData(imgPost);
		}
		ImageLoader
				.getInstance()
				.displayImage(
						CommonUtils.formatImgToPostScreen(currPost
								.getAuthorHeadImg()), imgUserHead,
						YXApplication.getUserIMGOptions());
		tvAuthorName.setText(currPost.getAuthorName());
		tvCollegeName.setText(currPost.getCollegeName() + " "
				+ currPost.getAuthorProf() + " "
				+ CommonUtils.formatGrade(currPost.getAuthorClassLevel()));
		LogUtils.d(TAG, CommonUtils.LongToDataStr(currPost.getCreatedAt()));
		tvCreateat.setText(CommonUtils.LongToDataStr(currPost.getCreatedAt()));
		pariser = currPost.getPraiserNum();
		tvPriseCount.setText(pariser);
		replyCount = currPost.getReplyNum();
		tvReplyCount.setText(replyCount);
		// replyCount has to be numeric text here; Integer.parseInt throws NumberFormatException
		// otherwise, and this method does not catch it.
		replyNumber = Integer.parseInt(replyCount);
		tvContent.setText(currPost.getContent());
		// Kept in a final local so the click listener can use it after this method returns.
		final String activityID = currPost.getRelatedActivityId();
		if (TextUtils.isEmpty(currPost.getRelatedActivityId())) {
			rlIsEvent.setVisibility(View.GONE);
		} else {
			rlIsEvent.setVisibility(View.VISIBLE);
			tvEventname.setText(currPost.getRelatedActivityName());
			tvEventDes.setText(currPost.getRelatedActivityDesc());
			rlIsEvent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (activityID != null) {
						requestEventDetailData(activityID);
					}

				}
			});
		}

		// These helpers run last because they read the model only after the header fields are set;
		// initColl is what creates favState.
		initIsPraised(currPost);
		initReplyBtn(currPost);
		initShareBtn(currPost);
		initColl(currPost);
	}
	
	/**
	 * Sizes the single image to two fifths of the screen width with a height cap of one third of
	 * the screen height. For example, 1080×1920 pixels gives a width of 432 and a maximum height
	 * of 640; adjustViewBounds keeps the image's aspect ratio within those limits.
	 */
	private void handlerOneImage(final String imageurl) {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int phoneHeight = dm.heightPixels;
		int phonewidth = dm.widthPixels;

		ViewGroup.LayoutParams lp = ivOne.getLayoutParams();
		lp.width = 2 * phonewidth / 5;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ivOne.setLayoutParams(lp);
		ivOne.setMaxHeight(1 * phoneHeight / 3);
		ivOne.setAdjustViewBounds(true);
		ivOne.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(imageurl,ivOne,YXApplication.getNewsIMGOptions());
		ivOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> img = new ArrayList<>();
				img.add(imageurl);
				CommonUtils.imageBrower(0, img, PostDetailActivity.this);
				
			}
		});
	}
	
	/**
	 * Reads whether this post is already a favourite from the local database, keyed by the postID
	 * field rather than the model.
	 */
	private void initColl(PostDetialModel currPost) {
		PerUserInfoDBService dbService = new PerUserInfoDBService(this);
		boolean favEvented = dbService.HasInfo(postID, UserInfoType.IsPostColl);
		favState = new UserInfoState(favEvented);
	}

	/**
	 * The share link is SHAREPOST plus the post id, and only the first image is shared. Example:
	 * "a.jpg,b.jpg" becomes "a.jpg"; a value with no comma is passed on unchanged.
	 */
	private void initShareBtn(final PostDetialModel currPost) {
		rlShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareModel sm = new ShareModel();
				sm.setTitle(currPost.getName());
				sm.setContent(currPost.getContent());
				String urlBase = YiXunAPI.SHAREPOST;
				sm.setUrl(urlBase + currPost.getId());
				String imageUrl = currPost.getImage();
				if (!TextUtils.isEmpty(imageUrl)) {
					int index = imageUrl.indexOf(",");
					if (index != -1) {
						imageUrl = imageUrl.substring(0, index);
					}
				}
				
				sm.setImgUrl(imageUrl);
				PoPUtil.showSharePop(v, PostDetailActivity.this, sm);
			}
		});
	}

	private void initReplyBtn(final PostDetialModel currPost) {
		rlReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popSendReplyBtn(view);
			}
		});
	}

	/**
	 * The local postID comes from the model and hides the field. The listener captures the same
	 * UserInfoState object, so each tap toggles it from its latest value.
	 */
	private void initIsPraised(final PostDetialModel currPost) {

		PerUserInfoDBService dbService = new PerUserInfoDBService(this);
		final String postID = currPost.getId() + "";
		boolean praised = dbService.HasInfo(postID, UserInfoType.IsPostPraise);
		final UserInfoState state = new UserInfoState(praised);
		CommonUtils.refreshAttenedSta(imgPraise, this.imgPraised,
				state.HasInfo());
		tvPriseCount.setText(currPost.getPraiserNum());
		rlPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doPraise(state, postID, currPost);
			}
		});
	}

	/**
	 * isActive is the opposite of the current state, so an unpraised post sends "true". Only after
	 * the server answers is the local record flipped, the icon swapped and the count changed; a
	 * failure is only logged and nothing changes.
	 */
	protected void doPraise(final UserInfoState state, final String postID,
			final PostDetialModel currPost) {
		String url = YiXunAPI.PraisePosts;
		Map<String, String> params = new HashMap<>();
		params.put("id", postID);
		params.put("isActive", String.valueOf(!state.HasInfo()));
		YXManager.getInstance(this).sendRequest(url, params,
				new YXObjectCallBack<String>() {
					@Override
					public void onSuccess(String string) {
						if (string == null) {
							LogUtils.e(TAG, "doPraise() --->>> string is Null");
						} else {
							PerUserInfoModel userPer = new PerUserInfoModel();
							userPer.setInfo_id(postID);

							userPer.setTpye(UserInfoType.IsPostPraise.toString());
							PerUserInfoDBService dbService = new PerUserInfoDBService(
									PostDetailActivity.this);
							if (state.HasInfo()) {
								dbService.delInfo(userPer,
										UserInfoType.IsPostPraise);

							} else {
								dbService.createInfo(userPer,
										UserInfoType.IsPostPraise);

							}
							state.changeState();

							CommonUtils.refreshAttenedSta(imgPraise,
									PostDetailActivity.this.imgPraised,
									state.HasInfo(), PostDetailActivity.this);
							// Example: "5" becomes 6 after praising and 4 after unpraising; an
							// unpraise from "0" would give -1 and is clamped to 0.
							String pariserstr = currPost.getPraiserNum();
							int pariser = Integer.parseInt(pariserstr);
							if (!state.HasInfo()) {
								pariser--;
							} else {
								pariser++;
							}
							if (pariser < 0) {
								pariser = 0;
							}
							currPost.setPraiserNum(pariser + "");
							// The model's updated text is copied into the pariser field so that
							// later reply updates send the new praise count.
							PostDetailActivity.this.pariser = currPost.getPraiserNum();
							tvPriseCount.setText(currPost.getPraiserNum());
							commentsListener.updateComments(replyNumber, pariser);
						}
					}

					@Override
					public void onError(int i, String s) {
						LogUtils.e(TAG, "赞帖子失败" + i + " : msg " + s);
					}
				});
	}

	/**
	 * Fetches the related activity by id with a GET request and opens its screen on success. A
	 * null answer shows a network toast, and onError does nothing, so a failed request leaves this
	 * screen unchanged.
	 */
	private void requestEventDetailData(String eventID) {
		String url = YiXunAPI.GetEventsDetail;
		Map<String, String> queryDParams = new HashMap<>();
		queryDParams.put("id", eventID);
		YXManager.getInstance(this).sendRequest(HttpRequest.HttpMethod.GET, url, null, null,
				queryDParams, new YXObjectCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						if (null == result) {
							CommonUtils
									.Toast(PostDetailActivity.this,
											"小伙伴，你的网络不给力噢");
							LogUtils.e(TAG, "onSuccess()--->>>result is Null");
						} else {
							EventDetailModel e = gson.fromJson(result,
									new TypeToken<EventDetailModel>() {
									}.getType());
							EvnetDetailIntent(e);
						}

					}

					@Override
					public void onError(int errNo, String strMsg) {
					}
				});
	}

	/**
	 * Hands the activity model and its id, as text, to ActivityTypeUtils.switchActivity, which
	 * opens the matching activity screen.
	 */
	public void EvnetDetailIntent(EventDetailModel e) {
		ActivityTypeUtils.switchActivity(PostDetailActivity.this,
				String.valueOf(e.getId()), e);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
		}
	};

}
