/*
 * Response with a single Card payload that holds realname, account and bank as strings.
 */
package com.zallevia.verymaids.bean;

/**
 * 
* @Description: 我的钱包里银行卡的详细实体类
 */
public class MyWalletCardBean extends BaseBean{
	public Card data;
	
	public class Card{
		public String  realname;
		
		public String  account;
		
		public String bank;
	}
	
}
