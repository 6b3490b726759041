/*
 * Response holding one SisterInfo record with profile fields, comment counters and a list of
 * CommentFriends. Every field is a string apart from that list.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
 * @Description：阿姨详情数据bean
 */
public class SisterInfoBean  extends BaseBean{

	public SisterInfo data;

	public class SisterInfo{
		public String avatar;
		/**
		 * 姓名
		 */
		public String sister_name;
		/**
		 * 籍贯
		 */
		public String origin;
		/**
		 * 电话
		 */
		public String mobile;
		
		public String username;

		public String realname;
		/**
		 * 阿姨的生日
		 */
		public String birthday;
		/**
		 * 阿姨的简介
		 */
		public String introduce;

		public String commentcount;

		public String empcan;

		/**
		 * Each CommentFriends entry carries only avatar, nickname and username.
		 */
		public List<CommentFriends> commentfriends; 
		/**
		 * 是否通过
		 */
		public String authen;
		
	}
	
	public class CommentFriends{
		public String avatar;
		
		public String nickname;
		
		public String username;
	}
	
}
