/*
 * Comment list row showing a commenter's avatar, name, the empcan text and the comment body. The
 * activity passed in is stored by BaseHolder before initHolderView runs, so inflation uses that
 * activity as its context. Each bindData call overwrites all four views, so a reused row keeps
 * nothing from a previous comment.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.bean.FreeArticalMp3CommentBean;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FreeArticalMp3CommentHolder extends BaseHolder<FreeArticalMp3CommentBean.Comment> {

	private ImageView mAvatar;
	private TextView mName;
	/**
	 * This TextView hides the inherited String mType, so inside this class mType always refers to
	 * the view.
	 */
	private TextView mType;
	private TextView mContent;

	public FreeArticalMp3CommentHolder(Activity activity) {
		super(activity);
	}
	
	@Override
	public View initHolderView() {
		View view = View.inflate(mActivity,R.layout.item_freeartical_map3_comment,null);
		mAvatar = (ImageView) view.findViewById(R.id.iv_freeartical_mp3_avatar);
		mName = (TextView) view.findViewById(R.id.tv_freeartical_mp3_name);
		mType = (TextView) view.findViewById(R.id.tv_freeartical_mp3_type);
		mContent = (TextView) view.findViewById(R.id.tv_freeartical_mp3_content);
		return view;
	}

	@Override
	public void bindData(FreeArticalMp3CommentBean.Comment comment) {
		// round_options supplies the display settings for the avatar image.
		ImageLoader.getInstance().displayImage(comment.avatar, mAvatar, ImageLoaderUtil.getInstance().round_options);
		mName.setText(comment.realname);
		mType.setText(comment.empcan);
		mContent.setText(comment.content);
	}

}
