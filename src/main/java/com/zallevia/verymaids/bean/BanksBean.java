/*
 * Response whose data is a plain list of strings, alongside the inherited state and message.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 获取银行卡发卡行列表实体类
 */
public class BanksBean extends BaseBean{
	public List<String> data;
}
