/*
 * Builds a list of the phone's contacts that have both a name and a number, sorted, with a letter
 * heading on the first contact of each letter. Tapping a contact opens the messaging app with an
 * invitation filled in. initHolderView reads and sorts the contacts into mBean. The adapter and
 * the click handler both index mBean.data by row position, so the rows shown and the contact a tap
 * reads are the same entry.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.bean.ContactBean;
import com.zallevia.verymaids.bean.IntroduceContactsBean;
import com.zallevia.verymaids.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 推荐联系人: the phone's contacts, by the pinyin of their names under their first letters; a tap
 * writes an invitation to that contact by SMS.
 */
public class IntroduceContactsHolder extends BaseHolder<Object> implements AdapterView.OnItemClickListener {

	/** Filled in initHolderView, which the base class calls before this class's own initializers run. */
	private IntroduceContactsBean mBean;

	public IntroduceContactsHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		ListView lv = (ListView) View.inflate(mActivity, R.layout.content_introduce_contacts, null);
		// mBean must exist before readContacts runs, because each Contacts row is an inner object
		// created through mBean.
		mBean = new IntroduceContactsBean();
		mBean.data = readContacts();
		// Sorting keeps contacts with the same first character next to each other, which the
		// adapter's letter headings rely on.
		Collections.sort(mBean.data);
		lv.setAdapter(new ContactsAdapter());
		lv.setOnItemClickListener(this);
		return lv;
	}

	private ArrayList<IntroduceContactsBean.Contacts> readContacts() {
		ArrayList<IntroduceContactsBean.Contacts> list = new ArrayList<IntroduceContactsBean.Contacts>();
		for (ContactBean contact : CommonUtils.queryAllPhone()) {
			// Contacts without a name or a number are skipped, such as a number saved with no
			// name, since both the row and the SMS use both fields.
			if (!TextUtils.isEmpty(contact.name) && !TextUtils.isEmpty(contact.phone)) {
				IntroduceContactsBean.Contacts contacts = mBean.new Contacts();
				contacts.name = contact.name;
				contacts.mobile = contact.phone;
				list.add(contacts);
			}
		}
		return list;
	}

	@Override
	public void bindData(Object o) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IntroduceContactsBean.Contacts contacts = mBean.data.get(position);
		// The smsto URI addresses the message to the tapped contact's number, and the sms_body
		// extra fills in the text with the contact's name in front.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contacts.mobile));
		intent.putExtra("sms_body", contacts.name + "，推荐你用家政阿姨APP找工作，注册时填写我的手机号，我们都有奖励。");
		mActivity.startActivity(intent);
	}

	private class ContactsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBean.data.size();
		}

		@Override
		public Object getItem(int position) {
			return mBean.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.item_introduce_contacts, null);
			IntroduceContactsBean.Contacts contacts = mBean.data.get(position);
			TextView letter = (TextView) view.findViewById(R.id.tv_introduce_contacts_letter);
			letter.setText(contacts.getFristCharacter().toUpperCase());
			// the letter heads only the first contact under it
			letter.setVisibility(position > 0 && TextUtils.equals(contacts.getFristCharacter(),
					mBean.data.get(position - 1).getFristCharacter()) ? View.GONE : View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_introduce_contacts_name)).setText(contacts.name);
			((TextView) view.findViewById(R.id.tv_introduce_contacts_mobile)).setText(contacts.mobile);
			return view;
		}
	}
}
