/*
 * Provides every server endpoint URL as a static string, built from one base address chosen once,
 * when the class initializes. The static block reads the integer preference "envir" (1 production,
 * 2 and 3 local-network hosts, 1 if nothing is stored) and sets `BASE_URL`. The constants below
 * then append their paths to it. Static initializers run in textual order, so the block must stay
 * above the constants; otherwise they would start with "null". Because the values are fixed at
 * class load, a changed preference only takes effect after the process restarts.
 */
package com.lanledor.yixunapp.app;

import com.lanledor.yixunapp.YXApplication;
import com.lanledor.yixunapp.utils.SharePrefUtil;

public class YiXunAPI {

	/**
	 * Not final, so the constants built from it are not compile-time constants. Each one is
	 * computed when this class initializes, rather than being inlined into other classes.
	 */
	private static String BASE_URL;

	static {
		// Prints once per process, the first time this class is initialized.
		System.out.println("我是静态块,根据 1 2 3 执行坏境选择  ，上线后需删除");
		// 此处修改后需要重启软件才会生效,上线后记得删除
		 int envir =  SharePrefUtil.getInt(YXApplication.getInstance(), "envir",1);// 1.正式环境 2 测试环境 3 自己

		// 正式环境网络地址
		String BASE_URL_PRO = "http://api.app.example";
		// 测试环境网络地址
		String BASE_URL_TEST = "http://192.168.0.212";
		// 自动调试环境 网络地址
		String BASE_URL_DIY = "http://192.168.0.223:9000";
		
		// A value outside 1 to 3 falls through to default and leaves `BASE_URL` null. Every URL
		// below then begins with "null"; for example, `Login` becomes "null/open/login".
		switch (envir) {

		case 1:
			BASE_URL = BASE_URL_PRO;
			break;
		case 2:
			BASE_URL = BASE_URL_TEST;
			break;

		case 3:
			BASE_URL = BASE_URL_DIY;
			break;

		default:
			break;
		}
		
	}

	public static final String Login = BASE_URL + "/open/login";//登陆
	public static final String LoginByQQ = BASE_URL + "/open/loginByQQ";//用户QQ登陆
	public static final String LoginByWechat = BASE_URL + "/open/loginByWechat";//用户微信登陆
	public static final String LoginByWeibo = BASE_URL + "/open/loginByWeibo";//用户新浪微博登陆

	/**
	 * Registration sits under "/open", but phone binding just below sits under "/member", so the
	 * two go to different path groups.
	 */
	public static final String Signup = BASE_URL + "/open/register";//注册
	public static final String CheckPhone = BASE_URL + "/member/bindPhone";//手机验证
	
	/**
	 * These four group lists form a hierarchy: organization, then department, then team, then
	 * class. Each level has its own path under "/open/group".
	 */
	public static final String GetColleges = BASE_URL + "/open/group/getColleges";// 学校/公司/组织列表
	public static final String GetDepartment = BASE_URL + "/open/group/getAcademys";// 学院/门店/部门列表
	public static final String GetProfession = BASE_URL + "/open/group/getProfessions"; // 专业/团队/组别列表
	public static final String GetClass = BASE_URL + "/open/group/getClasses"; // 班级/小组列表


	/**
	 * `UpdateUserDetail` and `UpdateDescribe` further down are separate member paths for other
	 * profile fields.
	 */
	public static final String UpdateUserInfo = BASE_URL + "/member/updateUserInfo"; // 更新用户信息

	public static final String GetCategoryTagList = BASE_URL + "/open/getCategoryTagList";//获取话题Tag
	public static final String GetActivityCategoryTagList = BASE_URL	+ "/open/getActivityCategoryTagList";  //获取活动Tag
	public static final String GetHotPostsList = BASE_URL + "/open/getHotPostsList"; //获取热门话题
	public static final String GetEventsList = BASE_URL + "/open/getActivityList"; // 获取活动列表
	public static final String GetEventsDetail = BASE_URL + "/open/getActivityDetail"; // 获取活动详情
	/**
	 * Post-detail paths use the "/open/posts" prefix, like `GetPostsComments`, while most other
	 * reads sit directly under "/open".
	 */
	public static final String GETPOSTDETAIL = BASE_URL + "/open/posts/getPostsInfo"; // 获取动态的详情
	public static final String GetTopicDetail = BASE_URL + "/open/getTopicDetail"; // 获取话题
	public static final String GetTopicPostsList = BASE_URL	+ "/open/getTopicPostsList"; // 获取话题中的动态列表
	
