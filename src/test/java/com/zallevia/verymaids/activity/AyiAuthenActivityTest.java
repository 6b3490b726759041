/*
 * Drives the nanny verification screen against a stub server and checks the results in the
 * server's account record and in the app. The setup signs in and marks the account unverified. The
 * first test runs the whole flow: it checks the empty-name refusal, takes an ID photo, crops and
 * uploads it, fills the form, survives a pause and resume, picks a date and submits. It then opens
 * the confirmation screen and closes it. The second test checks that a one-character name is
 * refused and leaves the account unchanged.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.nextStarted;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.text;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AyiAuthenActivityTest {

	private StubServer server;
	/**
	 * The signed-in account's record from the stub server; the screen's requests change it, so the
	 * tests read their results from it.
	 */
	private JsonObject user;

	@Before
	public void signInUnauthenticated() {
		server = TestServer.start();
		user = TestServer.signIn(server);
		// Setting this to "0" makes the screen start in its unverified state, with the submit
		// button.
		user.addProperty("authen", "0");
	}

	@Test
	public void authenticateWithAnIdPhoto() {
		AyiAuthenActivity authen = start(AyiAuthenActivity.class, new Intent(RuntimeEnvironment.getApplication(), AyiAuthenActivity.class));
		// Waits until the app-wide status matches the "0" set in setup, so the screen has its
		// state before any tap.
		idleUntil(() -> "0".equals(VmaApp.getInstance().getAuthen()));
		assertEquals("提交申请", text(authen, R.id.btn_check));
		click(authen, R.id.btn_check);
		assertEquals("姓名必填!", toast());

		// the ID photo: taken by the camera into a file named by the signed-in phone, cropped, uploaded
		click(authen, R.id.btn_getphoto);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		// The camera is started for a result and told to write into a file named after the
		// signed-in phone.
		ShadowActivity.IntentForResult camera = shadowOf(authen).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(new java.io.File(Constant.FILE_PATH, "13800000001temp.png")),
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The result carries no data, because the photo goes to the file given in EXTRA_OUTPUT;
		// the screen answers by starting the crop.
		shadowOf(authen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(authen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop returns its bitmap in the "data" extra, and that bitmap is what gets uploaded.
		shadowOf(authen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		assertEquals("上传成功", toast());
		// After the upload, the account's avatar field holds the uploaded file's address, named
		// after the phone.
		assertEquals("http://oa.vendor.example/uploads/2/13800000001.png", user.get("avatar").getAsString());

		type(authen, R.id.et_a_realname, "李秀英");
		((Spinner) authen.findViewById(R.id.sp_a_age)).setSelection(2);
		((Spinner) authen.findViewById(R.id.sp_a_origin)).setSelection(1);
		// another screen over it, as the camera is, keeps what she typed
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(authen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(authen);
		// The test gives work posted by the resume about half a second of real time to run, and
		// only then checks that the typed name survived.
		long answered = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > answered);
		assertEquals("李秀英", text(authen, R.id.et_a_realname));
		click(authen, R.id.et_a_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picker months count from zero, so month index 11 is stored as month 12 with two digits,
		// as the later check expects.
		date.updateDate(2026, 11, 20);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		click(authen, R.id.btn_check);
		// A successful submit finishes the screen, so waiting for that covers the server round
		// trip.
		idleUntil(authen::isFinishing);

		assertEquals("1", user.get("authen").getAsString());
		assertEquals("李秀英", user.get("realname").getAsString());
		// Spinner position 2 gives this age group, and position 1 of the origin spinner gives the
		// origin checked next.
		assertEquals("40-50岁", user.get("age_group").getAsString());
		assertEquals("河南", user.get("origin").getAsString());
		assertEquals("2026-12-20", user.get("facetime").getAsString());
		// The community SDK's in-memory instance keeps the user the screen logged in, with the
		// phone as its id.
		CommUser community = ((CommunityFactory.InMemoryCommunity) CommunityFactory.getCommSDK(authen)).user;
		assertEquals("13800000001", community.id);
		assertEquals("7", community.customField);
		Intent confirm = nextStarted(authen);
		assertEquals(AyiAuthenConfirmActivity.class.getName(), confirm.getComponent().getClassName());

		AyiAuthenConfirmActivity sent = start(AyiAuthenConfirmActivity.class, confirm);
		click(sent, R.id.btn_authen_confirm_ok);
		assertTrue(sent.isFinishing());
	}

	@Test
	public void aNameTooShortIsRefused() {
		AyiAuthenActivity authen = start(AyiAuthenActivity.class, new Intent(RuntimeEnvironment.getApplication(), AyiAuthenActivity.class));
		idleUntil(() -> "0".equals(VmaApp.getInstance().getAuthen()));
		type(authen, R.id.et_a_realname, "李");
		click(authen, R.id.btn_check);
		assertEquals("姓名太短!", toast());
		// The refusal happens before any request, so the status set in setup stays "0".
		assertEquals("0", user.get("authen").getAsString());
	}
}
