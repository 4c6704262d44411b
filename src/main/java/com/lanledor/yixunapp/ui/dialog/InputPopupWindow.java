/*
 * Builds a popup with a reply field and a send button: transparent, full width, wrap height, and
 * resized for the soft keyboard. Sending trims the text. When the text is not empty, the popup is
 * dismissed and a Bundle holding the text under "edtContent" goes to the listener set by
 * setDismissListener. A touch above the ll_input view dismisses the popup. The constructor also
 * schedules a keyboard toggle 50 ms after creation. setReplyEditText styles the field's hint as a
 * reply prompt naming the given text.
 */
package com.lanledor.yixunapp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanledor.yixunapp.R;
import com.lanledor.yixunapp.ui.listener.Fragment_Dialog_Listener;
import com.lanledor.yixunapp.ui.listener.ReplyEditTextListener;
import com.lanledor.yixunapp.utils.CommonUtils;

public class InputPopupWindow extends PopupWindow implements ReplyEditTextListener {
	private View mMenuView;
	private Button btnSend;
	private EditText edtReply;
	private Fragment_Dialog_Listener dismissListener = null;
	private Context context;
	private String replyContent;
	public InputPopupWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.input_popwindow, null);
		btnSend = (Button)mMenuView.findViewById(R.id.btn_send_reply);
		edtReply = (EditText)mMenuView.findViewById(R.id.edt_reply);
		//评论
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Because of the trim, whitespace-only input counts as empty and keeps the popup
				// open with a prompt.
				replyContent = edtReply.getText().toString().trim();
				edtReply.setFocusable(true);
				edtReply.setFocusableInTouchMode(true);
				edtReply.requestFocus();
				if (TextUtils.isEmpty(replyContent)) {
					CommonUtils.Toast(context, "请您输入内容");
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("edtContent", replyContent);
					dismiss();
					dismissListener.onFragment_Dialog_Listener(bundle);
				}
				
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//键盘弹出不会盖住输入框
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touch y is relative to mMenuView, so any ACTION_DOWN above the top of ll_input
				// is treated as a tap outside the bar. The listener returns true for every event,
				// so it consumes all touches on the content view.
				int height = mMenuView.findViewById(R.id.ll_input).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		openKeyboard(new Handler(), 50);
	}
	private void openKeyboard(Handler mHandler, int delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state rather than forcing it open,
				// so the result depends on whether the keyboard is visible when the delayed task
				// runs.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, delayMillis);
	}
	public void setDismissListener(Fragment_Dialog_Listener listener) {
		dismissListener = listener;
	}
	@Override
	public void setReplyEditText(String text) {
		// The prefix "回复 " is three characters (two plus a space): indices 0 to 3 get a span with
		// style 0 and the rest gets style_blue_color. For text "Tom" the hint is six characters,
		// with indices 3 to 6 shown in the blue style.
		String replyText = "回复 " + text;
		SpannableString styledText = new SpannableString(replyText);
		styledText.setSpan(new TextAppearanceSpan(context, 0), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(context, R.style.style_blue_color), 3, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		edtReply.setHint(styledText);
	}
}