	public static final String PublishEvent = BASE_URL + "/member/publishActivity"; // 发布活动
	public static final String PublishPost = BASE_URL + "/member/publishPosts"; // 发布动态
	/**
	 * Fetches a token from this server. The upload itself does not go through this class.
	 */
	public static final String GetImageUploadToken = BASE_URL + "/member/getImageUploadToken"; // 获取更新图片的令牌
	public static final String GetBanner = BASE_URL + "/open/getBannerByTagId"; // 获取Banner
	public static final String GetUserInfo = BASE_URL + "/member/getUserInfo"; // 获取用户信息
	public static final String VerifyLoginStatu = BASE_URL	+ "/member/verifyLoginStatu"; // 验证登陆状态
	public static final String GetUserCollect = BASE_URL + "/member/getUserCollectInfo";//获取个人收藏的信息
	public static final String GetUserMessage = BASE_URL + "/member/getUserMessage";//获取系统消息
	public static final String GetUserChatList = BASE_URL + "/member/getChatList";
	public static final String GetActivityCreated = BASE_URL + "/open/getUserCreateActivity";//获取用户创建的活动
	public static final String GetActivityJoined = BASE_URL + "/open/getUserJoinActivity";//获取用户参加的活动
	public static final String GetUserPhotos = BASE_URL + "/open/getUserPhotos";//获取用户相册
	public static final String GetUserPageInfo = BASE_URL + "/open/getUserPageInfo";//查看他人信息
	public static final String GetUserPosts = BASE_URL + "/open/getUserPosts";//获取用户发布的动态
	public static final String GetUserTopic = BASE_URL + "/open/getUserTopic";//获取用户创建的话题
	public static final String GetUserDB = BASE_URL + "/member/getUserDB";//获取用户关注的圈子...
	public static final String AttentionUser = BASE_URL + "/member/attentionUser";//关注用户
	public static final String JoinActivity = BASE_URL + "/member/joinActivity";//参加活动
	public static final String CollectInfo = BASE_URL + "/member/collectInfo";//收藏活动、动态、话题等内容
	public static final String CommentActivity = BASE_URL + "/member/commentActivity";//评论活动
	public static final String GetAttentionPostsList = BASE_URL + "/member/getAttentionPostsList";//获取关注的动态列表
	public static final String GetActivityComments = BASE_URL	+ "/open/getActivityComments";//获取活动的评论列表
	public static final String PraiseComment = BASE_URL + "/member/praiseComment";//点赞活动评论
	public static final String ReplayUserComment = BASE_URL	+ "/member/replayUserComment";//回复用户活动评论
	public static final String PraisePosts = BASE_URL + "/member/praisePosts";//点赞动态
	public static final String GetPostsComments = BASE_URL + "/open/posts/getPostsComments";//获取动态的评论列表
	public static final String CommentPosts = BASE_URL + "/member/commentPosts";//回复动态
	public static final String GetUserAttention = BASE_URL + "/open/getUserAttention";//获取关注了哪些人
	public static final String GetAttentionUser = BASE_URL + "/open/getAttentionUser";//获取关注该用户的人的列表

	public static final String GetActivityJoinUsers = BASE_URL	+ "/open/getActivityJoinUsers"; // 获取参加活动的用户列表
	public static final String GetTopicJoinUser = BASE_URL + "/open/getTopicJoinUser"; // 获取对这个话题感兴趣的人

