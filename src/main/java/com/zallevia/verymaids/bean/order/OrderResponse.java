/*
 * Holds the order list answer: the inherited state plus a list of Data items, with getters for
 * both.
 */
package com.zallevia.verymaids.bean.order;

import com.zallevia.verymaids.bean.BaseBean;

import java.util.List;

/** The order list's answer. */
public class OrderResponse extends BaseBean {

	public List<Data> data;

	public String getState() {
		return state;
	}

	public List<Data> getData() {
		return data;
	}
}
