/*
 * Response listing ServiceCard entries. Each entry mixes documented dates, address and user id
 * with order, time and employee fields, all held as strings.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 服务卡列表的数据实体类
 */
public class ServiceCardBean extends BaseBean{
	public List<ServiceCard> data;
	
	public class ServiceCard{
		/**
		 * 到期时间
		 */
		public String enddate;
		/**
		 * 开始时间
		 */
		public String startdate;
		/**
		 * 服务地址
		 */
		public String address;
		/**
		 * Like every field below, these are kept as raw strings exactly as sent; none are parsed
		 * into numbers or times here.
		 */
		public String avatar;
		public String buytime;
		public String ctime;
		public String cycle;
		public String date;
		public String empuid;
		public String endtime;
		public String ordersn;
		public String ordertype;
		public String starttime;
		
		/**
		 * 用户id
		 */
		public String uid;
		public String uname;
		public String utime;
	}
}
