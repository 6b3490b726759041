/*
 * Public string fields, one per key of the payment service's prepay answer, with no logic.
 */
package com.zallevia.verymaids.bean.pay;

/** WeChat's answer to a prepay order. */
public class WeChatPayProPayidBean {
	public String return_code;
	public String return_msg;
	public String appid;
	public String mch_id;
	public String nonce_str;
	public String sign;
	public String result_code;
	public String prepay_id;
	public String trade_type;
}
