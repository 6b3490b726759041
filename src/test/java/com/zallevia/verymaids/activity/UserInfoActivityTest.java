/*
 * Robolectric tests drive UserInfoActivity against a stub server, with a user signed in before
 * each test, and check what the screen shows and what the server stores. Each test opens the
 * screen through profile(), which waits until the username row has been filled, then clicks views
 * and checks row texts, started intents, toasts and the server state. The activity plays two
 * parts: opened plainly it lists the user's fields, and opened with the intent it starts for a
 * result it edits the one field named by the KEY extra. The avatar tests answer the picker's
 * gallery or camera intent with a small PNG written to disk, then wait for an upload on the server
 * and for the app's avatar to match the user's.
 */
package com.zallevia.verymaids.activity;

import static com.zallevia.verymaids.Screens.click;
import static com.zallevia.verymaids.Screens.idleUntil;
import static com.zallevia.verymaids.Screens.start;
import static com.zallevia.verymaids.Screens.toast;
import static com.zallevia.verymaids.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.TestServer;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.widget.CustomMyItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	private StubServer server;
	/**
	 * The user's record as signIn returns it; tests read it after each action to see what the
	 * server stored.
	 */
	private JsonObject user;

	/**
	 * Runs before each test, so every test gets its own server and signed-in user.
	 */
	@Before
	public void signIn() {
		server = TestServer.start();
		user = TestServer.signIn(server);
	}

	private UserInfoActivity profile() {
		UserInfoActivity profile = start(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
		// The rows are filled after a server reply, so reading them before the username appears
		// would see blanks instead of the user's values.
		idleUntil(() -> right(profile, R.id.cmi_userinfo_username).length() > 0);
		return profile;
	}

	private static String right(Activity activity, int id) {
		// Reads the right-hand text of a CustomMyItem row; the cast fails if the id names any
		// other kind of view.
		return ((CustomMyItem) activity.findViewById(id)).tv_right.getText().toString();
	}

	private static void writePicture(String path) throws IOException {
		// Creates the parent folders first, so the write also works where the cache or the
		// camera's output folder does not exist yet.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// A 20 by 20 PNG is enough to be a picture that decodes; PNG is lossless, so the quality
		// of 100 has no effect.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void chooseInPicker(int button) {
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails the test here if the click before did not open the picker popup, before any button
		// in it is looked up.
		assertTrue(picker.isShowing());
		picker.getContentView().findViewById(button).performClick();
	}

	@Test
	public void profileShowsTheUsersInfo() {
		UserInfoActivity profile = profile();
		assertEquals("王阿姨", right(profile, R.id.cmi_userinfo_username));
		assertEquals("42", right(profile, R.id.cmi_userinfo_age));
		assertEquals("13800000001", right(profile, R.id.cmi_userinfo_phone));
		assertEquals("4000", right(profile, R.id.cmi_userinfo_money));
	}

	@Test
	public void changeTheAvatarWithAPickedPicture() throws IOException {
		UserInfoActivity profile = profile();
		click(profile, R.id.iv_userinfo_avater);
		chooseInPicker(R.id.btn_pick_photo);
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		String picture = RuntimeEnvironment.getApplication().getCacheDir() + "/picked.png";
		writePicture(picture);
		// Answers the pick as a gallery would, with RESULT_OK and the file's URI as the result
		// data.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
		idleUntil(() -> server.state().getAsJsonArray("uploads").size() == 1);
		// The upload comes first, then the app's stored avatar must catch up with the URL the
		// server gave the user.
		idleUntil(() -> user.get("avatar").getAsString().equals(VmaApp.getInstance().getAvatar()));
		assertEquals("http://oa.vendor.example/uploads/2/13800000001.png", user.get("avatar").getAsString());
		assertEquals("2", VmaApp.getInstance().getAvatarId());
	}

	@Test
	public void changeTheAvatarWithATakenPicture() throws IOException {
		UserInfoActivity profile = profile();
		// The text label next to the avatar opens the same picker as the image does.
		click(profile, R.id.tv_userinfo_avater);
		chooseInPicker(R.id.btn_take_photo);
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// The camera writes to the EXTRA_OUTPUT URI and returns no data, so the test writes the
		// picture there and passes null as the result.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(output.getPath());
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idleUntil(() -> user.get("avatar").getAsString().equals(VmaApp.getInstance().getAvatar()));
		// Exactly one upload, so taking one picture uploads it only once.
		assertEquals(1, server.state().getAsJsonArray("uploads").size());
	}

	@Test
	public void editTheUserName() {
		UserInfoActivity profile = profile();
		click(profile, R.id.cmi_userinfo_username);
		ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("username", edit.intent.getStringExtra(UserInfoActivity.KEY));

		UserInfoActivity editor = start(UserInfoActivity.class, edit.intent);
		// Saving with the field left empty must give the toast and keep the editor open.
		click(editor, R.id.title_start_save);
		assertEquals("请编辑", toast());
		type(editor, R.id.et_userinfo_editor, "李阿姨");
		click(editor, R.id.title_start_save);
		// The editor finishes only once the save has gone through.
		idleUntil(editor::isFinishing);
		assertEquals("李阿姨", user.get("username").getAsString());

		// The result comes back cancelled, yet the test waits for the new name, so the screen must
		// reload the user whatever the result code.
		shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		idleUntil(() -> "李阿姨".equals(right(profile, R.id.cmi_userinfo_username)));
	}

	@Test
	public void editTheIntroductionInTheLongField() {
		UserInfoActivity profile = profile();
		click(profile, R.id.cmi_userinfo_des);
		Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
		UserInfoActivity editor = start(UserInfoActivity.class, edit);
		// The long editor starts with the current introduction already filled in.
		assertEquals("做饭干净利落", ((android.widget.EditText) editor.findViewById(R.id.et_userinfo_long_editor)).getText().toString());
		type(editor, R.id.et_userinfo_long_editor, "做饭干净利落，会带孩子");
		click(editor, R.id.title_start_save);
		idleUntil(editor::isFinishing);
		assertEquals("做饭干净利落，会带孩子", user.get("introduce").getAsString());
	}
}
