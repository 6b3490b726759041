package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zallevia.verymaids.utils.Constant;

import java.io.File;

/**
 * 拍摄视频: records a video with the device's camera into a file, and answers RESULT_OK with that
 * file's path as the Intent's data; nothing when the recording is given up.
 */
public class MyVideoActivity extends BaseActivity {

	private static final int RECORD = 1;
	private File mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each recording gets a new file named by the time, so an earlier video is never
		// overwritten.
		mVideo = new File(Constant.IMAGE_SAVE_DIR, "video_" + System.currentTimeMillis() + ".mp4");
		mVideo.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideo));
		// The camera app is asked to stop at 15 seconds.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
		startActivityForResult(intent, RECORD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty file counts as no recording, even when the camera answers OK.
		if (requestCode == RECORD && resultCode == RESULT_OK && mVideo.length() > 0) {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(mVideo)));
		}
		// The screen has no layout of its own, so it closes whatever the outcome.
		finish();
	}
}
