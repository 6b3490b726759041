/*
 * Response holding one UserInfoInner profile with account, money, counts and an employer list.
 * empcan is private and reached only through getEmpcan, which formats it for display.
 */
package com.zallevia.verymaids.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 
 * @description： 用户个人信息bean
 */
public class UserInfoBean extends BaseBean {
	public UserInfoInner data;
	
	public  static class UserInfoInner{
		private List<String> empcan;
		public List<EmployerInfo> employer;
		public String id;
		public String username;
		public String  authen;
		public String realname;
		public String avatar;
		public String mobile;
		public String path;
		/**
		 * age is the only int field; the counts and money amounts are strings.
		 */
		public int age;
		public String introduce;
		public String likecount;
		public String count;
		public String money;
		public String connect;
		public String sister_name;
		public String photo;
		public String realname1;
		public String bank;
		/**关注数量*/
		public String attentions;
		/**粉丝数量*/
		public String friends;
		/**冻结的钱*/
		public String lock_money;
		public String hope_salary;
		// 以空格连接除"6"以外的各项
		public  String getEmpcan(){
			String emp = "";
			// A null or empty list returns "" as well.
			if (empcan != null && empcan.size() > 0) {
				for (int i = 0; i < empcan.size(); i++) {
					String str = empcan.get(i);
					if (!TextUtils.equals("6", str)) {
						// Each kept item gets a leading space, e.g. ["1","6","3"] becomes " 1 3",
						// so callers may need to trim.
						emp = emp + " " + str;
					}
				}
				return emp;
			}else{
				return emp;
			}
		};
		/**密码*/
		public String paypasswd;
	}

	
	/**
	 * This is a non-static inner class of the outer bean, so each instance belongs to an enclosing
	 * UserInfoBean instance.
	 */
	public class EmployerInfo {
		public String uid;
		public String realname;
		public String mobile;
		public String ordersn;
	
	}

}
