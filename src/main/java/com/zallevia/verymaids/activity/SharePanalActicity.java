/*
 * Lets the user write a text post, attach up to three photos or up to three videos (never a mix),
 * and post it to the share endpoint. Tapping the first thumbnail opens a bottom media dialog whose
 * options start the gallery, the camera or MyVideoActivity. onActivityResult then shows each
 * result in the next free thumbnail through putMediaToWindow and records its path in picPaths or
 * vedioPaths. The share button checks the text and opens a confirm dialog. Its confirm option runs
 * uploadImage, which puts the stored media into a JSON array and closes the screen once the server
 * replies.
 */
package com.zallevia.verymaids.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.PhotoVedioUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class SharePanalActicity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mItem;
	private ImageView mContent1;
	private ImageView mContent2;
	private ImageView mContent3;
	/**
	 * mDialog holds the media picker dialog and mShareDialog the confirm dialog; each is created
	 * fresh in showButtomDialog or showShareDialog, so the onClick cases that dismiss them only
	 * fire while the matching dialog exists.
	 */
	private Dialog mDialog;
	private EditText mText;
	private String mContent;
	/**
	 * Paths of chosen photos; uploadImage sends these whenever the list is not empty, and a
	 * non-empty list blocks adding video.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	private Dialog mShareDialog;
	/**
	 * Paths of recorded videos; a non-empty list blocks adding photos, and these are only uploaded
	 * when picPaths is empty.
	 */
	private ArrayList<String> vedioPaths = new ArrayList<String>();
	private ImageView mContent_vedio1;
	private ImageView mContent_vedio2;
	private ImageView mContent_vedio3;
	/**
	 * Number of thumbnails filled so far, raised by imageViewVisiable; 0 and 1 select mContent2
	 * and mContent3, 2 selects mContent1, so it stops at 3.
	 */
	private int mShareViewCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_sharepanal);
		initView();
	}

	private void initView() {
		initTitle();
		mItem = (LinearLayout) findViewById(R.id.ll_share_panal_item);
		mText = (EditText) findViewById(R.id.et_share_text);
		findViewById(R.id.ll_share_share).setOnClickListener(this);

		initItem();
	}

	private void initItem() {
		// Inflating with mItem as root attaches the media row to it and returns mItem, so the
		// lookups below search inside it.
		View view = View.inflate(this, R.layout.content_photo_video, mItem);
		mContent1 = (ImageView) view.findViewById(R.id.iv_share_photo_content1);
		mContent2 = (ImageView) view.findViewById(R.id.iv_share_photo_content2);
		mContent3 = (ImageView) view.findViewById(R.id.iv_share_photo_content3);
		mContent_vedio1 = (ImageView) view.findViewById(R.id.iv_share_photo_content1_vedio);
		mContent_vedio2 = (ImageView) view.findViewById(R.id.iv_share_photo_content2_vedio);
		mContent_vedio3 = (ImageView) view.findViewById(R.id.iv_share_photo_content3_vedio);

		// Only mContent1 gets a listener: it acts as the add button that opens the media dialog
		// until putMediaToWindow fills it as the third slot.
		mContent1.setOnClickListener(this);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title_start_text);
		title.setText("分享");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_close:
			mDialog.dismiss();
			break;
		case R.id.ll_share_photo_picker:
			// onTakePhoto is true when a video is already stored, so picking a photo is refused
			// while videos are present.
			if (onTakePhoto()) {
				ToastUtils.showToast("亲，不能同时分享照片和视频哦~");
			} else {
				PhotoVedioUtil.getInstance().startPickPhoto(this);
				mDialog.dismiss();
			}
			break;
		case R.id.ll_share_take_video:
			// onTakeVideo is true when a photo is already stored; otherwise MyVideoActivity is
			// started with request code 200, which onActivityResult treats as a video.
			if (onTakeVideo()) {
				ToastUtils.showToast("亲，不能同时分享照片和视频哦~");
			} else {
				Intent intent_vadio = new Intent();
				intent_vadio.setClass(this, MyVideoActivity.class);
				startActivityForResult(intent_vadio, 200);
				mDialog.dismiss();
			}
			break;
		case R.id.ll_share_take_photo:
			if (onTakePhoto()) {
				ToastUtils.showToast("亲，不能同时分享照片和视频哦~");
			} else {
				PhotoVedioUtil.getInstance().startTakePhoto(this);
				mDialog.dismiss();
			}
			break;
		case R.id.iv_share_photo_content1:
			showButtomDialog();
			break;
		case R.id.ll_share_share:
			// The trimmed text is kept in mContent because uploadImage sends it later, after the
			// confirm dialog; text of only whitespace counts as empty.
			mContent = mText.getText().toString().trim();
			if (TextUtils.isEmpty(mContent)) {
				ToastUtils.showToast("亲，说点什么吧");
			} else {
				showShareDialog();
			}
			break;
		case R.id.ll_share_master:
			mShareDialog.dismiss();
			// The confirm dialog is closed before uploadImage opens its progress display.
			uploadImage();
			break;
		case R.id.iv_share_master_close:
			mShareDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void showShareDialog() {
		mShareDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_share_doshare, null);
		mShareDialog.setContentView(view);

		view.findViewById(R.id.ll_share_master).setOnClickListener(this);
		view.findViewById(R.id.iv_share_master_close).setOnClickListener(this);

		CommonUtils.initButtomDialog(mShareDialog);
		mShareDialog.show();
	}

	/**
	 * Returns true once any photo path is stored; its caller uses it to refuse video.
	 */
	private boolean onTakeVideo() {
		return picPaths.size() != 0;
	}

	/**
	 * Returns true once any video path is stored; its callers use it to refuse photos.
	 */
	private boolean onTakePhoto() {
		return vedioPaths.size() != 0;
	}

	private void showButtomDialog() {
		mDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_share_media, null);
		mDialog.setContentView(view);

		CommonUtils.initButtomDialog(mDialog);

		view.findViewById(R.id.ll_share_take_photo).setOnClickListener(this);
		view.findViewById(R.id.ll_share_take_video).setOnClickListener(this);
		view.findViewById(R.id.ll_share_photo_picker).setOnClickListener(this);
		view.findViewById(R.id.iv_share_close).setOnClickListener(this);

		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results leave the thumbnails and both path lists unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoVedioUtil.PICK_PHOTO:// 从图库选择图片
				String picturePath = PhotoVedioUtil.getInstance().onPickerPhotoResult(intent, this);
				putMediaToWindow(picturePath, PhotoVedioUtil.PICK_PHOTO);
				picPaths.add(picturePath);
				break;
			case 200:// 拍摄视频
				String filepath_vedio = PhotoVedioUtil.getInstance().onTakePhotoResult(intent);
				// An empty path from the capture helper is dropped, so nothing is shown or stored
				// for it.
				if (!TextUtils.isEmpty(filepath_vedio)) {
					putMediaToWindow(filepath_vedio, 200);
					vedioPaths.add(filepath_vedio);
				}
				break;
			case PhotoVedioUtil.TAKE_PHOTO:// 拍摄照片
				String filepath = PhotoVedioUtil.getInstance().onTakePhotoResult(intent);
				if (!TextUtils.isEmpty(filepath)) {
					putMediaToWindow(filepath, PhotoVedioUtil.TAKE_PHOTO);
					picPaths.add(filepath);
				}
				break;
			default:
				break;
			}
		}
	}

	private void putMediaToWindow(String picFile, int type) {
		switch (mShareViewCount) {
		case 0:
			ImageLoader.getInstance().displayImage("file://" + picFile, mContent2, ImageLoaderUtil.getInstance().free_gv_options);
			imageViewVisiable(mContent2);
			showVedioFlag(type, mContent_vedio2);
			break;
		case 1:
			ImageLoader.getInstance().displayImage("file://" + picFile, mContent3, ImageLoaderUtil.getInstance().free_gv_options);
			imageViewVisiable(mContent3);
			showVedioFlag(type, mContent_vedio3);
			break;
		case 2:
			ImageLoader.getInstance().displayImage("file://" + picFile, mContent1, ImageLoaderUtil.getInstance().free_gv_options);
			imageViewVisiable(mContent1);
			mContent1.setClickable(false);
			showVedioFlag(type, mContent_vedio1);
			break;
		default:
			break;
		}
	}

	/**
	 * The play marker over a slot is only shown for request code 200, the video result; for photos
	 * it stays as laid out.
	 */
	private void showVedioFlag(int type, ImageView vedio_flag) {
		if (type == 200) {
			vedio_flag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Showing a slot and counting it happen together, so the next putMediaToWindow call moves on
	 * to the following slot.
	 */
	private void imageViewVisiable(ImageView iv) {
		iv.setVisibility(View.VISIBLE);
		mShareViewCount++;
	}

	private void uploadImage() {
		String type = "";
		com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
		// Photos take priority: videos are only encoded when no photo path is stored, and with
		// neither the array stays empty and imginfo is sent as an empty string.
		if (picPaths.size() != 0) {
			for (String path : picPaths) {
				jsonArray.add(PhotoVedioUtil.getInstance().bitmapToString(path));
			}
			type = "jpg";
		} else {
			if (vedioPaths.size() != 0) {
				for (String path : vedioPaths) {
					jsonArray.add(PhotoVedioUtil.getInstance().encodeBase64File(path));
				}
				type = "mp4";
			}
		}
		
		
		VmaApp.getInstance().showProgress(this, "正在上传...");

		RequestParams params = new RequestParams();
		// The whole media array goes as one JSON string in dir, and imginfo tells the server
		// whether it holds jpg or mp4 entries.
		params.put("dir", jsonArray.toJSONString());
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("imginfo", type);
		params.put("content", mContent);
		params.put("babyid", VmaApp.getInstance().getChildId());
		params.put("type", "emp");

		String url = "https://oa.homeservice.example/index.php/api3/serviceguide/share";
		// On success this handler dismisses the progress opened above itself, shows the server
		// message from BaseBean as a toast, and finishes the screen whatever state the reply
		// reports.
		ApiHttpClient.post(url, params, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				VmaApp.getInstance().dismissProgress();
				String response = new String(responseBody);
				System.out.println("SHARE_PHOTO_VADIO:" + response);
				BaseBean baseBean = JsonUtil.parseJsonToBean(response, BaseBean.class);
				ToastUtils.showToast(baseBean.message);
				finish();
			}
		});
	}
}
