/*
 * Plain holder that pairs a contact's phone number with a name.
 */
package com.zallevia.verymaids.bean;

/**
 * 
 * @description： 联系人bean
 */
public class ContactBean {
	public String phone;
	public String name;
}
