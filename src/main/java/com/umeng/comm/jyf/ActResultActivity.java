/*
 * Shows whether an activity succeeded and lets the user share the result. onCreate inflates the
 * layout, then initView reads message, title, image and url from the launching Intent. It
 * registers WeChat, WeChat Moments, QQ, QZone and Sina handlers with the shared UMSocialService,
 * attaches one share-content object per platform built from those four strings, and wires the back
 * and share buttons. initData then picks a success or failure icon and shows the message.
 * onActivityResult passes SSO login results back to the handler registered for that request code.
 */
package com.umeng.comm.jyf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.comm.ui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ActResultActivity extends Activity{

	private ImageView 	act_result_icon;
	private TextView 	act_result_info;
	
	private TextView 	btn_share_qq;
	private TextView	btn_share_weibo;
	private TextView	btn_share_weixin;
	private TextView	btn_share_weixinpyq;

	private String appID = "YOUR_WEIXIN_APP_ID";// 替换你的appid
	private String appSecret = "YOUR_WEIXIN_APP_SECRET";// 替换你的AppSecret
	/**
	 * The one share controller, obtained under the "com.umeng.share" descriptor; initView sets
	 * every handler and piece of content on it, and each share button posts through it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * The share payload. initView fills these from the Intent; the empty defaults only hold until
	 * then.
	 */
	String message = "";
	String title = "";
	String image = "";
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyf_act_result);

		initView();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A null handler means no registered SSO handler matches this request code, so nothing is
		// forwarded.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private void initView(){
		act_result_icon = (ImageView)findViewById(R.id.act_result_icon);
		act_result_info = (TextView)findViewById(R.id.act_result_info);

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActResultActivity.this.finish();
			}
		});



		// Literal backslash-n pairs in the extra become real line breaks, so an extra of "a\nb"
		// typed as text shows as two lines both here and in initData.
		message = getIntent().getStringExtra("message").replace("\\n","\n");
		title = getIntent().getStringExtra("title");
		image = getIntent().getStringExtra("image");
		url = getIntent().getStringExtra("url");
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(ActResultActivity.this, appID, appSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(message);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(new UMImage(ActResultActivity.this, image));
		// Each platform gets its own content object, built from the same message, title, image and
		// url, and each is set on the controller in turn.
		mController.setShareMedia(weixinContent);

		// 2) 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ActResultActivity.this, appID, appSecret);
		wxCircleHandler.showCompressToast(false);
		// setToCircle marks this second handler for Moments rather than one-to-one chat, so a
		// separate handler with the same appID and appSecret is needed.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(message);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(ActResultActivity.this, image));
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// 3)设置qq分享内容
		// 添加qq平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ActResultActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(message);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(new UMImage(ActResultActivity.this, image));

		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 4)qq空间分享内容
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ActResultActivity.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzShareContent = new QZoneShareContent();
		qzShareContent.setShareContent(message);
		qzShareContent.setTitle(title);
		qzShareContent.setShareImage(new UMImage(ActResultActivity.this, image));
		qzShareContent.setTargetUrl(url);
		mController.setShareMedia(qzShareContent);

		// 5)新浪微博分享内容
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(message);
		sinaShareContent.setTitle(title);
		sinaShareContent.setShareImage(new UMImage(ActResultActivity.this, image));
		sinaShareContent.setTargetUrl(url);
		mController.setShareMedia(sinaShareContent);
		
		// QZONE and TENCENT are removed from the config after setup. closeToast turns off the
		// SDK's own toasts, so the listeners below show the only messages.
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().closeToast();
		
		btn_share_qq = (TextView)findViewById(R.id.btn_share_qq);
		btn_share_qq.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Posts the preset QQ content. A toast appears when the share starts, and a second
				// one appears only when eCode is 200; any other code shows nothing.
				mController.postShare(ActResultActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener()
				{
					@Override
					public void onStart()
					{
						Toast.makeText(ActResultActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
										   SocializeEntity entity)
					{
						if (eCode == 200)
						{
							Toast.makeText(ActResultActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		
		btn_share_weibo = (TextView)findViewById(R.id.btn_share_weibo);
		btn_share_weibo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Posts to SHARE_MEDIA.QZONE. onStart is empty, so the user sees a toast only when
				// the result is 200.
				mController.postShare(ActResultActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
										   SocializeEntity entity)
					{
						if (eCode == 200)
						{
							Toast.makeText(ActResultActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} 
					}
				});
			}
		});
		
		btn_share_weixin = (TextView)findViewById(R.id.btn_share_weixin);
		btn_share_weixin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same flow as the QQ button, with the WeChat chat content: a start toast, then a
				// success toast only on 200.
				mController.postShare(ActResultActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener()
				{
					@Override
					public void onStart()
					{
						Toast.makeText(ActResultActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
										   SocializeEntity entity)
					{
						if (eCode == 200)
						{
							Toast.makeText(ActResultActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} 
					}
				});
			}
		});
		
		btn_share_weixinpyq = (TextView)findViewById(R.id.btn_share_weixinpyq);
		btn_share_weixinpyq.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Posts the Moments content. As with the QZONE button, there is no start toast,
				// only a success toast on 200.
				mController.postShare(ActResultActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
										   SocializeEntity entity)
					{
						if (eCode == 200)
						{
							Toast.makeText(ActResultActivity.this, "分享成功.",
									Toast.LENGTH_SHORT).show();
						} 
					}
				});
			}
		});
	}

	/**
	 * Must run after initView, which fills message. A state of "1" shows the success icon; any
	 * other value, such as "0", shows the failure icon.
	 */
	private void initData(){
		// state 为 "1" 表示成功，否则为失败
		if( getIntent().getStringExtra("state").equals("1") ){
			act_result_icon.setImageResource(R.drawable.act_r_sucess);
		}else{
			act_result_icon.setImageResource(R.drawable.act_r_fail);
		}
		// The info text reuses the share message, with its line breaks already converted.
		act_result_info.setText(message);
	}
	
}
