/*
 * Response whose data groups a list of Comment entries with commentnum, good and view counts, all
 * held as strings. Each Comment carries avatar, content, empcan and realname.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
 * @Description: 免费文章和免费mp3详情评论实体类
 */
public class FreeArticalMp3CommentBean extends BaseBean {
	public CommentData data;
	
	public class CommentData{
		public List<Comment>  comment;

		public String commentnum;

		public String good;

		public String view;
	}
	
	public class Comment{
		public String avatar;
		
		public String content;
		
		public String empcan;
		
		public String realname;
	}
}
