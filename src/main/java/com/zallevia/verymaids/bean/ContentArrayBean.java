/*
 * Response whose data is a list of inherited ContentBean items.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

public class ContentArrayBean extends BaseBean{
	
	public List<ContentBean> data;
	
}
