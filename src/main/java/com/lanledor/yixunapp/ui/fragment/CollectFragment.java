/*
 * Shows one of several per-user lists (messages, chats, events created or joined, saved posts,
 * topics and events, own posts and topics) in a pull-to-refresh list, with the list kind fixed by
 * a FragmentType argument. onCreateView reads that argument, builds the matching adapter and
 * footer in initView, attaches click, long-press, refresh and scroll-end listeners in
 * initListener, then fetches page 1 through loadData. Every load goes through the callback from
 * getCallBack, which parses the JSON by type, replaces or extends the adapter's rows, then points
 * the shared field data at the adapter's list. Long-press popups act on a row through ActionUtils
 * and, on success, remove data index position-1 and refresh the adapter; topic rows instead start
 * an image pick and crop chain that returns through onActivityResult.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.app.YiXunAPI;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.base.YXBaseAdapter;
import com.lanledor.yixunapp.model.EventDetailModel;
import com.lanledor.yixunapp.model.EventModel;
import com.lanledor.yixunapp.model.MessageInfoBean;
import com.lanledor.yixunapp.model.PostModel;
import com.lanledor.yixunapp.model.TopicModel;
import com.lanledor.yixunapp.netmanager.YXManager;
import com.lanledor.yixunapp.netmanager.YXObjectCallBack;
import com.lanledor.yixunapp.ui.activitys.PublishEventActivity;
import com.lanledor.yixunapp.ui.adapters.ChatAdapter;
import com.lanledor.yixunapp.ui.adapters.CollectActivityAdapter;
import com.lanledor.yixunapp.ui.adapters.CollectTopicAdapter;
import com.lanledor.yixunapp.ui.adapters.MineNewsAdapter;
import com.lanledor.yixunapp.ui.adapters.MineTopicAdapter;
import com.lanledor.yixunapp.ui.adapters.MyMessageAdapter;
import com.lanledor.yixunapp.ui.adapters.PostMineListAdapter;
import com.lanledor.yixunapp.ui.widget.quickpopaction.ActionItem;
import com.lanledor.yixunapp.ui.widget.quickpopaction.QuickAction;
import com.lanledor.yixunapp.utils.ActionUtils;
import com.lanledor.yixunapp.utils.ActivityTypeUtils;
import com.lanledor.yixunapp.utils.ActivityUtils;
import com.lanledor.yixunapp.utils.CommonUtils;
import com.lanledor.yixunapp.utils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**活动收藏，话题收藏，帖子收藏，活动创建，活动参加,我发布的帖子,我发布的话题
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CollectFragment extends BaseFragment {
	
	private static final String TAG=CollectFragment.class.getSimpleName();

	// Bundle key for the list kind; with CURRENTPAGEUSERID it is written by getFragment and read
	// back in onCreateView.
	private static final String CONTENT_TYPE = "content_type";
	// Both request codes are matched in onActivityResult, where a PICK result starts the crop that
	// later returns as CUTTING.
	public static final int REQUESTCODE_PICK = 1;// 作用是从相册中选择照片
	public static final int REQUESTCODE_CUTTING = 2;// 作用是裁剪图片

	private static final String CURRENTPAGEUSERID = "currentPage_userID";
	// Set true at the start of every loadData and cleared on every callback path; only the
	// scroll-end load-more checks it, so a pull refresh can still start while a load is running.
	private boolean isLoading=false;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;

	// Footer views shown by loadData for a load-more and updated by the callback to read loading,
	// load more, or all loaded.
	private View foot_loading_icon;
	private TextView foot_loading_text;

	// Read from the arguments in onCreateView before initView runs; every switch in this class
	// branches on it, so it must be set first.
	private FragmentType type;
	// The paging math and the end-of-list checks assume every full page has exactly this many
	// rows: 20 for my posts and created events (as OthersDetailActivity and AttenedFragment), else 10.
	private int PAGE_SIZE=10;
	
	// Written by updateTopicBG when a topic row's popup opens, so the chosen topic id and row
	// remain stored while the pick and crop activities run.
	private String updateBgTopicID;
	private int updateBgTopicPosition;

	// Sent as the id query parameter for created or joined events and own posts or topics;
	// Bundle.getString returns null when the key is absent.
	private String currentPageUserID;//放入当前收藏作者ID
	
	// Replaced on each requestEventDetailData call and dismissed in both of that request's
	// callbacks.
	private ProgressDialog showProgress;//请求等待提示

	// Only the three saved-item kinds carry a number; the rest keep the int default of 0. toString
	// returns that number, which loadData sends as the type parameter, so TYPE_COLLECT_TOPIC goes
	// out as "2".
	public enum FragmentType {
		TYPE_MESSAGE, //我的消息
		TYPE_CHAT, //聊天列表

		TYPE_ACTIVITY_CREATED, //作为创建者
		TYPE_ACTIVITY_JOINED,//作为参加者

		TYPE_COLLECT_NEWS(1), //收藏新闻
		TYPE_COLLECT_TOPIC(2), //收藏话题
		TYPE_COLLECT_ACTIVITY(3), //收藏活动
		TYPE_MINE_POST, //我的发布   
		TYPE_MINE_TOPIC; //我发布的话题

		private int value;

		private FragmentType() {}

		private FragmentType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Overridden so that type.toString() yields the number rather than the constant name;
		 * name() still gives the name.
		 */
		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}
	
	// Chosen per type in initView; its row count drives paging, and its list is what data points
	// to after each successful load.
	private YXBaseAdapter adapter;
	private int currentPosition;//长按删除对象的位置
	// Set on each long-press of an event row and read later by the delEvent popup, so it always
	// reflects the most recent long-pressed event.
	private boolean canEventDel;
	
	// Null until the first load parses a non-null list; afterwards it is set to adapter.getData(),
	// so removals here use the same data index the adapter shows. A non-null value also tells
	// onResume that the first load has finished.
	List data = null;

	// Puts the list kind and the user id into the argument Bundle; onCreateView casts the kind
	// back without a check, so fragments of this class must be built here.
	public static CollectFragment getFragment(FragmentType type,String id) {
		CollectFragment fragment = new CollectFragment();
		Bundle b = new Bundle();
		b.putSerializable(CONTENT_TYPE, type);
		b.putSerializable(CURRENTPAGEUSERID, id);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments getArguments() returns null and this line throws, which is another
		// reason to create the fragment only through getFragment.
		type = (FragmentType) getArguments().get(CONTENT_TYPE);
		currentPageUserID=getArguments().getString(CURRENTPAGEUSERID);
		if (type == FragmentType.TYPE_MINE_POST || type == FragmentType.TYPE_ACTIVITY_CREATED) PAGE_SIZE = 20;

		View view = inflater.inflate(R.layout.fragment_my_tab, container, false);
		// initView must run before initListener, since the listeners attach to the list view and
		// read the adapter it creates; loadData(true) then asks for page 1 without touching the
		// adapter's count.
		initView(view);
		initListener();
		loadData(true);
		return view;
	}

	

	@Override
	public String getFragmentName() {
		return this.getClass().getName();
	}
	
	// Initial backing list handed to CollectActivityAdapter for the three event kinds; as a field
	// initializer it exists before onCreateView calls initView.
	private ArrayList<EventModel.Event> events = new ArrayList<EventModel.Event>();

	

	@Override
	public void onResume() {
		super.onResume();
		// Because data is non-null only after a load, this runs only when the user comes back to
		// an already-loaded message list, putting the list into its refreshing state so messages
		// read elsewhere can change.
		if (data != null && type == FragmentType.TYPE_MESSAGE) {
			//刷新一下消息页面数据
			pullToRefreshListView.setRefreshing(true);
		}
	}

	private void initListener() {

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time before every refresh, then
				// reloads from page 1.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(true);
			}
		});

		// Clicks are ignored until data holds rows and the adapter returns an item at that
		// position; the footer row and an empty list both stop at this guard.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//作为对象的Id使用
				if (data == null || data.size() < 1 || parent.getAdapter().getItem(position) == null) {
					return;
				}
				String ID = null;
				switch (type) {
					case TYPE_COLLECT_NEWS:
					case TYPE_MINE_POST:
						PostModel.Post post = (PostModel.Post) parent.getAdapter().getItem(position);
						ID= post.getId() + "";
						ActivityUtils.launchPostActivity(getActivity(), ID);
						break;
					case TYPE_COLLECT_TOPIC:
					case TYPE_MINE_TOPIC:
						TopicModel topic = (TopicModel) parent.getAdapter().getItem(position);
						ID= topic.getId() + "";
						break;
					case TYPE_COLLECT_ACTIVITY:
					case TYPE_ACTIVITY_CREATED:
					case TYPE_ACTIVITY_JOINED:
						EventModel.Event event = (EventModel.Event) parent.getAdapter().getItem(position);
						if(event==null){
							CommonUtils.Toast(getActivity(), "小伙伴，你的网络不给力噢");
							LogUtils.e(TAG, "initListener() --->>> event is Null");
							return;
						}
						ID = event.getId() + "";
						requestEventDetailData(ID);
						break;
					case TYPE_MESSAGE:
						MessageInfoBean message = (MessageInfoBean) parent.getAdapter().getItem(position);
						// A null message maps to -1, falls through to the default branch and is
						// then caught by the null check below. Codes 10 and 12 open a post, 11 and
						// 13 open an event, 50 fetches event details first, and 20, 21, 30 and 31
						// open the sender's profile.
						int intentType = -1;
						intentType=(message != null ? message.getMessageType() : -1);
						switch (intentType) {//跳转到详情页
						case 10:case 12:
							ActivityUtils.launchPostActivity(getActivity(), message.getRelatedInfoId()+"");
							break;
						case 11:case 13:
							ActivityUtils.launchEventActivity(getActivity(), message.getRelatedInfoId()+"");
							break;
						case 50:
							requestEventDetailData(message.getRelatedInfoId()+"");
							break;
						case 20:case 21:case 30:case 31:
							ActivityUtils.launchPersonalActivity(getActivity(), message.getFromUserId()+"");
							break;
						default:
							break;
						}
						// Checked after the routing switch, which never dereferences a null
						// message because -1 reaches the default branch.
						if(message==null){
							CommonUtils.Toast(getActivity(), "小伙伴，你的网络不给力噢");
							LogUtils.e(TAG, "onItemClick()--->>>message is Null");
							return;
						}
						//更新消息已读
						String url=YiXunAPI.SetMessageReaded;
						// Every non-null message click also marks that message read on the server
						// and, on success, drops its row from the list.
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("id", message.getId()+"");
						YXManager.getInstance(getActivity()).sendRequest(url, parameters, new YXObjectCallBack<String>() {
							@Override
							public void onSuccess(String result) {
								LogUtils.d(getTag(), "标示信息已读成功!!!"+result);
								//标示已读后移除本条消息
								if(data.size()>position-1&&(position-1)>=0){
									// The list position counts one row ahead of data, so index
									// position-1 is removed; the bounds check skips removal if the
									// list changed meanwhile, e.g. a refresh returned fewer rows.
									data.remove(position-1);
								}
								adapter.notifyDataSetChanged();
							}
                            @Override
                            public void onError(int error, String msg) {
                                requestError(error,msg);
                            }
                        });
						break;
					case TYPE_CHAT:
						break;
						
				}
				
			}
		});
		
		// Records the position, derives the row's id by type, then opens the matching popup;
		// returning true consumes the long press so no normal click follows it.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position,long id) {
				currentPosition = position;
				String postID=null,topicID=null,eventID=null;
				//作为对象的Id使用
				if (data == null || data.size() < 1 || parent.getAdapter().getItem(position) == null) {
					return true;
				}
				switch (type) {
				case TYPE_COLLECT_NEWS:
				case TYPE_MINE_POST:
					PostModel.Post post = (PostModel.Post) parent.getAdapter().getItem(position);
					postID = post.getId()+"";
					break;
				case TYPE_COLLECT_TOPIC:
				case TYPE_MINE_TOPIC:
					TopicModel topic = (TopicModel) parent.getAdapter().getItem(position);
					topicID = topic.getId()+"";
					break;
				case TYPE_COLLECT_ACTIVITY:
				case TYPE_ACTIVITY_CREATED:
				case TYPE_ACTIVITY_JOINED:
					EventModel.Event event = (EventModel.Event) parent.getAdapter().getItem(position);
					eventID = event.getId() + "";
					//活动，过期可删除
					Boolean isTimeCanDel = CommonUtils.isEventCanDel(event.getScheduleStartAt());
					// An event may be deleted or edited only when CommonUtils.isEventCanDel
					// accepts its start time and its join list is null or empty; either condition
					// failing sets canEventDel to false.
					if(isTimeCanDel&&(event.getJoinUserList()==null||event.getJoinUserList().length()<=0)){
						canEventDel=true;
					}else{
						canEventDel=false;
					}
					break;
					
				case TYPE_MESSAGE:
					break;
				case TYPE_CHAT:
					break;
					
			}
				// Saved items of all three kinds get a remove-from-saved popup, own posts and
				// created events get delete popups, joined events get a leave popup, and own
				// topics get a background-change popup.
				switch (type) {
				case TYPE_COLLECT_NEWS:
					updataColl(parent, view, position,postID,ActionUtils.POST_TPYE);
					break;
				case TYPE_MINE_POST:
					delPostdata(parent, view, position,postID);
					break;
				case TYPE_COLLECT_TOPIC:
					updataColl(parent, view, position, topicID,ActionUtils.TOPIC_TPYE);
                    break;
				case TYPE_MINE_TOPIC:
                    updateTopicBG(parent, view, position, topicID);
					break;
				case TYPE_COLLECT_ACTIVITY:
                    updataColl(parent, view, position, eventID,ActionUtils.EVENT_TPYE);
						break;
				case TYPE_ACTIVITY_CREATED:
					delEvent(parent, view, position,eventID);
					break;
				case TYPE_ACTIVITY_JOINED:
					exitEvent(parent, view, position,eventID,ActionUtils.EVENT_TPYE);
					break;
				case TYPE_MESSAGE:
					break;
				case TYPE_CHAT:
					break;
				}
				return true;
			}

			
		});

		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A full last page leaves the count a multiple of PAGE_SIZE: with PAGE_SIZE 10, 30
				// rows pass and load page 4, while 25 rows mean the end was reached. An empty
				// adapter also passes the check and asks for page 1 again.
				if (adapter.getCount() % PAGE_SIZE == 0 && !isLoading) {
					loadData(false);
				}
			}
		});
		//"内容为空"
		TextView emptyView = new TextView(getActivity());
		// The empty view is added next to the pull-to-refresh list in its parent and starts
		// hidden; setEmptyView lets the list show it when the adapter has no rows.
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("Sorry，此页面暂时没有数据");
		emptyView.setVisibility(View.GONE);
		((ViewGroup) pullToRefreshListView.getParent()).addView(emptyView);
		pullToRefreshListView.setEmptyView(emptyView);
	}

	// Offers a single delete action for a saved item; on confirmation ActionUtils.DoColl is called
	// with false and the given type, and reports back through the Handler.
	protected void updataColl(AdapterView<?> parent, View view, final int position,final String ID,
			final int actionTpye) {
		//收藏处理(收藏取消收藏)
		ActionItem addItem = new ActionItem(1, "删除", getResources().getDrawable(R.drawable.icon_del));
		//创建 QuickAction 对象
		final QuickAction mQuickAction 	= new QuickAction(getActivity());
		//添加动作项
		mQuickAction.addActionItem(addItem);
		//设置监听器
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		            ActionItem actionItem = quickAction.getActionItem(pos);
		            if (actionId == 1) {
						 // The Handler is created on the thread running this click callback, so
						 // handleMessage also runs there and may change the list and adapter.
						 ActionUtils.DoColl(actionTpye,ID, false, getActivity(), new Handler(){
							 @Override
							public void handleMessage(Message msg) {
								 switch (msg.what) {
								case ActionUtils.DOCOLL_SCUESS://从本地移除此数据
									// Same position-1 mapping and bounds check as the message read
									// path; other message codes leave the list unchanged.
									if(data.size()>position-1&&(position-1)>=0){
										data.remove(position-1);
									}
									adapter.notifyDataSetChanged();
									break;
								}
							 }
						 });
		            } else {
		                Toast.makeText(getActivity(), actionItem.getTitle() + " item selected on row " , Toast.LENGTH_SHORT).show();
                    }
			    }
		});
		mQuickAction.show(view);
	}
	
	// Offers a leave-event action for a joined event; the row is removed only after ActionUtils
	// reports DOEVENT_SCUESS.
	protected void exitEvent(AdapterView<?> parent, View view,final int position,final String ID,
			final int actionTpye) {
		ActionItem addItem = new ActionItem(1, "退出报名", getResources().getDrawable(R.drawable.icon_del));
		//创建 QuickAction 对象
		final QuickAction mQuickAction 	= new QuickAction(getActivity());
		//添加动作项
		mQuickAction.addActionItem(addItem);
		//设置监听器
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		            ActionItem actionItem = quickAction.getActionItem(pos);
		            if (actionId == 1) {
		            	ActionUtils.ExitEvent(ID, false, getActivity(),new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case ActionUtils.DOEVENT_SCUESS://移除此数据
									try {
										// Here a stale position is caught as
										// IndexOutOfBoundsException, logged and shown as a toast,
										// and the adapter is still notified afterwards.
										data.remove(position-1);
									} catch (IndexOutOfBoundsException e) {
										e.printStackTrace();
										CommonUtils.Toast(getActivity(), "小伙伴，你的网络不给力噢");
										LogUtils.e(TAG, "exitEvent()--->>>remove IndexOutBounds");
									}
									adapter.notifyDataSetChanged();
									break;
								}
							}
						});
		            } else {
		                Toast.makeText(getActivity(), actionItem.getTitle() + " item selected on row " , Toast.LENGTH_SHORT).show();
                    }
			    }
		});
		mQuickAction.show(view);
	}
	
	
	// Offers edit (id 2) and delete (id 1) for an event the user created; both are gated by
	// canEventDel, which was computed when this row was long-pressed.
	protected void delEvent(AdapterView<?> parent, View view, final int position,final String ID) {
		//1.删除
		ActionItem addItem = new ActionItem(1, "删除", getResources().getDrawable(R.drawable.icon_del));
		//2.编辑
		ActionItem updateItem = new ActionItem(2, "修改", getResources().getDrawable(R.drawable.icon_del));
		//创建 QuickAction 对象
		final QuickAction mQuickAction 	= new QuickAction(getActivity());
		//添加动作项
		mQuickAction.addActionItem(updateItem);
		mQuickAction.addActionItem(addItem);
		//设置监听器
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		            ActionItem actionItem = quickAction.getActionItem(pos);
		            if (actionId == 1) {
		            	LogUtils.e("删除活动", String.valueOf(canEventDel));
		            	// Delete runs only when canEventDel is true; otherwise a toast says
		            	// started events or events with joined users cannot be deleted.
		            	if(!canEventDel){
		            		//已经开始的活动和有用户参与的活动不能删除
		            		CommonUtils.Toast(getActivity(), "Srooy，已经开始的活动和有用户参与的活动不能删除。");
		            	}else{
		            		 ActionUtils.DelEvent(ID, getActivity(),new Handler(){
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									case ActionUtils.DELEVENT_SCUESS:
										data.remove(position-1);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							});
		            	}
		            } else 	if (actionId == 2) {
		            	if(!canEventDel){
		            		CommonUtils.Toast(getActivity(), "Srooy，已经开始的活动和有用户参与的活动不能修改");
		            	}else{
		            		//修改活动
		                    Intent i = new Intent(getActivity(),PublishEventActivity.class);
		                    Bundle b = new Bundle();
		                    // The edit path hands the row's Event object itself, taken from data
		                    // at position-1, to PublishEventActivity under the key "EVENT".
		                    b.putSerializable("EVENT", (Serializable) data.get(position-1));
		                    i.putExtras(b);
		                    getActivity().startActivity(i);
		            	}
		            }
			    }
		});
		
		
		mQuickAction.show(view);
	}


	// Offers delete for one of the user's own posts; the row at position-1 is removed once
	// ActionUtils reports DEL_POST_SCUESS.
	protected void delPostdata(AdapterView<?> parent, View view,
			final int position, final String ID) {
		ActionItem addItem = new ActionItem(1, "删除帖子", getResources().getDrawable(R.drawable.icon_del));
		//创建 QuickAction 对象
		final QuickAction mQuickAction 	= new QuickAction(getActivity());
		//添加动作项
		mQuickAction.addActionItem(addItem);
		//设置监听器
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		            ActionItem actionItem = quickAction.getActionItem(pos);
		            if (actionId == 1) {
		            	ActionUtils.DelPost(ID, getActivity(), new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case ActionUtils.DEL_POST_SCUESS:
									data.remove(position-1);
									adapter.notifyDataSetChanged();
									break;
								}
							}
						});
		            } else {
		                Toast.makeText(getActivity(), actionItem.getTitle() + " item selected on row " , Toast.LENGTH_SHORT).show();
                    }
			    }
		});
		
		mQuickAction.show(view);
		
	}
	
	// Offers a background-image change for one of the user's own topics; the id and position are
	// stored in fields before the popup shows.
	protected void updateTopicBG(AdapterView<?> parent, View view,int position, String ID) {
		// 修改话题背景图片
		ActionItem addItem = new ActionItem(1, "修改背景图片",
				getResources().getDrawable(R.drawable.icon_del));
		updateBgTopicID=ID;
		updateBgTopicPosition=position;
		
		// 创建 QuickAction 对象
		final QuickAction mQuickAction = new QuickAction(getActivity());
		// 添加动作项
		mQuickAction.addActionItem(addItem);
		// 设置监听器
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction, int pos,int actionId) {
						ActionItem actionItem = quickAction.getActionItem(pos);
						if(actionId==1){
							// 设置图片 采用调用相册方式修改
							Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
							pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							// Started from the fragment, so the result is delivered to this
							// fragment's onActivityResult under REQUESTCODE_PICK.
							startActivityForResult(pickIntent,REQUESTCODE_PICK);// 从相册中选取
						}else{
							Toast.makeText(getActivity(),
									actionItem.getTitle()
											+ " item selected on row ",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		mQuickAction.show(view);
	}
	

	// Builds the endpoint and query for the current type, adds the page number, and sends a GET
	// whose result goes to the callback built for this refresh or load-more.
	private void loadData(boolean isRefresh) {
		isLoading = true;
		String url = null;
		Map<String, String> queryDParams = new HashMap<String, String>();
		switch (type) {
		case TYPE_MESSAGE:
		    url=YiXunAPI.GetUserMessage;
		    break;
		case TYPE_ACTIVITY_CREATED:
		    url=YiXunAPI.GetActivityCreated;
		    queryDParams.put("id", currentPageUserID);
		    break;
		case TYPE_ACTIVITY_JOINED:
		    url=YiXunAPI.GetActivityJoined;
		    queryDParams.put("id", currentPageUserID);
		    break;
		case TYPE_COLLECT_ACTIVITY:
		case TYPE_COLLECT_TOPIC:
		case TYPE_COLLECT_NEWS:
			url = YiXunAPI.GetUserCollect;
			// Sends the enum's number, not its name, as the saved-item category.
			queryDParams.put("type", type.toString());//收藏分类
			break;
		case TYPE_MINE_POST:
			url = YiXunAPI.GetUserPosts;
			queryDParams.put("id", currentPageUserID);//用户ID
			break;
		case TYPE_MINE_TOPIC:
			url = YiXunAPI.GetUserTopic;
			queryDParams.put("id", currentPageUserID);//用户ID
			break;
		case TYPE_CHAT:
			url=YiXunAPI.GetUserChatList;
			break;
		}
		// A refresh always asks for page 1; a load-more asks for the page after the rows already
		// shown, e.g. 20 rows with PAGE_SIZE 10 sends "3".
		queryDParams.put("page", isRefresh ? 1 + "" : adapter.getCount() / PAGE_SIZE + 1 + "");
		if (!isRefresh) {
			// Only load-more shows the footer spinner, since a refresh shows its own pull header.
			foot_loading_icon.setVisibility(View.VISIBLE);
			foot_loading_text.setText("加载中...");
		}
		YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url,null, null, queryDParams,getCallBack(isRefresh));
	}

	// Both callbacks capture isRefresh, so the same response handling either replaces all rows or
	// appends one page.
	private YXObjectCallBack getCallBack(final boolean isRefresh) {
		return new YXObjectCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// An empty body and the literal text "null" are both treated as a failed load, which
				// ends the loading as onError does.
				if(!TextUtils.isEmpty(result)&&!"null".equals(result)){
					// Cleared before parsing so that the next scroll-end load is allowed once this
					// response is handled.
					isLoading = false;
					switch (type) {
					case TYPE_ACTIVITY_CREATED:
					case TYPE_ACTIVITY_JOINED:
					case TYPE_COLLECT_ACTIVITY:
						// Each type parses into the model its adapter was built with in initView;
						// chat and message lists share MessageInfoBean.
						data = gson.fromJson(result, new TypeToken<List<EventModel.Event>>() {}.getType());
						break;

					case TYPE_COLLECT_NEWS:
						data = gson.fromJson(result, new TypeToken<List<PostModel.Post>>() {}.getType());
						break;
					case TYPE_COLLECT_TOPIC:
						data = gson.fromJson(result, new TypeToken<List<TopicModel>>() {}.getType());
						break;
					case TYPE_MINE_POST:
						data = gson.fromJson(result, new TypeToken<List<PostModel.Post>>() {}.getType());
						break;
					case TYPE_MINE_TOPIC:
						data = gson.fromJson(result, new TypeToken<List<TopicModel>>() {}.getType());
						break;
					case TYPE_MESSAGE:case TYPE_CHAT:
						data=gson.fromJson(result, new TypeToken<List<MessageInfoBean>>() {}.getType());
						break;
					}
					if (data != null) {
						// For a refresh, fewer rows than PAGE_SIZE means everything is loaded;
						// exactly PAGE_SIZE or more leaves load more on the footer.
						if (isRefresh) {
							if (data.size() < PAGE_SIZE) {
								pullToRefreshListView.onRefreshComplete();
								foot_loading_text.setText("已加载全部");
							} else if (data.size() == PAGE_SIZE) {
								foot_loading_text.setText("加载更多");
								pullToRefreshListView.onRefreshComplete();
							} else {
								foot_loading_text.setText("加载更多");
							}
							// A refresh replaces the adapter's rows with the new page.
							adapter.setData(data);
						} else {
							// Load-more appends to the adapter's own list; data holds only this
							// page until it is set back to the whole list below.
							adapter.getData().addAll(data);
						}
						adapter.notifyDataSetChanged();
						// For a load-more, the spinner is hidden and a page shorter than PAGE_SIZE
						// marks the end, e.g. 7 rows with PAGE_SIZE 10 shows all loaded.
						if (!isRefresh) {
							foot_loading_icon.setVisibility(View.GONE);
							if (data.size() < PAGE_SIZE) {
								foot_loading_text.setText("已加载全部");
							} else {
								foot_loading_text.setText("加载更多");
							}
						} else if (data.size() == PAGE_SIZE) {
							foot_loading_text.setText("加载更多");
						}
						// After either path, data refers to the adapter's full list again, which
						// keeps the position-1 removals in the popups in line with what is shown.
						data = adapter.getData();
					}
				}else{
					// An empty or "null" body shows a network toast and resets the refresh header
					// or footer, leaving the current rows untouched.
					CommonUtils.Toast(getActivity(), "小伙伴，你的网络不给力噢");
					LogUtils.e(TAG, "onSuccess()--->>>result is Null");
					isLoading = false;
					if (isRefresh) {
						pullToRefreshListView.onRefreshComplete();
					} else {
						foot_loading_icon.setVisibility(View.GONE);
						foot_loading_text.setText("加载更多");
					}
				}
            }

			@Override
			public void onError(int error, String msg) {
				// Resets the same loading state as the empty-body path, then passes the code and
				// message to requestError.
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

	// Finds the pull-to-refresh list, creates the adapter for the type with an empty backing list
	// (or events for the three event kinds), and adds the loading footer.
	private void initView(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.collect_list);
		listView = pullToRefreshListView.getRefreshableView();

		switch (type) {
		case TYPE_ACTIVITY_CREATED:
		case TYPE_ACTIVITY_JOINED:
		case TYPE_COLLECT_ACTIVITY:
			adapter = new CollectActivityAdapter(getActivity(), events, type);
			break;

		case TYPE_COLLECT_NEWS:
			adapter = new PostMineListAdapter(getActivity(), new ArrayList<PostModel.Post>());
			break;
		case TYPE_MINE_POST:
			adapter = new MineNewsAdapter(getActivity(), new ArrayList<PostModel.Post>());
			break;
		case TYPE_COLLECT_TOPIC:
			adapter = new CollectTopicAdapter(getActivity(), new ArrayList<TopicModel>());
			break;
		case TYPE_MINE_TOPIC:
			adapter = new MineTopicAdapter(getActivity(), new ArrayList<TopicModel>());
			break;
		case TYPE_MESSAGE:
			adapter = new MyMessageAdapter(getActivity(), new ArrayList());
			break;
		case TYPE_CHAT:
			adapter=new ChatAdapter(getActivity(), new ArrayList());
			break;
		}

		// 构建列表的footer，根据加载结果更新文字
		View footer_view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, listView, false);
		foot_loading_icon = footer_view.findViewById(R.id.listview_footer_loading_icon);
		foot_loading_text = (TextView) footer_view.findViewById(R.id.listview_footer_text);
		// The footer is added before setAdapter; older Android versions accept addFooterView only
		// before an adapter is set.
		listView.addFooterView(footer_view);
		listView.setAdapter(adapter);
	}
	
	// Asks for a 16:9 crop scaled to 800 by 450 pixels (800 / 16 = 50, 50 * 9 = 450) and, with
	// return-data set, the cropped bitmap comes back in the result extras under "data".
	public void startPhotoZoom(Uri uri) {
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", true);
	    intent.putExtra("aspectX", 16);
	    intent.putExtra("aspectY", 9);
	    intent.putExtra("outputX", 800);
	    intent.putExtra("outputY", 450);
	    intent.putExtra("return-data", true);
	    intent.putExtra("noFaceDetection", true);
	    startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	// The parameter data shadows the data list field, so inside this method data is the result
	// Intent.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
		case REQUESTCODE_PICK:
		    // A cancelled pick returns without an Intent; this early return also skips the
		    // super.onActivityResult call at the end.
		    if (data == null || data.getData() == null) {
		        return;
		    }
		    startPhotoZoom(data.getData());
		    break;
		case REQUESTCODE_CUTTING:
		    if (data != null) {
			    LogUtils.i(getTag(), "返回图片"+data);
		        // The cropped image arrives as a Bitmap under the "data" extra and is compressed
		        // as PNG into an in-memory stream; PNG is lossless, so the quality value 100 has
		        // no effect.
		        Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
		        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		        photo.compress(Bitmap.CompressFormat.PNG, 100, stream);// (0 - 100)压缩文件
				stream.toByteArray();
		    }
		 break;
		default: break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//根据ID查询活动详情
		private void requestEventDetailData(final String eventID) {
			// Runs only while the fragment is attached, shows a cancelable progress dialog, and
			// fetches the event's details by id before choosing which screen to open.
			if(getActivity()!=null){
				 showProgress = CommonUtils.showProgress(getActivity(), "请求网络", "正在拼命加载中", true, true);
				 showProgress.show();
				    String url = YiXunAPI.GetEventsDetail;
					Map<String, String> queryDParams = new HashMap<String, String>();
					queryDParams.put("id", eventID);
	               YXManager.getInstance(getActivity()).sendRequest(HttpRequest.HttpMethod.GET, url, null, null, queryDParams, new YXObjectCallBack<String>() {
						@Override
						public void onSuccess(String result) {
							showProgress.dismiss();
							// Only a null result is rejected here; any other body is parsed as
							// EventDetailModel.
							if(result==null){
								CommonUtils.Toast(getActivity(), "小伙伴，你的网络不给力噢");
								LogUtils.e(TAG, "onSuccess()--->>>result is Null");
							}else{
								EventDetailModel e = gson.fromJson(result, new TypeToken<EventDetailModel>() {}.getType());
								EvnetDetailIntent(e,eventID);
							}
						}
						@Override
						public void onError(int error, String msg) {
							showProgress.dismiss();
							CommonUtils.Toast(getActivity(), msg);
						}
					});
			}
		}
		
		// Hands the fetched details and id to ActivityTypeUtils.switchActivity, which picks and
		// opens the screen for that event.
		public void EvnetDetailIntent(EventDetailModel e,String eventID) {
			ActivityTypeUtils.switchActivity(getActivity(),eventID,e);
	    }
}
