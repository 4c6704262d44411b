/*
 * Builds the conversation list from the chat SDK's in-memory conversations and keeps it current.
 * The refresh runnable snapshots, filters and sorts the conversations into the conversations
 * field, and the anonymous adapter and the click handler both read that field by position. refresh
 * runs directly in onResume, and again on the UI thread after each chat event the listener
 * receives between onResume and onPause. The adapter is created in onCreateView, so refresh
 * depends on that having run first.
 */
package com.lanledor.yixunapp.ui.activitys.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.base.BaseFragment;
import com.lanledor.yixunapp.utils.ChatUtils;
import com.lanledor.yixunapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversation list: each user or group chatted with, newest first, with the last message,
 * its time and the unread count; a tap opens ChatActivity.
 */
public class ChatAllHistoryFragment extends BaseFragment implements EMEventListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "ChatAllHistoryFragment";
	/**
	 * Replaced as a whole by refresh rather than edited in place; the adapter and onItemClick read
	 * this field on each call, so they see the new list once notifyDataSetChanged runs.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			List<EMConversation> list = new ArrayList<EMConversation>();
			// The conversation map is locked only while its values are copied; filtering, sorting
			// and binding then work on the private copy.
			synchronized (EMChatManager.getInstance().getAllConversations()) {
				for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
					// Conversations without a last message are left out, which is why getView and
					// the comparator can use getLastMessage without a null check.
					if (c.getLastMessage() != null) {
						list.add(c);
					}
				}
			}
			Collections.sort(list, new Comparator<EMConversation>() {
				@Override
				public int compare(EMConversation a, EMConversation b) {
					// Compares b to a, so the order is newest first: message times 200 and 100 put
					// the 200 conversation in row 0.
					return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(a.getLastMessage().getMsgTime());
				}
			});
			conversations = list;
			// Must run on the UI thread, which is why onEvent posts this runnable instead of
			// calling it.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_history, container, false);
		ListView lv = (ListView) view.findViewById(R.id.lv_chat_history);
		lv.setEmptyView(view.findViewById(R.id.tv_chat_empty));
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return conversations.size();
			}

			@Override
			public Object getItem(int position) {
				return conversations.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_chat_list_item, parent, false);
				}
				EMConversation c = conversations.get(position);
				EMMessage last = c.getLastMessage();
				((ImageView) convertView.findViewById(R.id.my_chat_item_image)).setImageResource(R.drawable.userhead_default);
				((TextView) convertView.findViewById(R.id.my_chat_item_title)).setText(nameOf(c));
				((TextView) convertView.findViewById(R.id.my_chat_item_content)).setText(last.getBody());
				((TextView) convertView.findViewById(R.id.my_chat_item_time)).setText(CommonUtils.friendly_time(last.getMsgTime()));
				TextView num = (TextView) convertView.findViewById(R.id.my_chat_item_unReadNum);
				num.setText(String.valueOf(c.getUnreadMsgCount()));
				// The badge is hidden at zero, so only conversations with unread messages show a
				// count.
				num.setVisibility(c.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		return view;
	}

	private String nameOf(EMConversation c) {
		// Group conversations are titled by ChatUtils from the group id; one-to-one conversations
		// show the user name itself.
		return c.isGroup() ? ChatUtils.getGroupTitle(getActivity(), c.getUserName()) : c.getUserName();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events are only received while resumed; the direct refresh afterwards picks up whatever
		// changed while paused.
		EMChatManager.getInstance().registerEventListener(this);
		refresh.run();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Events can arrive after the fragment has left its activity; then there is no UI to
		// update and the event is dropped.
		if (getActivity() != null) {
			getActivity().runOnUiThread(refresh);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation c = conversations.get(position);
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// One-to-one chats get only userId; groups also get the group chat type and the resolved
		// title.
		intent.putExtra("userId", c.getUserName());
		if (c.isGroup()) {
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
			intent.putExtra("title", nameOf(c));
		}
		startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
}
