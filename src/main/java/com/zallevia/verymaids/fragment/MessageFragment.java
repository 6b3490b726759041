/*
 * Runs the message tab: shows a stored unread count, opens other screens from its rows and icons,
 * and toggles a settings popup with three actions. Views are looked up through the hosting
 * activity, so initView and initData run in onActivityCreated, after onCreateView has returned the
 * layout. Every click, including those on popup entries, goes through the single onClick, which
 * closes the popup via dissMiss before starting another screen. mPopupWindow is the shared state:
 * null means no popup is shown, and both the settings toggle and the touch listener on the root
 * view reset it.
 */
package com.zallevia.verymaids.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.ActivityNewSister;
import com.zallevia.verymaids.activity.ActivitySearchFriends;
import com.zallevia.verymaids.activity.ActivitySearchGroup;
import com.zallevia.verymaids.activity.AddressActivity;
import com.zallevia.verymaids.activity.CreatActivity;
import com.zallevia.verymaids.activity.YouHuoXiaoGeActivity;
import com.zallevia.verymaids.utils.CommonUtils;

/**
 * 消息Fragment
 *
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
	private View messageView;
	private TextView tv_message;
	private SharedPreferences sp;
	private ImageView iv_address;
	private LinearLayout ll_message, ll_mysister, ll_youhuohelper;
	private ImageView iv_setting;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageView = inflater.inflate(R.layout.fragment_message, container,
				false);

		return messageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * Each lookup goes through getActivity(), which finds these views only once this fragment's
	 * layout is attached to the activity's hierarchy.
	 */
	private void initView() {
		ll_youhuohelper = (LinearLayout)getActivity().findViewById(R.id.ll_youhuohelper);
		ll_mysister = (LinearLayout)getActivity().findViewById(R.id.ll_mysister);
		iv_address = (ImageView) getActivity().findViewById(R.id.iv_address);
		iv_setting = (ImageView) getActivity().findViewById(R.id.iv_setting);
		tv_message = (TextView) getActivity().findViewById(R.id.tv_xiaogemessage);
	}

	private void initData() {
		//获取存储的消息
		sp = getActivity().getSharedPreferences("message", getActivity().MODE_PRIVATE);
			
		ll_youhuohelper.setOnClickListener(this);
		ll_mysister.setOnClickListener(this);
		// ll_message is never looked up, so it may be null here
		if (ll_message != null) {
			ll_message.setOnClickListener(this);
		}
		iv_address.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		// Reads the int under key "message" from the "message" preferences, with 0 when none is
		// stored; it is turned into text so setText does not treat the number as a resource id.
		tv_message.setText(sp.getInt("message", 0)+"");
		// Any touch on the fragment's root view closes an open popup, and returning true consumes
		// the touch.
		messageView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Popup entries share this listener, so their ids are handled here beside the fragment's
		// own views.
		switch (v.getId()) {
		case R.id.iv_address:
			Intent intent=new Intent(getActivity(),AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_setting:
			showPopWindow();
			break;
		case R.id.tv_addfriend:
			// 好友添加
			dissMiss();
			CommonUtils.toActivity(getActivity(), ActivitySearchFriends.class);
			break;
		case R.id.tv_mygroups:
			// 我的群组
			dissMiss();
			CommonUtils.toActivity(getActivity(), CreatActivity.class);
			break;
		case R.id.tv_findgroups:
			dissMiss();
			CommonUtils.toActivity(getActivity(), ActivitySearchGroup.class);
			break;
		case R.id.ll_youhuohelper:
			dissMiss();
			// Hides the badge frame and the count text before opening the screen; the stored count
			// in preferences is not changed here.
			FrameLayout fl=(FrameLayout)getActivity().findViewById(R.id.fl_xiaoxi);
			fl.setVisibility(View.INVISIBLE);
			tv_message.setVisibility(View.INVISIBLE);
			CommonUtils.toActivity(getActivity(), YouHuoXiaoGeActivity.class);
			break;
		case R.id.ll_mysister:
			dissMiss();
			CommonUtils.toActivity(getActivity(), ActivityNewSister.class);
			break;
		}
	}

	// 点击设置
	private PopupWindow mPopupWindow;

	/**
	 * Acts as a toggle: a tap while a popup exists closes it, otherwise a new popup is built and
	 * shown.
	 */
	private void showPopWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pop_setting, null);
			mPopupWindow = new PopupWindow(view,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow.setOutsideTouchable(true);

			// Scales from 10% to full size on both axes, pivoting at the view's top-right corner
			// (x 1.0, y 0.0 of its own size), over 300 ms.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f,
					1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(
					android.R.color.transparent));// 必须要设背景，影响返回键和显示动画
			scaleAnimation.setDuration(300);

			view.startAnimation(scaleAnimation);
			scaleAnimation.start();
			int x = (int) VmaApp.applicationContext.getResources()
					.getDimension(R.dimen.x230);
			int y = (int) VmaApp.applicationContext.getResources()
					.getDimension(R.dimen.x120);
			// Placed at the top of the window that holds R.id.mMessage, offset by the x230 and
			// x120 dimensions, which getDimension returns in pixels and the cast truncates.
			mPopupWindow.showAtLocation((View) getActivity().findViewById(
					R.id.mMessage), Gravity.TOP, x, y);

			// 给popwindo里的按钮添加
			TextView tv_addfriend = (TextView) view
					.findViewById(R.id.tv_addfriend);
			TextView tv_mygroups = (TextView) view
					.findViewById(R.id.tv_mygroups);
			TextView tv_findgroups = (TextView) view
					.findViewById(R.id.tv_findgroups);

			// The popup's entries route back to this fragment's onClick, where each closes the
			// popup before launching its screen.
			tv_addfriend.setOnClickListener(this);
			tv_mygroups.setOnClickListener(this);
			tv_findgroups.setOnClickListener(this);
		}
	}

	/**
	 * Clears the field even when no popup exists, so the next settings tap always builds a fresh
	 * one.
	 */
	private void dissMiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		mPopupWindow = null;
	}
}
