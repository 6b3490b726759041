package com.zallevia.verymaids.bean.chat;

import com.zallevia.verymaids.utils.PinyinUtil;

public class ChatContactBean implements Comparable<ChatContactBean> {

    public ChatContactBean(String avatar, String introduce, String mobile, String nickname) {
        super();
        this.avatar = avatar;
        this.introduce = introduce;
        this.mobile = mobile;
        this.nickname = nickname;
        String pinyin = PinyinUtil.getPinyin(nickname);
        this.initial = pinyin.isEmpty() ? "" : pinyin.charAt(0) + "";
    }

    public String avatar;
    public String introduce;
    public String mobile;
    public String nickname;
    /**
     * Holds the first letter of the nickname's pinyin, set when the contact is made, so the index
     * bar can reach rows that haven't been drawn.
     */
    public String initial;//拼音首字母

    @Override
    public int compareTo(ChatContactBean another) {
        // Compares only the pinyin of the first character of each nickname, so names sharing that
        // syllable compare equal. An empty or null nickname compares as no pinyin, on either side.
        String substring = nickname != null && nickname.length() > 0 ? nickname.substring(0, 1) : nickname;
        String pinyin = PinyinUtil.getPinyin(substring);
        // 双方都只比较昵称首字的拼音
        String anotherInitial = another.nickname != null && another.nickname.length() > 0
                ? another.nickname.substring(0, 1) : another.nickname;
        return pinyin.compareTo(PinyinUtil.getPinyin(anotherInitial));
    }
}
