/*
 * Callback asking the parent Activity to set its reply box for a user name.
 */
package com.lanledor.yixunapp.ui.listener;

/**
 * 通知父Activity 设置回复编辑框
 */
public interface ReplyEditTextListener {

	void setReplyEditText(String userName);
}
