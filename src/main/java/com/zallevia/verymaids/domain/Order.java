/*
 * Holds an order's fields, written through setters. Each field has a setter, none has a getter,
 * and no value is checked. Every field is a String except getstate.
 */
package com.zallevia.verymaids.domain;

/** The order that the older order list last opened. */
public class Order {

	private String ctime;
	private String ordersn;
	private String ordertype;
	private String uid;
	/**
	 * The amount is kept as text, exactly as it is set.
	 */
	private String total_fee;
	private String realname;
	private String ordertype_name;
	private String interview;
	private String inaddress;
	private String detail;
	private String status;
	/**
	 * The only numeric field; it stays 0 until setGetstate is called.
	 */
	private int getstate;

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setOrdertype_name(String ordertype_name) {
		this.ordertype_name = ordertype_name;
	}

	public void setInterview(String interview) {
		this.interview = interview;
	}

	public void setInaddress(String inaddress) {
		this.inaddress = inaddress;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setGetstate(int getstate) {
		this.getstate = getstate;
	}
}
