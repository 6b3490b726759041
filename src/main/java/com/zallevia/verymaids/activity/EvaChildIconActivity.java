/*
 * Sets the baby's avatar. A button opens the photo picker through PhotoVedioUtil. When the pick
 * returns OK, the chosen file is copied to a fixed per-user path under Constant.FILE_PATH. Only if
 * the copy succeeds is the picked path encoded with bitmapToString and posted with uid. A success
 * state answers the caller with result code 111 and the returned id under "result", then closes; a
 * failure shows a toast and leaves the screen open.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.PhotoVedioUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;

import org.apache.http.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 宝宝头像: picks a picture from the gallery, keeps it where the baby's profile shows it from,
 * uploads it and answers 111 with the uploaded picture's id as "result".
 */
public class EvaChildIconActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_child_icon);
		((TextView) findViewById(R.id.title_start_text)).setText("宝宝头像");
		findViewById(R.id.btn_eva_child_icon_pick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoVedioUtil.getInstance().startPickPhoto(EvaChildIconActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code does nothing.
		if (requestCode == PhotoVedioUtil.PICK_PHOTO && resultCode == RESULT_OK) {
			String path = PhotoVedioUtil.getInstance().onPickerPhotoResult(data, this);
			try {
				// The target name is the user name plus "child.png", so each new pick overwrites
				// that user's previous copy.
				copy(path, Constant.FILE_PATH + VmaApp.getInstance().getUserName() + "child.png");
			} catch (IOException e) {
				ToastUtils.showToast("图片读取失败");
				// Returning here keeps a file that could not be copied from being uploaded.
				return;
			}
			// The upload encodes the picked file's path, not the copy.
			upload(path);
		}
	}

	private static void copy(String from, String to) throws IOException {
		// Missing directories are created. The result of mkdirs is not checked, so a directory
		// that cannot be made surfaces as the FileOutputStream's IOException.
		new File(to).getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[8192];
		// Each pass writes only the n bytes read, and read returns -1 at the end. A 20000-byte
		// file, for example, is written as 8192, 8192 and 3616 bytes.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	private void upload(String path) {
		VmaApp.getInstance().showProgress(this, "上传中...");
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("dir", PhotoVedioUtil.getInstance().bitmapToString(path));
		ApiHttpClient.post(Constant.BAOBAO_SETAVATAR, params, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				UserInfoBean bean = JsonUtil.parseJsonToBean(new String(responseBody), UserInfoBean.class);
				if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
					// The answer uses result code 111 rather than RESULT_OK, with the server's new
					// id in "result".
					setResult(111, new Intent().putExtra("result", bean.data.id));
					finish();
				} else {
					ToastUtils.showToast(bean.message);
				}
			}
		});
	}
}
