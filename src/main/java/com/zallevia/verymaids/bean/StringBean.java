/*
 * Response whose data is one plain string.
 */
package com.zallevia.verymaids.bean;

/**
 * 
* @Description: 只有字符串内容返回实体类
 */
public class StringBean extends BaseBean{
	public String data;
}
