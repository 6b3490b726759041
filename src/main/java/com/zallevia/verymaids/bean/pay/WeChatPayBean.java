/*
 * Carries the data returned for a WeChat payment: the app, merchant and partner identifiers, a
 * secret, and the payment serial number.
 */
package com.zallevia.verymaids.bean.pay;

import com.zallevia.verymaids.bean.BaseBean;

/**
 * 微信支付 数据BEAN
 */
public class WeChatPayBean extends BaseBean {

	public WeChatPayBeanInnerBean data;

	public class WeChatPayBeanInnerBean {
		public String APP_ID;
		public String APP_SECRET;
		public String MCH_ID;
		public String PARTNER_ID;
		public String paysn;
	}

}
