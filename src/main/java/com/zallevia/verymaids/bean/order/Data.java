/*
 * Serializable order record whose fields are public. Every field except orderfrom also has a plain
 * getter and setter, so a field access and the matching accessor call have the same effect. Fee
 * amounts are kept as strings. The nested Detail is serialized along with the order, and its
 * dowork reads as raw codes through the field but as names through getDowork.
 */
package com.zallevia.verymaids.bean.order;

import java.io.Serializable;

public class Data implements Serializable{

	/**
	 * A fixed value, so the serialization runtime does not derive one from the class shape; adding
	 * or removing fields leaves it unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int, while the name text sits apart in address_name; the two are set independently, and
	 * nothing here keeps them consistent.
	 */
	public int address;
	public String address_name;
	/**
	 * Together with paid_fee and total_fee, held as text: nothing in this class parses these
	 * amounts or checks one against another.
	 */
	public String coupon_fee;
	public String coupon_sn;
	public int creater_uid;
	public String ctime;
	/**
	 * This is the Detail of this same package, whose getDowork parses its codes and can throw on a
	 * code that is no number.
	 */
	public Detail detail;
	public String empnum;
	public String facetime;
	
	/**
	 * Its accessors are getGetstatus and setGetstatus, following bean naming for this field name.
	 */
	public int getstatus;
	public int id;
	
	public String inter_addr;
	public String invoice_name;
	public String invoice_type;
	public String mobile;
	public String ordersn;
	public int ordertype;
	public String ordertype_name;
	public String paid_fee;
	public int paystatus;
	public String paytype;
	public String prepaidnum;
	public String realname;
	public String remark;
	public int service_status;
	public int status;
	public String total_fee;
	public int uid;
	public int update_uid;
	public String utime;
	/**
	 * The only field without a getter or setter, so code that goes only through bean accessors
	 * never sees it.
	 */
	public String orderfrom;
	public String getFacetime() {
		return facetime;
	}
	public void setFacetime(String facetime) {
		this.facetime = facetime;
	}
	public int getGetstatus() {
		return getstatus;
	}
	public void setGetstatus(int getstatus) {
		this.getstatus = getstatus;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUtime() {
		return utime;
	}
	public void setUtime(String utime) {
		this.utime = utime;
	}
	/**
	 * Returns the held Detail itself, not a copy, so changes made through it show in this order;
	 * it is null until a Detail is set.
	 */
	public Detail getDetail() {
		return detail;
	}
	/**
	 * Stores the reference as given, null included, so the caller and this order then share that
	 * Detail.
	 */
	public void setDetail(Detail detail) {
		this.detail = detail;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCoupon_fee() {
		return coupon_fee;
	}
	public void setCoupon_fee(String coupon_fee) {
		this.coupon_fee = coupon_fee;
	}
	public String getEmpnum() {
		return empnum;
	}
	public void setEmpnum(String empnum) {
		this.empnum = empnum;
	}
	public String getInvoice_type() {
		return invoice_type;
	}
	public void setInvoice_type(String invoice_type) {
		this.invoice_type = invoice_type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrdersn() {
		return ordersn;
	}
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	public String getCoupon_sn() {
		return coupon_sn;
	}
	public void setCoupon_sn(String coupon_sn) {
		this.coupon_sn = coupon_sn;
	}
	public int getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public int getCreater_uid() {
		return creater_uid;
	}
	public void setCreater_uid(int creater_uid) {
		this.creater_uid = creater_uid;
	}
	public int getService_status() {
		return service_status;
	}
	public void setService_status(int service_status) {
		this.service_status = service_status;
	}
	public String getInvoice_name() {
		return invoice_name;
	}
	public void setInvoice_name(String invoice_name) {
		this.invoice_name = invoice_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getInter_addr() {
		return inter_addr;
	}
	public void setInter_addr(String inter_addr) {
		this.inter_addr = inter_addr;
	}
	public int getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public int getAddress() {
		return address;
	}
	public void setAddress(int address) {
		this.address = address;
	}
	public String getAddress_name() {
		return address_name;
	}
	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
	public String getPaid_fee() {
		return paid_fee;
	}
	public void setPaid_fee(String paid_fee) {
		this.paid_fee = paid_fee;
	}
	public int getUpdate_uid() {
		return update_uid;
	}
	public void setUpdate_uid(int update_uid) {
		this.update_uid = update_uid;
	}
	public String getOrdertype_name() {
		return ordertype_name;
	}
	public void setOrdertype_name(String ordertype_name) {
		this.ordertype_name = ordertype_name;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPrepaidnum() {
		return prepaidnum;
	}
	public void setPrepaidnum(String prepaidnum) {
		this.prepaidnum = prepaidnum;
	}
}
