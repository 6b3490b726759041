/*
 * Looks a user up by phone number. An empty field is refused with a toast. Otherwise a progress
 * dialog is shown and her own mobile, the typed number and appname "youhuo" are posted. On a
 * success state it opens ActivityAddFriend with the number as "mobile"; any other state shows the
 * server's message.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/** 添加好友: finds a sister by her phone, then asks her to be friends. */
public class ActivitySearchFriends extends BaseActivity implements View.OnClickListener {

	private EditText mEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		((TextView) findViewById(R.id.title_start_text)).setText("添加好友");
		mEt = (EditText) findViewById(R.id.et_search_friends);
		findViewById(R.id.btn_search_friends).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Final, so the callback opens the add screen with the number as it was typed at tap time,
		// even if the field is edited while waiting.
		final String phone = mEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(getString(R.string.Phone_num_cannot_be_empty));
			return;
		}
		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		params.put("username", VmaApp.getInstance().getMobile());
		params.put("fusername", phone);
		ApiHttpClient.post("https://api.vendor.example/index.php/api3/huanxin/getFriendinfo", params, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The base handler's onSuccess runs before the body is parsed.
				super.onSuccess(statusCode, headers, responseBody);
				BaseBean bean = JsonUtil.parseJsonToBean(new String(responseBody), BaseBean.class);
				// Success means state equals ApiHttpClient.NETWORK_SUCCESS; any other value, null
				// included, falls to the toast.
				if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
					Intent intent = new Intent(ActivitySearchFriends.this, ActivityAddFriend.class);
					intent.putExtra("mobile", phone);
					startActivity(intent);
				} else {
					ToastUtils.showToast(bean.message);
				}
			}
		});
	}
}
