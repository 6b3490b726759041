/*
 * A list adapter that shows each person's name, with a tick when the name is in chosen, and shows
 * the first pinyin letter only on the first row of each letter group. Rows are drawn in list
 * order, so the grouping is right only when persons is sorted by pinyin. The caller changes chosen
 * and then refreshes the list.
 */
package com.zallevia.verymaids.domain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.domain.HaoHan;

import java.util.ArrayList;
import java.util.List;

/** The sisters to invite, sorted by pinyin, with the letter heading the first of each; the caller ticks them. */
public class HaoHanAdapter extends BaseAdapter {

	/** The names that the caller has ticked. */
	public List<String> chosen = new ArrayList<String>();
	private final ArrayList<HaoHan> persons;
	private final Context context;

	public HaoHanAdapter(ArrayList<HaoHan> persons, Context context) {
		this.persons = persons;
		this.context = context;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.item_person, null);
		HaoHan person = persons.get(position);
		String letter = person.getPinyin().substring(0, 1);
		TextView index = (TextView) view.findViewById(R.id.tv_index);
		index.setText(letter);
		// The letter is hidden when the row above has the same one; for example, rows with pinyin
		// LI, LIU and WANG show L, nothing, then W.
		index.setVisibility(position > 0 && TextUtils.equals(letter, persons.get(position - 1).getPinyin().substring(0, 1))
				? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_name)).setText(person.getName());
		// INVISIBLE rather than GONE keeps the tick's space, so the row keeps the same layout
		// whether or not the name is ticked.
		view.findViewById(R.id.iv_duigou).setVisibility(chosen.contains(person.getName()) ? View.VISIBLE : View.INVISIBLE);
		view.findViewById(R.id.ri_avatar).setBackgroundResource(R.drawable.xinjiemei);
		return view;
	}
}
