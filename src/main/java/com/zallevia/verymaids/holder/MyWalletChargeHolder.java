/*
 * Builds the wallet top-up screen, where the user types an amount, picks one of two payment routes
 * and confirms. Confirming posts the amount, the route and the user id to the server. If the
 * server answers with a success state, the reply is parsed again as a route-specific bean. For
 * Alipay an RSA-signed order string goes to PayTask on a worker thread, and the result comes back
 * through mHandler. For WeChat this holder signs and posts a unified-order XML request on its own
 * thread, parses the prepay id and sends a PayReq. payPath, mMoney and the WeChat credential
 * fields are shared by these steps and are read later from the asynchronous callbacks.
 */
package com.zallevia.verymaids.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.pay.AliPayBean;
import com.zallevia.verymaids.bean.pay.WeChatPayBean;
import com.zallevia.verymaids.bean.pay.WeChatPayProPayidBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.XmlUtil;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.utils.pay.MD5;
import com.zallevia.verymaids.utils.pay.PayResult;
import com.zallevia.verymaids.utils.pay.SignUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.xmlpull.v1.XmlPullParser;

public class MyWalletChargeHolder extends BaseHolder<Object> implements
		View.OnClickListener {

	private EditText mEt;
	private ImageView mIv_alipay;
	private ImageView mIv_wechat_pay;
	/**
	 * Message code that the Alipay worker thread puts on its result and that mHandler matches.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();;
				} else if(TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
					// This pending-confirmation branch is the only one that closes the screen;
					// success and failure both leave it open.
					mActivity.finish();
				}else{
					Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	private String mMoney;
	/**
	 * Starts at PATH_ALIPAY, so confirming without tapping either route row pays through Alipay.
	 */
	private int payPath = 1;
	private final int PATH_ALIPAY = 1;
	private final int PATH_WECHAT_PY = 2;
	
	public MyWalletChargeHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_my_wallet_charge, null);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		initTitle(view);
		mEt = (EditText) view.findViewById(R.id.et_my_wallet_charge);
		view.findViewById(R.id.ll_my_wallet_charge_alipay).setOnClickListener(this);
		view.findViewById(R.id.ll_my_wallet_charge_wechat_pay).setOnClickListener(this);
		view.findViewById(R.id.btn_my_wallet_charge_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_my_wallet_charge_confrim).setOnClickListener(this);
		mIv_alipay = (ImageView) view.findViewById(R.id.iv_my_wallet_charge_alipay);
		mIv_wechat_pay = (ImageView) view.findViewById(R.id.iv_my_wallet_charge_wechat_pay);
	}

	private void initTitle(View view) {
		TextView text = (TextView) view.findViewById(R.id.title_start_text);
		text.setText("充值");
	}

	@Override
	public void bindData(Object data) {
	
	}

	@Override
	public void onClick(View v) {
		// Each route row sets payPath and swaps the two check drawables, so one icon shows checked
		// and the other unchecked.
		switch (v.getId()) {
		case R.id.ll_my_wallet_charge_alipay:
			payPath = PATH_ALIPAY;
			mIv_alipay.setBackgroundResource(R.drawable.ic_my_wallet_charge_checked);
			mIv_wechat_pay.setBackgroundResource(R.drawable.ic_my_wallet_charge_unchecked);
			break;
		case R.id.ll_my_wallet_charge_wechat_pay:
			payPath = PATH_WECHAT_PY;
			mIv_alipay.setBackgroundResource(R.drawable.ic_my_wallet_charge_unchecked);
			mIv_wechat_pay.setBackgroundResource(R.drawable.ic_my_wallet_charge_checked);
			break;
		case R.id.btn_my_wallet_charge_cancel:
			mActivity.finish();
			break;
		case R.id.btn_my_wallet_charge_confrim:
			submitPrepaid();
			break;
		}
	}

	/**
	 * 提交充值请求给服务器，返回充值的预付单号
	 */
	private void submitPrepaid() {
		// Kept in a field because doAliPay and getPropayId read it later from the response
		// callback. Only emptiness is checked here, and the text is sent as typed.
		mMoney = mEt.getText().toString().trim();
		if (TextUtils.isEmpty(mMoney)) {
			ToastUtils.showToast("请输入金额");
		} else {
			// The initial "alipay" value stays if payPath matches neither case.
			String paytype = "alipay";
			switch (payPath) {
			case PATH_ALIPAY:
				paytype = "alipay";
				break;
			case PATH_WECHAT_PY:
				paytype = "weixin";
				break;
			}
			RequestParams params = new RequestParams();
			params.put("paytype", paytype);
			params.put("money", mMoney);// 价格
			params.put("uid", VmaApp.getInstance().getRealId());
			// The reply is first parsed as BaseBean only for its state and message. payPath is
			// read again when the reply arrives, so the route-specific bean follows whichever
			// route is selected at that moment.
			ApiHttpClient.post("https://oa.wallet.example/index.php/api3/money/prepaid", params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtils.showToast(VmaApp.applicationContext.getResources().getString(R.string.noresult));
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					BaseBean parseJsonToBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
					if(TextUtils.equals(parseJsonToBean.state, ApiHttpClient.NETWORK_SUCCESS)){
						switch(payPath){
						case PATH_ALIPAY:
							AliPayBean aliPayBean = JsonUtil.parseJsonToBean(result, AliPayBean.class);
							doAliPay(aliPayBean);
							break;
						case PATH_WECHAT_PY:
							WeChatPayBean weChatPayBean = JsonUtil.parseJsonToBean(result, WeChatPayBean.class);
							doWeChatPay(weChatPayBean);
							break;
						}
						
					}else {
						ToastUtils.showToast(parseJsonToBean.message);
					}
			}});
		}
	}
	
	/**
	 * The order string is signed before the sign and sign_type pairs are appended, so the
	 * signature covers only orderInfo. payInfo ends as orderInfo&sign="<URL-encoded
	 * signature>"&sign_type="RSA".
	 */
	private void doAliPay(AliPayBean aliPayBean) {
		// 订单
		String orderInfo = getOrderInfo(aliPayBean, "天天上门充值", "暂无描述", mMoney);
		// 对订单做RSA 签名
		String sign = sign(aliPayBean, orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		// PayTask.pay blocks until the payment flow returns, so it runs on a new thread. Its
		// result string travels to mHandler as msg.obj with SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(AliPayBean aliPayBean , String subject, String body, String price) {

		// 签约合作者身份ID **
		String orderInfo = "partner=" + "\"" + aliPayBean.data.PartnerID + "\"";
		// 签约卖家支付宝账号**
		orderInfo += "&seller_id=" + "\"" + aliPayBean.data.SellerID + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + aliPayBean.data.paysn + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "https://oa.wallet.example/index.php/api3/money/notify" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each pair has the form key="value" joined by &. For a typed amount of 10.5 the fee pair
		// reads total_fee="10.5". Any change to this string also changes what the signature
		// covers.
		return orderInfo;
	}
	
	/**
	 * Signs with PartnerPrivKey from the server's reply through SignUtils. doAliPay then
	 * URL-encodes the result.
	 */
	private String sign(AliPayBean aliPayBean, String info) {
		return SignUtils.sign(info, aliPayBean.data.PartnerPrivKey);
	}
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the signature, so this pair is not part of the signed text.
		return "sign_type=\"RSA\"";
	}
	
	//----------------------微信-------------------------
	private IWXAPI api;
	/**
	 * doWeChatPay fills these fields from the server's WeChatPayBean. getSign1, getSign2 and
	 * sendReq read them afterwards, so doWeChatPay must run first. PARTNER_ID serves as the &key=
	 * suffix in both MD5 signatures.
	 */
	private String APP_ID; 
	private String APP_SECRET;
	private String out_trade_no;
	private String PARTNER_ID;
	private String MCH_ID;
	/**
	 * The amount in hundredths, set in getPropayId before getSign1 reads it.
	 */
	private int WeChatPayMoney;
	protected void doWeChatPay(WeChatPayBean weChatPayBean) {
		APP_ID = weChatPayBean.data.APP_ID;
		APP_SECRET = weChatPayBean.data.APP_SECRET;
		out_trade_no = weChatPayBean.data.paysn;
		PARTNER_ID = weChatPayBean.data.PARTNER_ID;
		MCH_ID = weChatPayBean.data.MCH_ID;
		// The app is registered with the API object before sendReq later uses that same object.
		api = WXAPIFactory.createWXAPI(mActivity,APP_ID);
		// 将该app注册到微信
		api.registerApp(APP_ID);
		
		// 调用统一下单的接口，返回预付单号
		getPropayId();
	}
	
	/**
	 * 调用统一下单的接口，返回预付单号
	 */
	private void getPropayId() {
		// Typed yuan times 100, and the int cast drops any fraction: "10.5" gives 1050.0 and then
		// 1050. Text that is not a number throws NumberFormatException here.
		float fprice = new Float(mMoney) * 100;
		WeChatPayMoney = (int) fprice;
		String nonce_str = getNonce_str();
		// Must follow the assignment above, because getSign1 concatenates WeChatPayMoney into the
		// signed string.
		String sign = getSign1(nonce_str);
		// LinkedHashMap keeps insertion order, so the XML elements come out in the same key order
		// and with the same values that getSign1 signs, with sign placed last.
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("appid", APP_ID);
		linkedHashMap.put("body", "body");// 商品描述
		linkedHashMap.put("mch_id", MCH_ID); // 商户号id
		linkedHashMap.put("nonce_str", nonce_str);
		linkedHashMap.put("notify_url", "https://oa.wallet.example/index.php/api3/money/notify_url");
		linkedHashMap.put("out_trade_no", out_trade_no);// 生成的订单号
		linkedHashMap.put("spbill_create_ip", "192.168.1.1"); // 终端ip地址
		linkedHashMap.put("total_fee", WeChatPayMoney + ""); // 费用
		linkedHashMap.put("trade_type", "APP");// 交易类型
		linkedHashMap.put("sign", sign); // 签名

		// 获得请求参数的 字符数组
		byte[] xml2Bytes = XmlUtil.mapToXML(linkedHashMap);
		// Built with the default charset here and re-encoded as UTF-8 inside the thread, where the
		// body length is also taken from the UTF-8 bytes.
		final String xml = new String(xml2Bytes);

		// The network call runs off the calling thread, and sendReq is also invoked from this
		// thread once the reply is parsed.
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] xmlBytes = xml.getBytes("UTF-8");
					URL url = new URL("https://api.mch.weixin.qq.com/pay/unifiedorder");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
					conn.setRequestProperty("Content-Length", String.valueOf(xmlBytes.length)); // 发送出去的请求实体的数据长度
					OutputStream outStream = conn.getOutputStream();
					outStream.write(xmlBytes);
					outStream.flush();
					outStream.close();
					// A non-200 response ends the thread without any message. If the parser
					// returns null, sendReq throws inside this try and the exception is only
					// printed.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						WeChatPayProPayidBean info = parsePrePayidXml(inputStream);
						sendReq(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * 根据商品生成签名获得预付单号
	 */
	private String getSign1(String nonce_str) {
		// Pairs in ascending key order with the same values as the request map, then
		// &key=PARTNER_ID, MD5-hashed and upper-cased.
		String sign = "appid=" + APP_ID + 
					"&body=body&mch_id=" + MCH_ID +
					"&nonce_str=" + nonce_str +
					"&notify_url=" + "https://oa.wallet.example/index.php/api3/money/notify_url" + 
					"&out_trade_no=" + out_trade_no +
					"&spbill_create_ip=192.168.1.1&total_fee=" + WeChatPayMoney +
					"&trade_type=APP";
		sign += "&key=" + PARTNER_ID;
		//md5签名
		return MD5.getMessageDigest(sign.getBytes()).toUpperCase(); 
	}
	/**
	 * 获得随机串（固定值）
	 */
	private String getNonce_str() {
		String nonce_str = "ibuaiVcKdpRxkhJA";
		return nonce_str;
	}
	
	
	/**
	 * 根据PrePayID生成签名调起支付。
	 */
	protected void sendReq(WeChatPayProPayidBean info) {
		// getTimeStamp gives milliseconds. Keeping the first 10 of its 13 digits leaves whole
		// seconds.
		String timeStamp = getTimeStamp().substring(0, 10);
		// Computed from the same prepay_id, nonce and timestamp that are then set on req, so the
		// signature and the request match.
		String sign2 = getSign2(info, timeStamp);
		PayReq req = new PayReq();
		req.appId = APP_ID; // 微信开放平台审核通过的应用APPID
		req.partnerId = MCH_ID; // 微信支付分配的商户号
		req.prepayId = info.prepay_id; // 上一步生成的预支付会话标识
		req.packageValue = "Sign=WXPay";
		// Uses the nonce from the unified-order reply, not the one from getNonce_str.
		req.nonceStr = info.nonce_str;
		req.timeStamp = timeStamp;
		req.sign = sign2;
		api.sendReq(req);
	}
	
	/**
	 * 获得时间戳
	 */
	private String getTimeStamp() {
		Date date = new Date();
		String timeStamp = date.getTime() + "";
		return timeStamp;
	}
	
	// 参数： prepay_id , timeStamp
	private String getSign2(WeChatPayProPayidBean info, String timeStamp) {
		// Concatenates the values placed on the PayReq in sendReq, appends &key=PARTNER_ID, and
		// MD5-hashes the result in upper case.
		String signString = "appId=" + APP_ID + "&partnerId=" + MCH_ID + "&prepayId=" + info.prepay_id + "&packageValue=Sign=WXPay" +
				"&nonceStr=" + info.nonce_str + 
				"&timeStamp=" + timeStamp + "";

		signString += "&key=" + PARTNER_ID;
		return MD5.getMessageDigest(signString.getBytes()).toUpperCase();
	}
	
	
	/**
	 * 解析 预支付id的xml，并将其结果封装到 WeChatPayProPayidBean
	 */
	public static WeChatPayProPayidBean parsePrePayidXml(InputStream inputStream) {
		// Returns null if no return_code tag is seen or if parsing throws. Because info is created
		// only at return_code, any listed tag that comes before it throws a NullPointerException,
		// which is caught, and the method returns null.
		WeChatPayProPayidBean info = null;
		try {
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(inputStream, "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName=parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("return_code".equals(nodeName)){
						info =new WeChatPayProPayidBean();
						// return_code is taken from an attribute named return_code, while every
						// other field is taken from the element text through nextText.
						info.return_code = parser.getAttributeValue(null, "return_code");
					}else if("return_msg".equals(nodeName)){
						info.return_msg = parser.nextText();
					}else if("appid".equals(nodeName)){
						info.appid = parser.nextText();
					}else if("mch_id".equals(nodeName)){
						info.mch_id = parser.nextText();
					}else if("nonce_str".equals(nodeName)){
						info.nonce_str = parser.nextText();
					}else if("sign".equals(nodeName)){
						info.sign = parser.nextText();
					}else if("result_code".equals(nodeName)){
						info.result_code = parser.nextText();
					}else if("prepay_id".equals(nodeName)){
						info.prepay_id = parser.nextText();
					}else if("trade_type".equals(nodeName)){
						info.trade_type = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next(); // 获取下一个事件类型
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

}
