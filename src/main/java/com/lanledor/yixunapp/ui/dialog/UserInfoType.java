/*
 * Lists ten notification kinds, each bound to a numeric code from 0 to 9. toString returns that
 * code as text, so IsPostColl prints as "2", not its name.
 */
package com.lanledor.yixunapp.ui.dialog;

public enum UserInfoType {
	IsUserAttened(0),         //是否有用户关注
	IsAttenedMe(1),           //是否有人关注我
	IsPostColl(2),            //是否有人收藏我的文章
	IsEventColl(3),           //是否有人收藏我的活动
	IsTopicColl(4),           //是否有人收藏我的话题
	IsPostPraise(5),          //是否有人点赞我的帖子
	IsEventPraise(6),         //是否有人点赞我的活动
	IsReplyPraise(7),         //是否有人点赞我的评论信息
	IsWhatJoined(8),          //是否有人报名参加什么
	IsEventJoined(9);         //是否有人报名参加我的活动

	private int nCode = 0;
	
	private UserInfoType(int _nCode)
	{
		nCode = _nCode;
	}
	
	public String toString() 
    { 
        return String.valueOf(nCode); 
    }
}
