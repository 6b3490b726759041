/*
 * Reacts to each change notification by querying the SMS inbox newest first. It takes the first
 * standalone run of four to six digits from the newest message's body, writes it into the given
 * field and puts the cursor at its end. The caller must register the observer on a URI and supply
 * the handler that runs onChange.
 */
package com.zallevia.verymaids.utils.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS inbox and fills the newest message's code into the field. */
public class SmsContent extends ContentObserver {

	/**
	 * The lookarounds reject runs inside longer numbers: "code 1234567" matches nothing, while
	 * "code 123456." yields 123456.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private final Activity activity;
	private final EditText editText;

	public SmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		// Only the first row, the newest by date, is read. An empty inbox leaves the field as it
		// is.
		if (cursor.moveToFirst()) {
			Matcher matcher = CODE.matcher(cursor.getString(0));
			if (matcher.find()) {
				editText.setText(matcher.group());
				editText.setSelection(editText.getText().length());
			}
		}
		// Reached whether or not the body held a code.
		cursor.close();
	}
}