	public static final String SHAREPOST = BASE_URL + "/web/getPosts/"; // 分享动态
	public static final String SHAREEVENT = BASE_URL + "/web/getActivity/"; // 分享活动
	public static final String DeletePosts = BASE_URL + "/member/deletePosts"; // 删除动态
	public static final String UpdateTopicImage = BASE_URL + "/member/updateTopicImage";
	public static final String CancelActivity = BASE_URL + "/member/cancelActivity";//取消活动
	public static final String GetActivityChatRoomId = BASE_URL + "/member/getActivityChatRoomId";//获取活动聊天室信息
	public static final String UpdateDescribe = BASE_URL + "/member/updateDescribe";//更新自我介绍
	public static final String SetMessageReaded = BASE_URL + "/member/setMessageReaded";//设置消息已读
	public static final String UpdateUserDetail = BASE_URL + "/member/updateUserDetail";
	public static final String ReportInfo = BASE_URL + "/member/reportInfo";//举报
	public static final String AddCircle = BASE_URL + "/member/addCircle"; // 新建圈子
	public static final String GetUserCreateCircle = BASE_URL + "/open/getUserCreateCircle"; // 获取某个人的创建的圈子信息
	public static final String GetUserJoinedCircle = BASE_URL + "/open/getUserJoinedCircle"; // 获取某个人加入的圈子信息
	public static final String DisbandCircle = BASE_URL + "/member/disbandCircle"; // 解散圈子
	public static final String JoinCircle = BASE_URL + "/member/joinCircle"; // 加入圈子
	public static final String GetCircleCategoryTagList = BASE_URL	+ "/open/getCircleCategoryTagList"; // 获取圈子的分类
	public static final String GetRecommendCircle = BASE_URL + "/open/getRecommendCircle"; // 获取推荐的圈子列表
	public static final String GetRecommendPerson = BASE_URL + "/open/getRecommendPerson"; // 获取推荐的用户列表
	public static final String GetCategoryCircles = BASE_URL + "/open/getCategoryCircles"; // 获取某个分类下创建的圈子列表
	public static final String SearchCircle = BASE_URL + "/open/searchCircle"; // 搜索圈子
	public static final String GetCircleDetail = BASE_URL + "/open/getCircleDetail"; // 获取圈子的详情
	/**
	 * Declared as "final static" rather than "static final". The modifier order has no effect, and
	 * it behaves like the constants around it.
	 */
	public final static String GetCommonDb = BASE_URL + "/open/getCommonDb";//共同圈子
	public final static String SearchActivity = BASE_URL + "/open/searchActivity";//搜索活动
	public static final String GetUserDetailInfo = BASE_URL + "/member/getUserDetailInfo";//获取个人详细信息
	public static final String SearchPerson = BASE_URL + "/open/searchPerson";//搜索人
	public static final String UpdateUserPassword = BASE_URL + "/member/updateUserPassword";//修改用户密码
	/**
	 * Checks an SMS code under "/open", so the path sits outside the "/member" group.
	 */
	public static final String VerifySmsCode = BASE_URL + "/open/verifySmsCode";//验证短信验证码
	public static final String GetUserBaseInfosByLoginName = BASE_URL + "/open/getUserBaseInfosByLoginName";//获取用户数据

	/**
	 * Editing uses its own path under "/member", separate from `PublishEvent`.
	 */
	public final static String UpdateActivity = BASE_URL + "/member/updateActivity";//编辑活动


	/**
	 * Contains the literal text ":id", which nothing in this class replaces. The string must have
	 * a real id put in before it can address one activity.
	 */
	public final static String VoteActivity = BASE_URL + "/web/getVoteActivity/:id";  // 投票活动详情页面
	public final static String PRESENTERLOTTERYActivity = BASE_URL + "/web/getHostLotteryActivity/:id";  // 举办者抽奖活动详情页面
	public final static String USERLOTTERYActivity = BASE_URL + "/web/getSelfLotteryActivity/:id";  // 我的抽奖活动详情列表页面
	/**
	 * Holds both the ":id" text and a trailing "voteType=" with no value, so an id and a vote type
	 * still have to be filled in.
	 */
	public final static String GET_POST_ACTIVITY = BASE_URL + "/web/getVotePost/:id?voteType=";  // 参加投票活动详情列表页面
	/**
	 * Sits under "/open" rather than "/web", so it is a separate endpoint from the vote pages
	 * above.
	 */
	public final static String GET_VOTE_POSTS_BYID = BASE_URL + "/open/getVotePostsById";  //  为投票活加载数据

}
