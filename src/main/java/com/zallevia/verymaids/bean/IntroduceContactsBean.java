/*
 * Response listing Contacts with mobile, name and type. Contacts are ordered by the pinyin of each
 * name's first character, and they expose the first letter of that pinyin for grouping.
 */
package com.zallevia.verymaids.bean;

import com.zallevia.verymaids.utils.PinyinUtil;

import java.util.List;

public class IntroduceContactsBean extends BaseBean {
	public List<Contacts> data;
	
	public class Contacts implements Comparable<Contacts>{
		public String mobile;
		public String name;
		public String type;
		
		// 按名字首字的拼音排序
		@Override
		public int compareTo(Contacts another) {
			// name must be non-null and non-empty, or substring throws. The comparison uses only
			// the first character.
			String firstLetter = this.name.substring(0,1);
			String firstPinyin = PinyinUtil.getPinyin(firstLetter);
			String anotherfirstLetter = another.name.substring(0,1);
			String anotherfirstPinyin = PinyinUtil.getPinyin(anotherfirstLetter);
			// Names with the same first character compare as 0, so their relative order depends on
			// the sort algorithm used.
			return firstPinyin.compareTo(anotherfirstPinyin);
		}
		
		
		/**
		 * @description： 获取第一个字符的首字母
		 */
		public String  getFristCharacter(){
			String fristname = this.name.substring(0,1);
			String fristPingYin = PinyinUtil.getPinyin(fristname);
			// Takes the first letter of the pinyin, so PinyinUtil must return a non-empty string
			// for the name's first character.
			String fristCharter = fristPingYin.substring(0,1);
			return fristCharter;
		}
		
	}
}
