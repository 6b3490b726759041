/*
 * Creates a new group. The form starts empty, the group types load from the server into a list
 * that the type row shows and hides, and the avatar must be chosen from the camera or gallery
 * through a popup. Saving checks every field, including the avatar, then posts createGroup with
 * the current user's mobile number as owner. On success it reads the new id from the response's
 * data.groupid, uploads the avatar under that id, and then opens MyGroupActivity. groupid stays
 * null until createGroup succeeds, which is why UpLoadPic runs only from that callback.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.PhotoVedioUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.PhotoPickerPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the header button, the type row, the avatar row and the popup's buttons, and
 * item taps in the type list.
 */
public class CreatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView title_start_text, title_start_save;
	private LinearLayout ll_avatar;
	private EditText et_name;
	private ImageView ri_avatar;
	private RelativeLayout ll_leixing;
	private ListView lv_leixing;
	private ImageView iv_jiantou;
	private TextView tv_leixing;
	private PhotoPickerPopupWindow menuWindow;

	private MyAdapter adapter;
	private List<String> list = new ArrayList<String>();
	/**
	 * An empty value means no avatar has been chosen yet; creatGroup refuses to submit while it is
	 * empty.
	 */
	private String avatarbase64 = "";
	private EditText et_dis;
	/**
	 * Null until the createGroup response supplies the new id; UpLoadPic and the intent to
	 * MyGroupActivity both depend on it.
	 */
	private String groupid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_groups);

		initView();
		initData();

	}

	private void initView() {
		title_start_text = (TextView) findViewById(R.id.title_start_text);
		title_start_save = (TextView) findViewById(R.id.title_start_save);
		ll_avatar = (LinearLayout) findViewById(R.id.ll_avatar);
		et_name = (EditText) findViewById(R.id.et_name);
		ri_avatar = (ImageView) findViewById(R.id.ri_avatar);
		ll_leixing = (RelativeLayout) findViewById(R.id.ll_leixing);
		lv_leixing = (ListView) findViewById(R.id.lv_leixing);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		et_dis = (EditText) findViewById(R.id.et_dis);
	}

	private void initData() {

		title_start_text.setText("设置群资料");
		title_start_save.setText("保存");
		ll_avatar.setOnClickListener(this);
		ll_leixing.setOnClickListener(this);

		lv_leixing.setOnItemClickListener(this);
		title_start_save.setOnClickListener(this);

		// The adapter starts with an empty list; getgroupcate fills it when its response arrives.
		adapter = new MyAdapter();
		lv_leixing.setAdapter(adapter);
		getgroupcate();

	}

	/**
	 * Appends each element of the response's "data" array to list and then notifies the adapter.
	 * On a JSONException, elements appended before it stay and the adapter is not notified.
	 */
	private void getgroupcate() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("need", "name");
		client.get("https://oa.groupapi.example/index.php/api3/huanxin/getgroupcate", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						String str = data.getString(i);
						list.add(str);
					}
					adapter.notifyDataSetChanged();
					Log.i("群类型", list.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 以下是选择照片的拍照和相册
		 */
		case R.id.btn_take_photo:
			menuWindow.dismiss();
			PhotoVedioUtil.getInstance().startTakePhoto(CreatActivity.this);
			break;
		case R.id.btn_pick_photo:
			menuWindow.dismiss();
			PhotoVedioUtil.getInstance().startPickPhoto(CreatActivity.this);
			break;
		case R.id.btn_cancel:
			menuWindow.dismiss();
			break;
		case R.id.ll_avatar:
			// A new popup is built and anchored at the bottom of ll_setting on every tap, and its
			// buttons are wired back to this listener.
			menuWindow = new PhotoPickerPopupWindow(CreatActivity.this);
			menuWindow.showAtLocation((View) CreatActivity.this.findViewById(R.id.ll_setting), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			menuWindow.mRootView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
			menuWindow.mRootView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
			menuWindow.mRootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
			break;
		case R.id.ll_leixing:

			// The type list and its arrow drawable are toggled together; isShown is false if any
			// ancestor is hidden.
			if (lv_leixing.isShown()) {
				lv_leixing.setVisibility(View.GONE);
				iv_jiantou.setImageResource(R.drawable.youjiantou);
			} else {
				lv_leixing.setVisibility(View.VISIBLE);
				iv_jiantou.setImageResource(R.drawable.xiajiantou);
			}

			break;
		case R.id.title_start_save:
			creatGroup();
			break;

		}
	}

	/**
	 * Checks the name, description, type and avatar in that order, stopping with a toast at the
	 * first empty one. The text fields are sent as separate form parameters, not as one JSON
	 * object.
	 */
	private void creatGroup() {
		String name = et_name.getText().toString().trim();
		String des = et_dis.getText().toString().trim();
		String leixing = tv_leixing.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast("群名不能为空");
			return;
		}
		if (TextUtils.isEmpty(des)) {
			ToastUtils.showToast("亲，请填写群描述");
			return;
		}

		if (TextUtils.isEmpty(leixing)) {
			ToastUtils.showToast("选择一个群类型吧");
			return;
		}

		if ("".equals(avatarbase64)) {
			ToastUtils.showToast("亲，给个群头像吧");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		params.put("groupname", name);// groupname:1111
		params.put("desc", des);// desc:1111
		// The owner is the mobile number held by VmaApp.
		params.put("owner", VmaApp.getInstance().getMobile());
		params.put("grouptype", leixing);// grouptyp:春节洗太妹

		client.post("https://oa.groupapi.example/index.php/api3/huanxin/createGroup", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("创建群", response.toString());
				try {
					JSONObject data = response.getJSONObject("data");
					// The new group's id must be read here before UpLoadPic runs, since the upload
					// sends it.
					groupid = data.getString("groupid");
				} catch (JSONException e) {
					e.printStackTrace();
					// no group was made: there is nothing to give a picture to
					ToastUtils.showToast(response.optString("message"));
					return;
				}
				UpLoadPic();
			}
		});

	}

	/**
	 * Posts avatarbase64 under the id created by createGroup. On success it opens MyGroupActivity
	 * for that group.
	 */
	private void UpLoadPic() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("avatar", avatarbase64);
		params.put("group_id", groupid);
		client.post("https://oa.groupapi.example/index.php/api3/huanxin/uploadgroup", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("上传群头像", response.toString());
				Intent intent = new Intent(CreatActivity.this, MyGroupActivity.class);
				intent.putExtra("groupid", groupid);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, and the RESULT_OK check guards both cases, so a cancelled capture or
		// pick leaves avatarbase64 as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoVedioUtil.TAKE_PHOTO:
				String filepath = PhotoVedioUtil.getInstance().onTakePhotoResult(data);
				avatarbase64 = PhotoVedioUtil.getInstance().bitmapToString(filepath);
				setAvart(filepath);
				break;

			case PhotoVedioUtil.PICK_PHOTO:
				String picturePath = PhotoVedioUtil.getInstance().onPickerPhotoResult(data, CreatActivity.this);
				avatarbase64 = PhotoVedioUtil.getInstance().bitmapToString(picturePath);
				setAvart(picturePath);
				break;

			}
		}

	}

	private void setAvart(String filepath) {
		ImageLoader.getInstance().displayImage("file://" + filepath, ri_avatar,
				ImageLoaderUtil.getInstance().round_options);
	}

	/**
	 * Reads the activity's list directly and uses the position as the item id.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a new TextView, with the x15 dimension in pixels and black text at alpha
			// 0x58, about 35% opacity.
			TextView tv = new TextView(getApplicationContext());
			tv.setPadding(30, 30, 30, 30);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, VmaApp.getInstance().applicationContext.getResources().getDimension(R.dimen.x15));
			tv.setTextColor(Color.argb(0x58, 0, 0, 0));
			tv.setText(list.get(position));
			return tv;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The chosen name fills tv_leixing, which creatGroup checks and sends as the group type.
		String item = (String) adapter.getItem(position);
		tv_leixing.setText(item);
	}
}
