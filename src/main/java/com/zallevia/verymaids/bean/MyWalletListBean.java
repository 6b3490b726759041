/*
 * Response listing Item records. Every field, including amount and time, is a string, so callers
 * must parse any numbers themselves.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 我的钱包下阿姨提现记录的实体类
 */
public class MyWalletListBean extends BaseBean{
	public List<Item> data;
	public class Item{
		/**
		 * 提现
		 */
		public String operate;
		
		/**
		 * 日期
		 */
		public String ctime;
		
		/**
		 * 提现金额
		 */
		public String num;
		
		public String remark;
	}
	
}
