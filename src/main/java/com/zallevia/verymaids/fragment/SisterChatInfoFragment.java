/*
 * Shows the profile of one chat contact, identified by the phone number passed in the "data"
 * argument, and lets the user open a chat with them. onCreateView builds the views, reads the
 * argument, then posts a request with the user's own mobile and the contact's number. The reply is
 * bound into views held in fields. getAllView assigns those fields when the one-row list builds
 * its row, so bindData depends on that row existing. The send button replaces the fragment in
 * fl_empty with an EaseChatFragment.
 */
package com.zallevia.verymaids.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.SisterInfoBean;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.CustomMyItem2;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class SisterChatInfoFragment extends Fragment implements View.OnClickListener{

	private PullToRefreshListView mPlv;
	private View mRootView;
	private ImageView mAvart;
	private TextView mName;
	private TextView mType;
	private TextView mAuthe;
	private TextView mFriend_count;
	private TextView mDes;
	private CustomMyItem2 mCmi_sister_num;
	private CustomMyItem2 mCmi_phone;
	private CustomMyItem2 mCmi_hometown;
	private CustomMyItem2 mCmi_birthday;
	private LinearLayout mAvarts;
	private Button mSend;
	private String mFriendPhone;
	private String mRealName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_my, null);
		initView();
		// initData must run before requestData, since the request sends mFriendPhone.
		initData();
		requestData();
		return mRootView;
	}
	
	private void initData() {
		Bundle arguments = getArguments();
		// Arguments must be set before the fragment is created; the contact's phone number is read
		// from the "data" key.
		mFriendPhone = arguments.getString("data");
	}

	private void requestData() {
		VmaApp.getInstance().showProgress(getActivity(), R.string.do_loading);
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		params.put("username", VmaApp.getInstance().getMobile());
		params.put("fusername", mFriendPhone);
		ApiHttpClient.post("https://api.vendor.example/index.php/api3/huanxin/getFriendinfo", params, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				String response = new String(arg2);
				System.out.println("CHAT_SISTER_INFO:"+response);
				SisterInfoBean bean = JsonUtil.parseJsonToBean(response, SisterInfoBean.class);
				// Only the success state binds data; any other state shows the server's message
				// and leaves the views as inflated.
				if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
					bindData(bean.data);
				} else {
					ToastUtils.showToast(bean.message);
					return;
				}
			}
		});
	}

	/**
	 * Removes every "好友," and then any leading commas, one recursive call per comma. Example:
	 * ",,好友,X" first loses the marker to give ",,X", then two passes drop the commas to give "X".
	 */
	private String onEmpcan(String empcan) {
		String result;
		if(empcan.contains("好友,")){
			empcan = empcan.replace("好友,", "");
			result = onEmpcan(empcan);
		}else if(empcan.startsWith(",")){
			empcan=empcan.substring(1);
			result = onEmpcan(empcan);
		}else{
			result = empcan;
		}
		
		return result;
	}
	
	protected void bindData(SisterInfoBean.SisterInfo data) {
		ImageLoader.getInstance().displayImage(data.avatar, mAvart, ImageLoaderUtil.getInstance().round_options);
		// The real name is kept for the chat screen opened from the send button.
		mRealName = data.realname;
		mName.setText(mRealName);
		String empcan = onEmpcan(data.empcan);
		mType.setText(empcan);
		mAuthe.setText(data.authen);
		//好友头像
		if(data.commentfriends!=null&&data.commentfriends.size()>0){
			mFriend_count.setVisibility(View.VISIBLE);
			mFriend_count.setText(data.commentcount+"个共同好姐妹");
			mAvarts.setVisibility(View.VISIBLE);
			// With mAvarts as root, the layout is attached to it and mAvarts itself is returned,
			// so the lookups below search inside it.
			View inflate = View.inflate(getActivity(), R.layout.content_sister_info_comment_friends, mAvarts);
			ImageView iv1 = (ImageView) inflate.findViewById(R.id.iv_sister_info_comment1);
			ImageView iv2 = (ImageView) inflate.findViewById(R.id.iv_sister_info_comment2);
			ImageView iv3 = (ImageView) inflate.findViewById(R.id.iv_sister_info_comment3);
			TextView mTv_comment1 = (TextView) inflate.findViewById(R.id.tv_sister_info_comment1);
			TextView mTv_comment2 = (TextView) inflate.findViewById(R.id.tv_sister_info_comment2);
			TextView mTv_comment3 = (TextView) inflate.findViewById(R.id.tv_sister_info_comment3);
			
			// Only the first three friends fill the three fixed slots; any further ones hit the
			// default branch and are not shown.
			for (int i = 0; i < data.commentfriends.size(); i++) {
				SisterInfoBean.CommentFriends commentFriends = data.commentfriends.get(i);
				switch (i) {
				case 0:
					inflateChildContent(iv1, mTv_comment1, commentFriends);
					break;
				case 1:
					inflateChildContent(iv2, mTv_comment2, commentFriends);
					break;
				case 2:
					inflateChildContent(iv3, mTv_comment3, commentFriends);
					break;
				default:
					break;
				}
				
			}
		}
		// An empty introduction leaves whatever text the layout already holds.
		if(!TextUtils.isEmpty(data.introduce)){
			mDes.setText(data.introduce);
		}
		mCmi_sister_num.tv_right.setText(data.sister_name);
		mCmi_phone.tv_right.setText(data.mobile);
		mCmi_hometown.tv_right.setText(data.origin);
		mCmi_birthday.tv_right.setText(data.birthday);
	}

	/**
	 * Reveals one friend slot and fills in its round avatar and nickname.
	 */
	private void inflateChildContent(ImageView iv1, TextView mTv_comment1, SisterInfoBean.CommentFriends commentFriends) {
		iv1.setVisibility(View.VISIBLE);
		mTv_comment1.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(commentFriends.avatar, iv1, ImageLoaderUtil.getInstance().round_options);
		mTv_comment1.setText(commentFriends.nickname);
	}

	private void initView() {
		//title
		initTitle();
		
		mPlv = (PullToRefreshListView) mRootView.findViewById(R.id.plv_my);
		MyAdapter adapter = new MyAdapter();
		mPlv.setAdapter(adapter);
	}
	
	private void initTitle() {
		TextView back = (TextView) mRootView.findViewById(R.id.title_start_text);
		back.setText("姐妹信息");
	}

	/**
	 * Holds exactly one row, which is the profile view built by getAllView.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView != null ? convertView : getAllView();// 复用已绑定数据的视图
		}
	}
	/**
	 * Inflates the profile layout with the application context and stores each child view in a
	 * field for bindData; the send button's clicks come to this fragment's onClick.
	 */
	public View getAllView(){
		View headView = View.inflate(VmaApp.applicationContext, R.layout.content_sister_info, null);
		mAvart = (ImageView) headView.findViewById(R.id.iv_sister_info_avart);
		mName = (TextView) headView.findViewById(R.id.tv_sister_info_name);
		mType = (TextView) headView.findViewById(R.id.tv_sister_info_type);
		mAuthe = (TextView) headView.findViewById(R.id.tv_sister_info_authen);
		mFriend_count = (TextView) headView.findViewById(R.id.tv_sister_info_friend_count);
		mDes = (TextView) headView.findViewById(R.id.tv_sister_info_des);
		mCmi_sister_num = (CustomMyItem2) headView.findViewById(R.id.cmi_sister_info_sister_num);
		mCmi_phone = (CustomMyItem2) headView.findViewById(R.id.cmi_sister_info_phone_num);
		mCmi_hometown = (CustomMyItem2) headView.findViewById(R.id.cmi_sister_info_hometown);
		mCmi_birthday = (CustomMyItem2) headView.findViewById(R.id.cmi_sister_info_birthday);
		mAvarts = (LinearLayout) headView.findViewById(R.id.ll_sister_info_sister_avarts);
		mSend = (Button) headView.findViewById(R.id.btn_sister_info_send_message);
		mSend.setOnClickListener(this);
		
		return headView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sister_info_send_message:
			// The chat fragment gets the contact's phone as userId and the saved real name, and
			// replaces whatever fragment fl_empty holds.
			EaseChatFragment easeChatFragment = new EaseChatFragment();
			Bundle extras = new Bundle();
			extras.putInt("chatType", 1);
			extras.putString("userId", mFriendPhone);
			extras.putString(Constant.CHAR_REALNAME, mRealName);
			easeChatFragment.setArguments(extras);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_empty, easeChatFragment).commit();
			
			break;

		default:
			break;
		}
	}
}
