package com.zallevia.verymaids.domain;

import com.zallevia.verymaids.utils.PinyinUtil;

/** A person in the invite list, sorted by the pinyin of the name. */
public class HaoHan implements Comparable<HaoHan> {

	private final String name;
	private final String pinyin;

	public HaoHan(String name) {
		this.name = name;
		// The pinyin is worked out once here, so sorting does not convert the name on each
		// comparison.
		this.pinyin = PinyinUtil.getPinyin(name);
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	@Override
	public int compareTo(HaoHan another) {
		// Order is by pinyin alone, so two names with the same pinyin compare as equal.
		return pinyin.compareTo(another.pinyin);
	}
}
