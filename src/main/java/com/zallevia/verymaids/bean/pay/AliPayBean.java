/*
 * Carries the data returned for an Alipay payment: the partner and seller identifiers, a key, and
 * the payment serial number.
 */
package com.zallevia.verymaids.bean.pay;

import com.zallevia.verymaids.bean.BaseBean;

/**
 * 支付宝支付数据BEAN
 */
public class AliPayBean extends BaseBean {

	public AliPayBeanInnerBean data;

	public class AliPayBeanInnerBean {
		public String PartnerID;
		public String PartnerPrivKey;
		public String SellerID;
		public String paysn;
	}
}
