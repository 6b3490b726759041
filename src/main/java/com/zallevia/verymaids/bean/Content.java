/*
 * Response whose data is a single inherited ContentBean.
 */
package com.zallevia.verymaids.bean;

public class Content extends BaseBean{

	public ContentBean data;

}
