/*
 * Holds one user row for the follow, follower and participant lists. It has getters only, so its
 * fields are set only by code that writes them directly.
 */
package com.lanledor.yixunapp.model;

/**
 * 关注、粉丝、活动参与者列表中的用户
 */
public class AttenedUserModel {
	private String id;
	private String loginName;
	private String nickName;
	private String headimgurl;

	public String getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
