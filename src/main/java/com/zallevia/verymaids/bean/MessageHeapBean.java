/*
 * Response listing Message items; is_read and read_check are kept as strings, not booleans.
 */
package com.zallevia.verymaids.bean;

import java.util.List;

/**
 * 
 * @Description: 消息堆接口实体类
 */
public class MessageHeapBean extends BaseBean{
	public List<Message> data;
	public class Message{
		public String content;
		
		public String id;
		
		public String is_read;
		
		public String  read_check;
	}
}
