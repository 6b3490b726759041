/*
 * Checks the invite screen in both of its modes, which one activity serves, chosen by the KEY
 * extra. The first mode shows the reward earned and opens the second mode. The second reads the
 * phone book through the contacts provider, sorts the contacts by the pinyin of their names, and
 * shows a letter header only on the first contact of each letter. Tapping a contact opens an SMS
 * to its number with the separators removed. PhoneBook is registered as the contacts provider just
 * before the contacts mode starts.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

	/** The phone book of the device. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			// The numbers are written with spaces, with dashes and with neither. This first row is
			// the contact invited at the end of the test.
			cursor.addRow(new Object[] { "王芳", "137 0000 0001" });
			cursor.addRow(new Object[] { "陈丽", "137-0000-0002" });
			cursor.addRow(new Object[] { "崔敏", "13700000003" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void rewardThenContactsByPinyinToInvite() {
		TestServer.signIn(TestServer.start());
		IntroduceActivity main = start(IntroduceActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntroduceActivity.class));
		// The reward arrives asynchronously, so the test waits for the text to be non-empty.
		idleUntil(() -> text(main, R.id.tv_introduce_had_get_money).length() > 0);
		assertEquals("30.00", text(main, R.id.tv_introduce_had_get_money));
		click(main, R.id.btn_introduce);
		Intent contactsIntent = nextStarted(main);
		// The button opens the same activity again, with KEY set to the contacts mode.
		assertEquals(IntroduceActivity.KEY_CONTACTS, contactsIntent.getIntExtra(IntroduceActivity.KEY, 0));

		// Registered before the screen starts, since the screen queries contacts as it opens.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		IntroduceActivity contacts = start(IntroduceActivity.class, contactsIntent);
		ListView list = (ListView) contacts.findViewById(R.id.lv_introduce_contacts);
		// Laid out so the list makes its child views, which are then read by position.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Pinyin order: the two names sharing the first letter come before the one that sorts
		// under W.
		String[] names = { "陈丽", "崔敏", "王芳" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_introduce_contacts_name)).getText().toString());
		}
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.tv_introduce_contacts_letter);
		// The second contact shares the first one's initial, so its letter header is hidden.
		assertEquals("崔敏 shares 陈丽's letter", View.GONE, second.getVisibility());
		assertEquals("W", ((TextView) list.getChildAt(2).findViewById(R.id.tv_introduce_contacts_letter)).getText().toString());

		// Position 2 is the contact whose number had spaces. The SMS address keeps only the
		// digits.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent sms = nextStarted(contacts);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13700000001", sms.getData().toString());
	}
}
