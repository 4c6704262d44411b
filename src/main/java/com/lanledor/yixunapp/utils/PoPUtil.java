/*
 * Shows list popups anchored to a view and shares a ShareModel to social platforms through
 * ShareSDK. showSharePop opens the OnekeyShare picker, while doShare posts straight to QQ, Sina
 * Weibo or WeChat. The result callbacks of doShare toast the outcome and call closePoP(Context).
 * That method restores the window's opacity, dismisses sharePop and clears sharePop and
 * platListener. The context given to doShare must be an Activity, because closePoP casts it.
 */
package com.lanledor.yixunapp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanledor.yixunapp.model.ShareModel;
import com.lanledor.yixunapp.ui.activitys.EventDetailActivity;
import com.lanledor.yixunapp.ui.adapters.AbstractSpinerAdapter;
import com.lanledor.yixunapp.ui.widget.SpinerPopWindowOverFlow;
import com.lanledor.yixunapp.ui.widget.SpinerPopWindowSelect2;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 文 件 名: PoPUtil
 * 描    述: popwindow util
 */
public class PoPUtil {
	protected static final String TAG = "PoPUtil";

	private static GridView gvCircleCategory;
	static PopupWindow sharePop = null;
	static PopupWindow searchPop = null;

	public static void showSpinWindow(Context context,View view,List<String> nameList,String selectedText,AbstractSpinerAdapter.IOnItemSelectListener listener) {
		SpinerPopWindowSelect2 mSpinerPopWindow = new SpinerPopWindowSelect2(context,selectedText);
		// The popup's width matches the anchor and it drops down below it. The anchor must already
		// be laid out, because getWidth returns 0 before layout.
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(listener);
		mSpinerPopWindow.setWidth(view.getWidth());
		
		mSpinerPopWindow.showAsDropDown(view);
	}
	
	public static void showOverFlowSpinWindow(Context context,View view,List<String> nameList,AbstractSpinerAdapter.IOnItemSelectListener listener) {
		SpinerPopWindowOverFlow mSpinerPopWindow = new SpinerPopWindowOverFlow(context);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(listener);
		// The width is twice the anchor's width, so a 120 px anchor gives a 240 px popup.
		mSpinerPopWindow.setWidth(view.getWidth()+view.getWidth());
		
		// The popup is placed at the top-right of the window holding the anchor's parent, 70 dp
		// down after conversion to pixels. The anchor's parent must be a View for this cast.
		mSpinerPopWindow.showAtLocation((View)view.getParent(), Gravity.RIGHT | Gravity.TOP, 0, CommonUtils.dip2px(context, 70));
	}
	
