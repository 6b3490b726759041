/*
 * Response with one Detial payload. islikes is its only int field; cover, source, title and author
 * are strings.
 */
package com.zallevia.verymaids.bean;

/**
 * 
 * @Description: 免费mp3和文章详情的实体类
 */
public class FreeArticalMp3DetialBean extends BaseBean {
	public Detial data;

	public class Detial {
		public String cover;
		public String source;
		public String title;
		public int islikes;
		public String author;
	}
}
