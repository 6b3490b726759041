/*
 * Shows a list of image URLs as pages that advance by themselves. roll() sets an adapter on its
 * first call or refreshes it later, then posts RunnableTask three seconds ahead. The task steps
 * currentItem forward modulo the list size and sends a message whose handler selects that page and
 * calls roll() again, so each tick schedules the next. The page-change listener set by the
 * Activity constructor keeps currentItem, the title and the dots in step with swipes. Each page is
 * a zoomable image: a tap finishes the activity and a long press offers to save the pressed image
 * to the media store.
 */
package com.zallevia.verymaids.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * 自定义ViewPager适配器（一般用于轮播显示图片）
 *
 */
public class CustomViewPager extends ViewPager implements View.OnClickListener,
        PhotoViewAttacher.OnPhotoTapListener {
    /**
     * Page the carousel shows or shows next; written both by swipes in onPageSelected and by
     * RunnableTask, and read by the handler.
     */
    private int currentItem = 0;
    /**
     * Save dialog, created anew on each long press; the save click dismisses the latest one.
     */
    private Dialog mDialog;
    private PhotoView mImage;
    /**
     * Used for the content resolver, the scan broadcast and finish(); the layout constructor sets
     * it only when its context is an Activity.
     */
    private Activity activity;
    /**
     * Indicator views indexed like the pages: dot i gets the focus drawable when page i is
     * selected.
     */
    private List<View> mDotList;
    private MyPagaAdapter myPagaAdapter;
    /**
     * Backs getCount and the modulo in RunnableTask, so it must be set through initImageUrlList
     * before roll().
     */
    private List<String> mImageUrlList;
    private List<String> mTitleList;
    private TextView mTitle;
    /**
     * The one task that roll() and onAttachedToWindow() post.
     */
    private RunnableTask runnableTask;

    /**
     * Built with no looper, so it runs on the thread that creates the view. It receives the empty
     * message from RunnableTask, and calling roll() after the page change posts the next tick,
     * which closes the loop.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // When the page-change listener is set, this fires onPageSelected, which writes the
            // same index back and updates the title and dots.
            CustomViewPager.this.setCurrentItem(currentItem);
            roll();
        }
    };

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflated from a layout, it rolls and closes its screen as the other constructor's does
        runnableTask = new RunnableTask();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    /*
     * 设置图片
     */
    public void initImageUrlList(List<String> imageUrlList) {
        // Kept by reference, so later changes to the list reach the adapter on the next
        // notifyDataSetChanged in roll().
        mImageUrlList = imageUrlList;
    }

    /*
     * 设置标题
     */
    public void initTitle(List<String> titleList, TextView title) {
        // A null or empty list, or a null view, leaves mTitle null, and onPageSelected then skips
        // the title.
        if (titleList == null || titleList.size() <= 0 || title == null) {
            return;
        }
        mTitleList = titleList;
        mTitle = title;
        // Page 0 is shown first, so its title is set at once.
        mTitle.setText(mTitleList.get(0));
    }

    /*
     * CustomViewPager配置
     */
    public CustomViewPager(Activity context, List<View> list) {
        super(context);
        activity = context;
        mDotList = list;
        runnableTask = new RunnableTask();
        this.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) { // 当页面改变时
                // A page without a title, or a pager without titles, leaves the title as it is.
                if (mTitle != null && position < mTitleList.size()) {
                    mTitle.setText(mTitleList.get(position));
                }
                // With three dots and position 1, dot 1 gets dot_focus and dots 0 and 2 get
                // dot_normal.
                for (int i = 0; i < mDotList.size(); i++) {
                    View v = mDotList.get(i);
                    if (i == position) {
                        v.setBackgroundResource(R.drawable.dot_focus);
                    } else {
                        v.setBackgroundResource(R.drawable.dot_normal);
                    }
                }
                // Keeps the auto-advance going on from a page the user swiped to.
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Each call posts one more tick; notifyDataSetChanged picks up a changed URL list on later
     * calls.
     */
    public void roll() {
        if (myPagaAdapter == null) {
            myPagaAdapter = new MyPagaAdapter();
            this.setAdapter(myPagaAdapter);
        } else {
            myPagaAdapter.notifyDataSetChanged();
        }
        // 3000 ms between pages.
        handler.postDelayed(runnableTask, 3000);
    }



    @Override
    protected void onDetachedFromWindow() {
        // the carousel ends with its screen
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // and rolls on when it comes back
        if (myPagaAdapter != null) {
            handler.postDelayed(runnableTask, 3000);
        }
    }

    private class RunnableTask implements Runnable {
        @Override
        public void run() {
            // With 4 URLs and currentItem 3, (3 + 1) % 4 = 0, so the carousel wraps back to the
            // first page.
            currentItem = (currentItem + 1) % mImageUrlList.size();
            // Goes through handleMessage so the page change and the next post happen in one place.
            handler.obtainMessage().sendToTarget();
        }
    }


    /**
     * Builds one zoomable page per URL and handles long presses on those images.
     */
    private class MyPagaAdapter extends PagerAdapter implements OnLongClickListener {

        @Override
        public int getCount() {
            return mImageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated page view is itself the key returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent; container.addView below attaches it.
            View view = View.inflate(getContext(), R.layout.customviewpager_item, null);
            // mImage is overwritten by every page instantiated, including off-screen neighbours;
            // a long press points it at the pressed image, which is the one saved.
            mImage = (PhotoView) view.findViewById(R.id.iv_customviewpageritem_image);
            String iamgeUrl = mImageUrlList.get(position);
            // ImageLoader fetches asynchronously with the hp display options, so the drawable may
            // not be a bitmap yet.
            ImageLoader.getInstance().displayImage(iamgeUrl, mImage, ImageLoaderUtil.getInstance().hp);
            mImage.setTag(iamgeUrl);
            // The attacher adds zooming and routes taps to onPhotoTap and long presses to
            // onLongClick.
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImage);
            mAttacher.setOnPhotoTapListener(CustomViewPager.this);
            mAttacher.setOnLongClickListener(this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean onLongClick(View v) {
            mImage = (PhotoView) v;
            showSaveDialog();
            // Returning true marks the long press as handled.
            return true;
        }
    }

    /**
     * Only the save button gets a listener; other parts of the dialog close it only through the
     * dialog's own handling.
     */
    protected void showSaveDialog() {
        mDialog = new Dialog(getContext(), R.style.transparentDialog);
        View view = View.inflate(getContext(), R.layout.dialog_photo_view_sava, null);
        mDialog.setContentView(view);
        mDialog.show();
        view.findViewById(R.id.tv_dialog_photo_view_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_photo_view_save:
                mDialog.dismiss();
                // Created if missing so the scan broadcast below names an existing directory.
                File appDir = new File(Constant.IMAGE_SAVE_DIR);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // Before the image loads the drawable may be null or of another type: no bitmap.
                Bitmap bmp = mImage.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) mImage.getDrawable()).getBitmap() : null;
                String saved = null;
                if (bmp != null) {
                    try {
                        ContentResolver cr = activity.getContentResolver();
                        // insertImage returns the new image's URI string, or null on failure; the
                        // title is the current time in milliseconds.
                        saved = MediaStore.Images.Media.insertImage(cr, bmp, String.valueOf(System.currentTimeMillis()), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The toast says whether the gallery took the picture.
                ToastUtils.showToast(saved != null ? "保存成功" : "保存失败");
                // Asks the media scanner to scan the save directory.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir.getAbsolutePath())));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoTap(View arg0, float arg1, float arg2) {
        // A single tap anywhere on a photo closes the host screen.
        activity.finish();
    }
}