	public static void showSharePop(View v,Context context,ShareModel shareModel){
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(shareModel.getTitle());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(shareModel.getUrl());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareModel.getContent());
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(shareModel.getUrl());
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(shareModel.getContent());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSiteUrl(shareModel.getUrl());
		// Unlike doShare, this passes an empty image URL through as it is, with no fallback to
		// IMAGE_LOGO.
		oks.setImageUrl(shareModel.getImgUrl());
		// 启动分享GUI
		oks.show(context);
	}
	
	
	/**
	 * 分享接口
	 * @param shareType 分享类型
	 * @param context
	 * @param shareModel
	 */
	protected static void doShare(EventDetailActivity.ShareType shareType, final Context context,ShareModel shareModel){
		//初始化listenrer
		initShareListener(context);
		// initShareListener has just replaced platListener, so each case attaches a listener bound
		// to this call's context. A ShareType other than QQ, WEIBO or WEIXIN reaches default and
		// nothing is shared.
		switch(shareType){
		case QQ:
			Platform qq = ShareSDK.getPlatform (QQ.NAME);
			qq.setPlatformActionListener(platListener); // 设置分享事件回调
			QQ.ShareParams qqSp = new QQ.ShareParams();
			//分享类型：图文
			qqSp.text = shareModel.getContent();   // text是分享文本，所有平台都需要这个字段
			qqSp.title = shareModel.getTitle();  //title标题，微信、QQ和QQ空间等平台使用
			qqSp.titleUrl =shareModel.getUrl();   // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
			qqSp.setShareType(Platform.SHARE_WEBPAGE);
			// TextUtils.isEmpty treats null and "" alike, so either one falls back to IMAGE_LOGO.
			if(TextUtils.isEmpty(shareModel.getImgUrl())){
				qqSp.imageUrl = IMAGE_LOGO; //imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			}else{
				qqSp.imageUrl = shareModel.getImgUrl(); //imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			}
			
			qq.share(qqSp);
			break;
		case WEIBO:
			Platform wb = ShareSDK.getPlatform (SinaWeibo.NAME);
			wb.setPlatformActionListener(platListener); // 设置分享事件回调
			// This replaces the platListener just set on the Weibo platform. Its three callbacks
			// toast and call closePoP in the same way.
			wb.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform platform, int action) {
					LogUtils.i(TAG, "onCancel");
					CommonUtils.Toast(context, "分享已取消");
					closePoP(context);
				}
				
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					LogUtils.i(TAG, "onComplete "+action+":"+res);
					CommonUtils.Toast(context, "分享成功");
					closePoP(context);
				}
				
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					LogUtils.i(TAG, "onError "+action+" "+t);
					CommonUtils.Toast(context, "分享失败");
					closePoP(context);
				}
			});
			// The Weibo params carry only a title, text and image. No page URL is set in this
			// case.
			SinaWeibo.ShareParams weiboSp = new SinaWeibo.ShareParams();
			//分享类型：图文
			weiboSp.setTitle(shareModel.getTitle());
			weiboSp.setText(shareModel.getContent());
			weiboSp.setShareType(Platform.SHARE_WEBPAGE);
			if(TextUtils.isEmpty(shareModel.getImgUrl())){
				weiboSp.setImageUrl(IMAGE_LOGO);
			}else{
				// Any double-quote characters are removed, so an image URL stored wrapped in
				// quotes is sent without them.
				String url = shareModel.getImgUrl().replace("\"", "");//去除双引号
				weiboSp.setImageUrl(url);
			}
 
			wb.share(weiboSp);
			break;
		case WEIXIN:
			Platform wc = ShareSDK.getPlatform (Wechat.NAME);
			wc.setPlatformActionListener(platListener); // 设置分享事件回调
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			//分享类型：图文
			wechatSp.text = shareModel.getContent();   // text是分享文本，所有平台都需要这个字段
			wechatSp.title = shareModel.getTitle();  //title标题，微信、QQ和QQ空间等平台使用
			wechatSp.shareType = Platform.SHARE_WEBPAGE;   //shareType令牌
			// WeChat is the only case that gets the page as url. QQ receives it as titleUrl
			// instead.
			wechatSp.url = shareModel.getUrl();   //url仅在微信（包括好友和朋友圈）中使用
			if(TextUtils.isEmpty(shareModel.getImgUrl())){
				wechatSp.imageUrl = IMAGE_LOGO; //imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			}else{
				wechatSp.imageUrl = shareModel.getImgUrl(); //imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			}
		
			wc.share(wechatSp);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilt on every doShare call and set to null by closePoP, so it holds only the listener of
	 * the latest share.
	 */
	static PlatformActionListener platListener;
	/**
	 * The image that doShare sends whenever the model has no image URL.
	 */
	private final static String IMAGE_LOGO = "http://images.example/logo.png";
	
	/**
	 * Every callback shows a toast for the outcome and then calls closePoP with the captured
	 * context, so that context must be an Activity.
	 */
	private static void initShareListener(final Context context){
		platListener = new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				LogUtils.i(TAG, "onError "+action+" "+t);
				CommonUtils.Toast(context, "分享失败");
				closePoP(context);
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				LogUtils.i(TAG, "onComplete "+action+":"+res);
				CommonUtils.Toast(context, "分享成功");
				closePoP(context);
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				LogUtils.i(TAG, "onCancel");
				CommonUtils.Toast(context, "分享已取消");
				closePoP(context);
			}
		};
	}
	/**
	 * The context argument is not read. This only dismisses the given popup, which must be
	 * non-null.
	 */
	protected static void closePoP(Context context,PopupWindow popWindow) {
		popWindow.dismiss();
	}
	protected static void closePoP(Context context) {
		// Resets the window alpha to 1, which is fully opaque. The cast throws ClassCastException
		// when the context is not an Activity.
		WindowManager.LayoutParams params = ((Activity)context).getWindow()
				.getAttributes();
		params.alpha = 1f;
		((Activity)context).getWindow().setAttributes(params);
		if(sharePop!=null){
			sharePop.dismiss();
		}
		// Both statics are cleared even when sharePop was already null, so a later call only
		// resets the alpha.
		sharePop = null;
		platListener = null;

	}
}
