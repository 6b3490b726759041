/*
 * Response whose data is a list of strings.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 只有字符串列表返回实体类
 */
public class StringListBean extends BaseBean{
	public List<String> data;
}
