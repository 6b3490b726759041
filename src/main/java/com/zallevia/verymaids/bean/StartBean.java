/*
 * Response listing StartContentBean items. The nested class is static, so it can be created
 * without a StartBean instance, unlike the inner classes in most beans here.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
 * @Description: 发现页面顶部实体类
 */
public class StartBean extends BaseBean {

	public List<StartContentBean> data;

	public static class StartContentBean {

		public String count;

		public String id;

		public String name;

		public String photo;

		public String picture;

		public String status;

		public String title;

		public String content;

		public String username;
	}
}
