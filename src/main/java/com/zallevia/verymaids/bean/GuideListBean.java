/*
 * Unlike most beans here, it does not extend BaseBean, so it has no state or message. data holds
 * sdate and a list of its own nested Content items.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 服务指南具体数据实体类
 */
public class GuideListBean {
	public Data data;
	public class Data{
		public String sdate;
		public List<Content> content;
		
	}
	/**
	 * This nested Content shadows the package's top-level Content inside this class.
	 */
	public class Content{
		public String id;
		public String cate;
		public String photo;
		public String title;
		public String type;
		public String time;
		public String need_time;
	}
}
