/*
 * state and message are inherited by every subclass here. ContentBean is an inner class that
 * Content and ContentArrayBean reuse as their payload type.
 */
package com.zallevia.verymaids.bean;

/**
 * 
 * @Description: 所有的实体类的基类
 */
public class BaseBean {
	public String state;
	public String message;

	/**
	 * This class is non-static, so each instance belongs to an enclosing BaseBean instance.
	 */
	public class ContentBean {
		public String content;

		public String ctime;

		public String good;

		public String id;

		public String pic;

		public String source;

		public String title;

		public String utime;

		public String view;
		
		public String cover;
		public String mode;
		public String type;
	}
}
