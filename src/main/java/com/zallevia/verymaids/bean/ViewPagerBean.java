/*
 * Response listing static FreeArticalVPInnerBean items, each with des, id, link, path, sort and
 * title as strings.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
* @Description: 发现下面viewPager的实体类
 */
public class ViewPagerBean extends BaseBean{
	public List<FreeArticalVPInnerBean> data;
	public static class FreeArticalVPInnerBean{
		public String des;
		
		public String id;
		
		public String link;
		
		public String path;
		
		/**
		 * sort is kept as a string, so ordering by it compares text, not numbers.
		 */
		public String sort;
		
		public String title;
	}
}
