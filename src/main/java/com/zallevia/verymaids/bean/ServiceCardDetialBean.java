/*
 * Response for one service card's detail: address, count, mobile, resumed, shangmen and uid, plus
 * a list of Schedule entries. Each entry links ordersn, schid, status, time and uid.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 服务卡详情里的实体类
 */
public class ServiceCardDetialBean extends BaseBean{
	public ServiceCardDetial data;
	public class ServiceCardDetial{
		public String address;
		public String count;
		public String mobile;
		public String resumed;
		public String shangmen;
		public String uid;
		/**
		 * Each Schedule item is one scheduled visit as sent by the server, with status and time
		 * kept as strings.
		 */
		public List<Schedule> schedule;
	}
	
	public class Schedule{
		public String ordersn;
		public String schid;
		public String status;
		public String time;
		public String uid;
		
	}
}
