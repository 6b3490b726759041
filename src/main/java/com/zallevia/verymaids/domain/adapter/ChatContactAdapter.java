/*
 * Shows chat contacts in a list, with an avatar, a name and an introduction on each row, plus a
 * letter header. For each row, getView takes the pinyin initial of the nickname's first character
 * and writes it back into the bean's initial field. It shows that letter as a header only when it
 * differs from the previous row's letter, so the list should be sorted by that letter, as
 * ChatContactBean.compareTo orders it. Data comes in through addData, which appends and refreshes.
 * removeData clears the list without refreshing.
 */
package com.zallevia.verymaids.domain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.bean.chat.ChatContactBean;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.PinyinUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChatContactAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ChatContactBean> list = new ArrayList<ChatContactBean>();

    public ChatContactAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse, so every field below must
        // be set on each call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_person, null);
        }

        // 锁定各控件
        ImageView ri_avatar = (ImageView) convertView.findViewById(R.id.ri_avatar); // 头像
        TextView tv_index = (TextView) convertView.findViewById(R.id.tv_index);//索引拼音
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_introduce = (TextView) convertView
                .findViewById(R.id.tv_introduce);

        // 获取标签内容填入各控件
        ChatContactBean bean = list.get(position);
        //--------------------------------------索引-----------------------------
        //当前Item
        String currentStr = bean.nickname.substring(0, Math.min(1, bean.nickname.length()));
        // Math.min(1, length) keeps both substrings in range, so an empty nickname or empty pinyin
        // gives an empty letter instead of throwing.
        String cpinyin = PinyinUtil.getPinyin(currentStr);
        cpinyin = cpinyin.substring(0, Math.min(1, cpinyin.length()));
        // Replaces the initial set in the bean's constructor with the letter computed here, so the
        // stored initial matches the header this row shows.
        bean.initial = cpinyin;
        // A null value means this row shows no header, which is the case when it shares its letter
        // with the row above.
        String indexStr = null;
        //1.如果当前position==0  indexStr = cpinyin
        if (position == 0) {
            indexStr = cpinyin;
        } else {
            // 2.如果当前position上一个条目!=cpinyin,  indexStr = cpinyin
            ChatContactBean lBean = list.get((position - 1));
            String lastStr = lBean.nickname.substring(0, Math.min(1, lBean.nickname.length()));
            String lpinyin = PinyinUtil.getPinyin(lastStr);
            // For example, if the previous nickname's pinyin starts with "w" and this one with
            // "w", the header stays hidden; if this one starts with "x", the header shows "x".
            if (!TextUtils.equals(lpinyin.substring(0, Math.min(1, lpinyin.length())), cpinyin)) {
                indexStr = cpinyin;
            }
        }
        String nickname = bean.nickname;
        // GONE lets headerless rows take no space. Visibility is set in both directions because a
        // recycled row may still show an old header.
        tv_index.setVisibility(indexStr != null ? View.VISIBLE : View.GONE);
        tv_index.setText(indexStr);
        tv_name.setText(nickname);
        // Only an exactly empty avatar falls back to the built-in drawable; any other value goes
        // to ImageLoader with a fade-in.
        if ("".equals(bean.avatar)) {
            ri_avatar.setImageResource(R.drawable.xinjiemei);
        } else {
            ImageLoader.getInstance().displayImage(bean.avatar, ri_avatar,
                    ImageLoaderUtil.getInstance().fadein_options);
        }
        // An empty introduction is replaced by a fixed placeholder sentence.
        if ("".equals(bean.introduce)) {
            tv_introduce.setText("这个人很懒，什么也没留下...");
        } else {
            tv_introduce.setText(bean.introduce);
        }
        return convertView;
    }

    /**
     * 添加数据
     *
     * @param list2
     */
    public void addData(ArrayList<ChatContactBean> list2) {
        list.addAll(list2);
        // Refreshes the list view so the appended contacts, and any header changes they cause, are
        // shown.
        notifyDataSetChanged();
    }

    /**
     * 清空适配器中的数据
     */
    public void removeData() {
        // Does not call notifyDataSetChanged, so the view keeps its old rows until the next
        // refresh, for example the one addData triggers.
        list.clear();
    }
}
