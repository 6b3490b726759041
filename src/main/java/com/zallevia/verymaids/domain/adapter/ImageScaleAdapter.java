/*
 * Pages through full-screen, zoomable images given as a list of addresses. A tap closes the
 * activity, and a long press offers to save the image to the gallery. instantiateItem builds,
 * loads and tags a PhotoView for each page. A long press records that view and shows a dialog; its
 * save button reaches onClick, which inserts the view's bitmap into MediaStore. When registered as
 * the pager's page-change listener, it also moves the focus dot in the dot row created by
 * addDotsView.
 */
package com.zallevia.verymaids.domain.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageScaleAdapter extends BaseVPAdapter<String> implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * The activity that is finished on a tap and that hosts the save dialog.
	 */
	private Activity activity;
	/**
	 * The most recently created page, until a page is long-pressed: then that page, which a save
	 * stores.
	 */
	private PhotoView mImageView;
	/**
	 * The dot row passed to addDotsView; it stays null until that call.
	 */
	private LinearLayout ll;

	public ImageScaleAdapter(List<String> list, Activity activity) {
		super(list, false);
		this.activity = activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mImageView = new PhotoView(VmaApp.applicationContext);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		String path = list.get(position);
		ImageLoader.getInstance().displayImage(path, mImageView,
				ImageLoaderUtil.getInstance().hp);
		// The tag lets the long-press listener get back this page's own path, because mImageView
		// is overwritten by each page created later.
		mImageView.setTag(path);
		container.addView(mImageView);

		// Each page gets its own attacher, which handles zooming and delivers taps and long
		// presses.
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap anywhere on the photo closes the viewer.
				activity.finish();
			}
		});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showSaveDialog();
				// The tag holds the path set in instantiateItem, so the long-pressed image is the
				// one recorded, and the one saved.
				url_str = (String) v.getTag();
				// Points the save at the pressed view. Without this, a save would use the last
				// page instantiated, which may be a neighbour the pager has preloaded.
				mImageView = (PhotoView) v;
				return true;
			}
		});
		return mImageView;
	}

	protected void showSaveDialog() {
		// A new dialog is built on each long press; mDialog keeps only the latest one, which
		// onClick dismisses.
		mDialog = new Dialog(activity, R.style.transparentDialog);
		View view = View.inflate(activity, R.layout.dialog_photo_view_sava,
				null);
		mDialog.setContentView(view);
		mDialog.show();
		view.findViewById(R.id.tv_dialog_photo_view_save)
				.setOnClickListener(this);

	}

	private Dialog mDialog;
	private String url_str;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_photo_view_save:
			mDialog.dismiss();
			// Makes sure the save directory exists; that same path is handed to the media scanner
			// after the save.
			File file = new File(Constant.IMAGE_SAVE_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Saves what the long-pressed page shows; an image not loaded yet has no bitmap.
			Bitmap bmp = mImageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) mImageView.getDrawable()).getBitmap() : null;
			String saved = null;
			// A missing bitmap skips the insert and leaves saved as null, so the toast reports
			// failure.
			if(bmp!=null){
				try {
	                ContentResolver cr = activity.getContentResolver();
	                // insertImage returns the new image's content URI as a string, or null if it
	                // fails; using the current time in milliseconds as the title gives separate
	                // saves different titles.
	                saved = MediaStore.Images.Media.insertImage(cr, bmp, String.valueOf(System.currentTimeMillis()), "");
	            } catch (Exception e) {
	                e.printStackTrace();
	            }  
			}
			// The toast says whether the gallery took the picture.
			ToastUtils.showToast(saved != null ? "保存成功" : "保存失败");
			
			// Asks the media scanner to scan the save directory, whether or not the insert
			// succeeded.
			activity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file.getAbsolutePath())));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Without a dot row, page changes are ignored.
		if (ll != null) {
			// Expects one dot per image, as initDots creates them; the selected page's dot gets
			// dot_focus and all the others get dot_focused.
			for (int i = 0; i < list.size(); i++) {
				View view = ll.getChildAt(i);
				if (i == position) {
					view.setBackgroundResource(R.drawable.dot_focus);
				} else {
					view.setBackgroundResource(R.drawable.dot_focused);
				}
			}

		} else {
			return;
		}
	}

	/**
	 * Keeps the row so onPageSelected can update it, then fills it with dots.
	 */
	public void addDotsView(LinearLayout ll) {
		this.ll = ll;
		initDots();
	}

	private void initDots() {
		// One dot per image, with the first focused to match the first page shown.
		for (int i = 0; i < list.size(); i++) {
			View view = new View(activity);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus);
			} else {
				view.setBackgroundResource(R.drawable.dot_focused);
			}
			// LayoutParams takes raw pixels, so each dot is 6 by 6 pixels with a 6-pixel gap after
			// it, whatever the screen density.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(6,
					6);
			params.setMargins(0, 0, 6, 0);
			ll.addView(view, params);
		}
	}
}
