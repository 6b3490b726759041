/*
 * Builds one shared set of ImageLoader display options the first time getInstance is called. Each
 * option set starts from one base with loading, empty and failure placeholders, memory and disk
 * caching and RGB_565 bitmaps. Each then changes only the scaling, the colour depth or the way the
 * bitmap is drawn.
 */
package com.zallevia.verymaids.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zallevia.verymaids.R;

/** The display options that the screens hand to ImageLoader. */
public class ImageLoaderUtil {

	private static ImageLoaderUtil instance;

	/** Avatars, drawn round. */
	public DisplayImageOptions round_options;
	/** Article and photo grids. */
	public DisplayImageOptions free_gv_options;
	/** Pictures viewed whole, at full size. */
	public DisplayImageOptions hp;
	/** Banners, cached in memory and on disk. */
	public DisplayImageOptions cache_options;
	public DisplayImageOptions default_options;
	/** Contact avatars, faded in. */
	public DisplayImageOptions fadein_options;
	/** The cover of an audio item. */
	public DisplayImageOptions mp3;

	private ImageLoaderUtil() {
		DisplayImageOptions base = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner_load)
				.showImageForEmptyUri(R.drawable.banner_empty).showImageOnFail(R.drawable.banner_fail)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// default_options is the base itself, and mp3 below is the same object as free_gv_options,
		// so each pair always matches.
		default_options = base;
		cache_options = new DisplayImageOptions.Builder().cloneFrom(base).imageScaleType(ImageScaleType.EXACTLY).build();
		free_gv_options = new DisplayImageOptions.Builder().cloneFrom(base)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		mp3 = free_gv_options;
		// No scaling with ARGB_8888 keeps full size and full colour, at twice the memory per pixel
		// of RGB_565.
		hp = new DisplayImageOptions.Builder().cloneFrom(base).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		round_options = new DisplayImageOptions.Builder().cloneFrom(base).displayer(new RoundedBitmapDisplayer(360))
				.build();
		fadein_options = new DisplayImageOptions.Builder().cloneFrom(base).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	/**
	 * Synchronized so that two threads calling at once build only one instance.
	 */
	public static synchronized ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}
}
