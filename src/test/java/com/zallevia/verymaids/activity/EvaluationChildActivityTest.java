/*
 * Checks the baby profile screen against a stub server. A first save is refused while fields are
 * empty. The avatar is picked on a separate screen from a gallery file, stored locally, and passed
 * back as an activity result. Each field is filled through its dialog, and the saved record and
 * the app-wide child values are checked. The screen is then reopened, only the name is changed
 * across a full background round trip, and the test checks that the rest of the record stays.
 * Last, a save whose server route throws must show and then dismiss its progress dialog.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.PhotoVedioUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluationChildActivityTest {

	/**
	 * Every text field uses the same dialog layout: the latest alert dialog's edit field is
	 * filled, then its save view is tapped.
	 */
	private static void typeInDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_e_c_name)).setText(text);
		dialog.findViewById(R.id.dialog_save).performClick();
	}

	@Test
	public void profileWithAPickedAvatarIsSaved() throws IOException {
		StubServer server = TestServer.start();
		TestServer.signIn(server);
		EvaluationChildActivity child = start(EvaluationChildActivity.class, new Intent(RuntimeEnvironment.getApplication(), EvaluationChildActivity.class));
		click(child, R.id.btn_save);
		assertEquals("昵称或生日不能为空", toast());

		// the avatar: a picture from the gallery, kept for the profile and uploaded
		click(child, R.id.cIcon);
		ShadowActivity.IntentForResult iconRequest = shadowOf(child).getNextStartedActivityForResult();
		// The profile screen starts the avatar screen with request code 999 and expects result
		// code 111 back.
		assertEquals(999, iconRequest.requestCode);
		EvaChildIconActivity icon = start(EvaChildIconActivity.class, iconRequest.intent);
		click(icon, R.id.btn_eva_child_icon_pick);
		ShadowActivity.IntentForResult pick = shadowOf(icon).getNextStartedActivityForResult();
		assertEquals(PhotoVedioUtil.PICK_PHOTO, pick.requestCode);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baby.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(icon).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Picking finishes the avatar screen asynchronously, after the picture is stored.
		idleUntil(icon::isFinishing);
		assertEquals(111, shadowOf(icon).getResultCode());
		Intent chosen = shadowOf(icon).getResultIntent();
		// The stored picture is named after the signed-in user, with "child.png" appended.
		assertTrue(new File(Constant.FILE_PATH + VmaApp.getInstance().getUserName() + "child.png").exists());
		// The avatar screen's result is fed back by hand, as the system would do.
		shadowOf(child).receiveResult(iconRequest.intent, 111, chosen);

		click(child, R.id.btn_nc);
		typeInDialog("豆豆");
		click(child, R.id.btn_csrq);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picker months count from zero, so index 5 is saved as month 6, without zero padding.
		date.updateDate(2026, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(child, R.id.btn_xb);
		// The first sex option is saved as "1".
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rb_sex1).performClick();
		click(child, R.id.btn_lxdh);
		typeInDialog("13812345678");
		click(child, R.id.btn_dz);
		typeInDialog("翠苑一区");
		click(child, R.id.btn_sg);
		typeInDialog("60");
		click(child, R.id.btn_tz);
		typeInDialog("6.5");
		click(child, R.id.btn_yc);
		typeInDialog("4");
		click(child, R.id.btn_save);
		idleUntil(() -> server.state().getAsJsonArray("babies").size() == 1);

		JsonObject baby = server.state().getAsJsonArray("babies").get(0).getAsJsonObject();
		assertEquals("豆豆", baby.get("name").getAsString());
		assertEquals("2026-6-1", baby.get("birth").getAsString());
		assertEquals("1", baby.get("sex").getAsString());
		// The record's image is the path the avatar screen returned, and path holds the uploaded
		// file's address.
		assertEquals(chosen.getStringExtra("result"), baby.get("image").getAsString());
		assertEquals("http://oa.vendor.example/uploads/2/baby.jpg", baby.get("path").getAsString());
		// After the save, the app also keeps the child's id, birth date and sex.
		idleUntil(() -> "1".equals(VmaApp.getInstance().getChildId()));
		assertEquals("2026-6-1", VmaApp.getInstance().getChildDate());
		assertEquals(1, VmaApp.getInstance().getChildsex());

		// reopened, a new name alone is saved, also after another screen stood over it; the rest stays
		ActivityController<EvaluationChildActivity> reopened = Robolectric.buildActivity(EvaluationChildActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EvaluationChildActivity.class)).setup();
		EvaluationChildActivity again = reopened.get();
		click(again, R.id.btn_nc);
		typeInDialog("豆宝");
		// A full stop-and-restart cycle, as when another screen covers this one, must keep the
		// newly typed name.
		reopened.pause().stop().restart().start().resume();
		click(again, R.id.btn_save);
		// The same record is updated, so the count stays 1 and the other fields keep their earlier
		// values.
		idleUntil(() -> "豆宝".equals(baby.get("name").getAsString()));
		assertEquals(1, server.state().getAsJsonArray("babies").size());
		assertEquals("1", baby.get("sex").getAsString());
		assertEquals("13812345678", baby.get("mobile").getAsString());
		assertEquals("翠苑一区", baby.get("address").getAsString());
		assertEquals("2026-6-1", baby.get("birth").getAsString());
		assertEquals("60", baby.get("height").getAsString());
		assertEquals("6.5", baby.get("wight").getAsString());
		assertEquals("4", baby.get("tooth").getAsString());

		// a failed save leaves the screen free
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The route now throws, so the next save fails on the server.
		server.route("baobao/setinfo", (params, state) -> {
			throw new IllegalStateException("the database is down");
		});
		click(again, R.id.btn_save);
		// The progress dialog opens and must then close after the failure, so the screen is not
		// left blocked.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
