package com.lanledor.yixunapp.ui.listener;

/**
 * 更新评论数目
 */
public interface UpdateCommentsListener {

	/**
	 * relevanceId and type together select whose comment count to update.
	 */
	void updateComments(int relevanceId,int type);

}
