package com.lanledor.yixunapp.model;

/**
 * 活动类型，JSON 中为常量名
 */
public enum ActivityType {
	COMMON, // 普通活动
	VOTE, // 投票
	CROWDFUNDING, // 微众筹
	PRESENTER_LOTTERY, // 组织者抽奖
	USERS_LOTTERY // 用户参与抽奖
}
