/*
 * Shows and edits the user's profile. Building the view fills the avatar from the app's cached URL
 * and starts requestData, whose GET response fills the rows and keeps the sister name and
 * introduction in fields. Tapping a row opens UserInfoActivity with request code EDITOR. Tapping
 * the avatar opens a photo picker; the photo or camera result is uploaded, and a successful upload
 * stores the new avatar path and id and then calls requestData again. onActivityResult handles all
 * of these request codes: it uploads photo results and reloads data after an edit.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.UserInfoActivity;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.PhotoVedioUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.CustomMyItem;
import com.zallevia.verymaids.widget.PhotoPickerPopupWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class UserInfoHolder extends BaseHolder<Object> implements View.OnClickListener{

	private CustomMyItem mSisterNum;
	private CustomMyItem mUserName;
	private CustomMyItem mAge;
	private CustomMyItem mPhone;
	private CustomMyItem mMoney;
	private CustomMyItem mDes;
	private ImageView mIv;
	/**
	 * Request code for every row editor launch; onActivityResult reloads the profile when it sees
	 * it.
	 */
	public static final int EDITOR = 200;
	/**
	 * Created anew on each avatar tap; the popup's three buttons are wired only after that, so it
	 * is set whenever their cases run.
	 */
	private PhotoPickerPopupWindow photoPicker;
	/**
	 * Full introduction text from the server, which no row shows. It is overwritten only by a
	 * non-empty value, so it keeps its old value, or null, otherwise.
	 */
	private String introduce;
	/**
	 * Set once the server returns a non-empty sister name; from then on that row can't be edited.
	 */
	private String mSister_name;
	public UserInfoHolder(Activity activity) {
		super(activity);
	}

	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity, R.layout.content_userinfo, null);
		view.findViewById(R.id.tv_userinfo_avater).setOnClickListener(this);
		mIv = (ImageView) view.findViewById(R.id.iv_userinfo_avater);
		// Shows the cached avatar at once, before requestData's response arrives.
		if (VmaApp.getInstance().getAvatar() != null) {
			ImageLoader.getInstance().displayImage(
					VmaApp.getInstance().getAvatar(), mIv,
					ImageLoaderUtil.getInstance().round_options);
		}
		mSisterNum = (CustomMyItem) view.findViewById(R.id.cmi_userinfo_sisternum);
		mUserName = (CustomMyItem) view.findViewById(R.id.cmi_userinfo_username);
		mAge = (CustomMyItem) view.findViewById(R.id.cmi_userinfo_age);
		mPhone = (CustomMyItem) view.findViewById(R.id.cmi_userinfo_phone);
		mMoney = (CustomMyItem) view.findViewById(R.id.cmi_userinfo_money);
		mDes = (CustomMyItem) view.findViewById(R.id.cmi_userinfo_des);
		mIv.setOnClickListener(this);
		mSisterNum.setOnClickListener(this);
		mUserName.setOnClickListener(this);
		mAge.setOnClickListener(this);
		mPhone.setOnClickListener(this);
		mMoney.setOnClickListener(this);
		mDes.setOnClickListener(this);
		
		// The rows are filled later on the response callback; until then they keep their layout
		// text.
		requestData();
		return view;
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The camera and gallery results come back through onActivityResult with PhotoVedioUtil's
		// request codes.
		case R.id.btn_take_photo:
			PhotoVedioUtil.getInstance().startTakePhoto(mActivity);
			photoPicker.dismiss();
			break;
		case R.id.btn_pick_photo:
			PhotoVedioUtil.getInstance().startPickPhoto(mActivity);
			photoPicker.dismiss();
			break;
		case R.id.btn_cancel:
			photoPicker.dismiss();
			break;
		case R.id.iv_userinfo_avater:
		case R.id.tv_userinfo_avater:
			photoPicker = new PhotoPickerPopupWindow(mActivity);
			// Shown at the bottom of this holder's view; the holder itself handles the popup's
			// buttons, so they reach the first three cases.
			photoPicker.showAtLocation(holderView, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			photoPicker.mRootView.findViewById(R.id.btn_take_photo)
					.setOnClickListener(this);
			photoPicker.mRootView.findViewById(R.id.btn_pick_photo)
					.setOnClickListener(this);
			photoPicker.mRootView.findViewById(R.id.btn_cancel)
					.setOnClickListener(this);
			break;
			
		case R.id.cmi_userinfo_sisternum:
			// Once the server has given a sister name, a tap only shows a toast and no editor
			// opens.
			if(!TextUtils.isEmpty(mSister_name)) {
				ToastUtils.showToast("姐妹号不能修改");
				return;
			}
			StartActivity("sister_name", mSisterNum.tv_right.getText().toString().trim());
			break;
		case R.id.cmi_userinfo_username:
			StartActivity("username", mUserName.tv_right.getText().toString().trim());
			break;
		case R.id.cmi_userinfo_age:
			StartActivity("age", mAge.tv_right.getText().toString().trim());
			break;
		case R.id.cmi_userinfo_phone:
			StartActivity("connect", mPhone.tv_right.getText().toString().trim());
			break;
		case R.id.cmi_userinfo_money:
			StartActivity("hope_salary", mMoney.tv_right.getText().toString().trim());
			break;
		case R.id.cmi_userinfo_des:
			// Passes the stored field, not a row's text, so the value may be null if no
			// introduction was ever received.
			StartActivity("introduce", introduce);
			break;
		}
	}

	/**
	 * The key names the field to edit and "text" carries its current value; the result comes back
	 * with code EDITOR.
	 */
	private void StartActivity(String key, String value) {
		Intent intent = new Intent(mActivity, UserInfoActivity.class);
		intent.putExtra(UserInfoActivity.KEY, key);
		intent.putExtra("text", value);
		mActivity.startActivityForResult(intent, EDITOR);
	}

	@Override
	public void bindData(Object t) {

	}
	/**
	 * Sends the real user id and the avatar id, then fills each row from the parsed UserInfoBean
	 * on a successful state.
	 */
	public void requestData() {
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("id", VmaApp.getInstance().getAvatarId());
		ApiHttpClient.get("https://oa.vendor.example/index.php/api3/User/getinfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset.
						String reponse = new String(responseBody);
						System.out.println("requestData:" + reponse);
						UserInfoBean bean = JsonUtil.parseJsonToBean(reponse,
								UserInfoBean.class);
						// Any state other than NETWORK_SUCCESS shows the server's message and
						// leaves every row unchanged.
						if (TextUtils.equals(bean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Empty values are skipped, so a row keeps the text it showed before.
							if(!TextUtils.isEmpty(bean.data.sister_name)) {
								mSisterNum.tv_right.setText(bean.data.sister_name);
								mSister_name =bean.data.sister_name;
							}
								
							if(!TextUtils.isEmpty(bean.data.username))
								mUserName.tv_right.setText(bean.data.username);
							// Age is always written; concatenating "" turns the value into text.
							mAge.tv_right.setText(bean.data.age + "");
							if(!TextUtils.isEmpty(bean.data.connect))
								mPhone.tv_right.setText(bean.data.connect);
							if(!TextUtils.isEmpty(bean.data.hope_salary))
								mMoney.tv_right.setText(bean.data.hope_salary);
						
							if(!TextUtils.isEmpty(bean.data.introduce))
								introduce = bean.data.introduce;
							// AVATARID records the id of the avatar last drawn. After an upload
							// stores a new id, the two differ, so both caches are cleared and the
							// URL is loaded fresh instead of from cache. The id is then recorded,
							// so later reloads skip this step.
							if (!TextUtils
									.equals(VmaApp.getInstance().AVATARID,
											VmaApp.getInstance().getAvatarId())) {
								ImageLoader.getInstance().clearDiskCache();
								ImageLoader.getInstance().clearMemoryCache();

								ImageLoader.getInstance().displayImage(
										VmaApp.getInstance().getAvatar(), mIv,
										ImageLoaderUtil.getInstance().round_options);
								VmaApp.getInstance().AVATARID = VmaApp
										.getInstance().getAvatarId();
							}
						} else {
							ToastUtils.showToast(bean.message);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Any network failure shows the same generic no-result string.
						ToastUtils
								.showToast(VmaApp.applicationContext.getString(R.string.noresult));
					}

				});
	}
	/**
	 * The EDITOR case reloads whatever the result code is, so a cancelled edit also refreshes the
	 * rows.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PhotoVedioUtil.TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				String filepath = PhotoVedioUtil.getInstance().onTakePhotoResult(
						data);
				uploadImage(filepath);
			}
			break;
		case PhotoVedioUtil.PICK_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				String picturePath = PhotoVedioUtil.getInstance()
						.onPickerPhotoResult(data, mActivity);
				uploadImage(picturePath);
			}
			break;
			
		case EDITOR:
			requestData();
			break;

		}
	}
	

	/**
	 * The name is the mobile number plus the extension from the last dot: a path ending "a.jpg"
	 * gives the mobile number followed by ".jpg".
	 */
	private void uploadImage(String filepath) {
		String imgName = VmaApp.getInstance().getMobile()
				+ filepath.substring(filepath.lastIndexOf("."));
		VmaApp.getInstance().showProgress(mActivity, "加载中...");
		RequestParams params = new RequestParams();
		// 图片数据
		params.put("dir", PhotoVedioUtil.getInstance().bitmapToString(filepath));

		params.put("uid", VmaApp.getInstance().getRealId());
		// 图片描述：文件名（手机号+后缀名）及宽高
		params.put("imginfo", "{\"name\":\"" + imgName
				+ "\",\"height\":\"300\",\"width\":\"300\"}");
		ApiHttpClient.post("https://oa.vendor.example/index.php/api3/User/setAvatar", params,
				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Runs the base handler's success handling before this response is parsed.
						super.onSuccess(statusCode, headers, responseBody);
						String reponse = new String(responseBody);
						System.out.println("uploadImage:" + reponse);
						UserInfoBean bean = JsonUtil.parseJsonToBean(reponse,
								UserInfoBean.class);
						if (TextUtils.equals(bean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Storing the new id makes it differ from AVATARID, so the requestData
							// call below clears the image caches and redraws the avatar.
							VmaApp.getInstance().setAvatar(
									bean.data.path);
							VmaApp.getInstance().setAvatarId(bean.data.id);
							requestData();
						} else {
							ToastUtils.showToast(bean.message);
						}
					}

				});
	}

}
