/*
 * Uses an Umeng social service to share text, a title, a link and a fixed drawable to Sina Weibo,
 * WeChat, WeChat Moments and QZone from one activity. The constructor registers Sina SSO plus
 * WeChat and QQ/QZone handlers on the controller. setShareContent then stores one content object
 * per platform, and openShareEdit limits the panel to four platforms and opens it. setShareContent
 * must run before openShareEdit for the panel to carry that content. clearShareListener and
 * destroyListeners make the same call.
 */
package com.symeza.lihan.utils;

import android.app.Activity;

import com.symeza.lihan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享工具类
 * 
 */
public class ShareTools {
	/**
	 * 配置分享平台参数</br>
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		 mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加微信、微信朋友圈平台
		addWXPlatform();
		// 添加QQ、QZone平台
		addQQQZonePlatform();
	}

	private Activity mActivity;
	/**
	 * Key passed to the Umeng factory to obtain the social service.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * Initialized before the constructor body runs, so configPlatforms can use it when called from
	 * the constructor.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

	public ShareTools(Activity activity) {
		// Set before configPlatforms because every handler it builds takes this activity.
		this.mActivity = activity;
		configPlatforms();// 配置分享
	}

	/** 打开分享编辑框 */
	public void openShareEdit() {
		 mController.getConfig().setPlatforms(SHARE_MEDIA.SINA,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QZONE);
		// 是否只有已登录用户才能打开分享选择页
		mController.openShare(mActivity, false);
	}

	/** 清除分享监听 */
	public void clearShareListener() {
		// This does the same as destroyListeners.
		mController.getConfig().cleanListeners();
	}

	/**
	 * 设置分享内容
	 */
	public void setShareContent(String content, String contentTitle, String targetUrl) {
		
		 // One image object, titled with contentTitle, is attached to all four platform contents.
		 UMImage urlImage = new UMImage(mActivity, R.drawable.share_flag);//设置分享图片
	     urlImage.setTitle(contentTitle);
		
		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(contentTitle);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage(urlImage);
		mController.setShareMedia(weixinContent);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTitle(contentTitle);
		qzone.setTargetUrl(targetUrl);
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(content);
		circleMedia.setShareImage(urlImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// 设置新浪分享内容
		SinaShareContent sinaContent = new SinaShareContent();
		// Sina content gets only text and image, with no title or target URL.
		sinaContent.setShareContent(content);
		sinaContent.setShareImage(urlImage);
		mController.setShareMedia(sinaContent);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		// 注意：在微信授权的时候，必须传递appSecret
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
		// Plain WeChat handler; the second handler below uses the same credentials but is flagged
		// for Moments.
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ、QZone平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		// The QQ and QZone handlers are built from the same appId and appKey.
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/** 注销分享监听 */
	public void destroyListeners() {
		mController.getConfig().cleanListeners();
	}

}
