package com.lanledor.yixunapp.ui.listener;

/**
 * 更新评论数目
 */
public interface UpdateCommentsListener {

	/**
	 * replyCount and praiseCount are the post's new reply and praise counts.
	 */
	void updateComments(int replyCount,int praiseCount);

}
