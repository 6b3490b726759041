package com.zallevia.verymaids.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Takes or picks pictures (request codes 100 and 300) and turns files into Base64 for upload. */
public class PhotoVedioUtil {

	public static final int TAKE_PHOTO = 100;
	public static final int PICK_PHOTO = 300;
	/**
	 * The single instance carries photoFile from startTakePhoto to the result. A process restart
	 * in between loses it.
	 */
	private static final PhotoVedioUtil INSTANCE = new PhotoVedioUtil();
	/** Where the camera writes the picture that startTakePhoto asked for. */
	private File photoFile;

	public static PhotoVedioUtil getInstance() {
		return INSTANCE;
	}

	public void startTakePhoto(Activity activity) {
		File dir = new File(Constant.IMAGE_SAVE_DIR);
		dir.mkdirs();
		// Names are millisecond timestamps, so each shot gets a new file.
		photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	public void startPickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, PICK_PHOTO);
	}

	/** The file that the camera answered with: the path in its Intent (a video), else the picture asked for. */
	public String onTakePhotoResult(Intent data) {
		// A camera that answers with a file URI wins. Otherwise the file asked for is used.
		if (data != null && data.getData() != null && "file".equals(data.getData().getScheme())) {
			return data.getData().getPath();
		}
		// This is null when startTakePhoto hasn't run in this process.
		return photoFile == null ? null : photoFile.getPath();
	}

	/** The path of the picture that the gallery answered with. */
	public String onPickerPhotoResult(Intent data, Activity activity) {
		// data must be non-null; a cancelled pick gives none.
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] column = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, column, null, null, null);
		// Without a cursor, the URI's own path is returned.
		if (cursor == null) {
			return uri.getPath();
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		cursor.close();
		return path;
	}

	/** The picture scaled to at most 800 pixels a side, as JPEG in Base64. */
	public String bitmapToString(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// inSampleSize is used in powers of two. A 3000 px side gives 1500, then 750, so the
		// sample is 4. A failed bounds read leaves the sizes at -1 and the sample at 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// If the picture can't be decoded, the raw file bytes are sent instead.
		if (bitmap == null) {
			return encodeBase64File(path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP gives one line with no line breaks. The JPEG quality above is 80.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The file's bytes in Base64; null when it can't be read. */
	public String encodeBase64File(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The file is read in 8 KB chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
