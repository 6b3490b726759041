/*
 * Shows the user's own profile page. onCreateView builds a pull-to-refresh list whose adapter
 * reports exactly one row, and that row is the header view from getAllView. getAllView stores the
 * name, avatar, status and counter views in fields and routes its clicks to onClick. On each
 * onStart, and each time the fragment is shown again, requestData hands a listener to CommonUtils
 * and asks for the user info; the success callback passes the bean to bindData, which writes into
 * those stored views. onClick opens a screen for each item, and the match item first asks the
 * server which screen to open.
 */
package com.zallevia.verymaids.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.ActivityJieChu;
import com.zallevia.verymaids.activity.AyiAuthenActivity;
import com.zallevia.verymaids.activity.EvaluationMainActivity;
import com.zallevia.verymaids.activity.InterestActivity;
import com.zallevia.verymaids.activity.IntroduceActivity;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.activity.ServiceCardActivity;
import com.zallevia.verymaids.activity.ServiceGuideActivity;
import com.zallevia.verymaids.activity.SettingActivity;
import com.zallevia.verymaids.activity.UserInfoActivity;
import com.zallevia.verymaids.activity.YaoQingActivity;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.CustomMyItem;
import com.zallevia.verymaids.widget.MyUnauthenPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragmnt extends Fragment implements View.OnClickListener{

	private View mRootView;
	private PullToRefreshListView mPlv;

	/**
	 * These header views are assigned only in getAllView, so bindData and onActivityResult rely on
	 * the list's single row having been built first.
	 */
	private TextView header_authen,header_name,header_text,mtext1,mtext2,mtext3;
	private ImageView header_photo;
	private Dialog mDialog;

	private CustomMyItem mBag,mMster;

	/**
	 * Handed to CommonUtils in requestData; onDestroy hands null back so the info callback is no
	 * longer set from this fragment.
	 */
	private MyOnGetInfoSucessListener mListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_my, container,false);
		initView();
		return mRootView;
	}

	private void initView() {
		initTitle();

		mPlv = (PullToRefreshListView) mRootView.findViewById(R.id.plv_my);
		MyAdapter adapter = new MyAdapter();
		mPlv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_fragment_authen:
			// Three outcomes: an already authenticated user only gets a toast, an authen value of
			// "1" (review in progress) opens the in-progress dialog, and any other value opens the
			// authentication form.
			if(VmaApp.getInstance().getISAuthen()){
				ToastUtils.showToast("已认证不能再次认证");
			}else{
				if (TextUtils.equals(VmaApp.getInstance().getAuthen(),"1")) {
					//正在认证
					showDialog();
				} else {
					//未认证
					Intent intent_authen = new Intent(getActivity(),AyiAuthenActivity.class);
					 startActivity(intent_authen);
				}
			}

			break;
		case R.id.cmi_my_bag:
			Intent intent = new Intent(getActivity(), MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.cmi_my_master:
			Intent  service_intent= new Intent(getActivity(), ServiceCardActivity.class);
			startActivity(service_intent);
			break;
		case R.id.cmi_my_manage:
			Intent  pop_intent= new Intent(getActivity(), EvaluationMainActivity.class);
			startActivity(pop_intent);
			break;
		case R.id.cmi_my_helper:
			Intent intent_service_guide = new Intent(getActivity(), ServiceGuideActivity.class);
			startActivity(intent_service_guide );
			break;
		case R.id.cmi_my_introduce:
			Intent  introduce_intent= new Intent(getActivity(),IntroduceActivity.class);
			startActivity(introduce_intent);
			break;
		case R.id.cmi_my_interest:
			Intent interest_intent = new Intent(getActivity(), InterestActivity.class);
			startActivity(interest_intent);
			break;
		case R.id.cmi_my_pipei:
			selectActivity();
			break;
		case R.id.cmi_my_man:
			Intent intent_userInfo = new Intent(getActivity(), UserInfoActivity.class);
			// Started for a result so onActivityResult can redisplay the avatar when the user
			// comes back.
			startActivityForResult(intent_userInfo, USERINFO);
			break;
		case R.id.cmi_my_setting:
			Intent setting_intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(setting_intent);
			break;
		case R.id.iv_dialog_my_authening_close:
			// mDialog is set only by showDialog, the only place this close button gets its
			// listener.
			mDialog.dismiss();
			break;
		}
	}
	
	private void selectActivity() {
 
		// Asks the server about a key match for this user with type "1": a reply with state "1"
		// opens ActivityJieChu carrying data.mobile, any other state opens YaoQingActivity. A
		// missing field throws JSONException, which is only printed, so then no screen opens.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("userId", VmaApp.getInstance().getRealId());
		client.post("https://api.housekeeping.example/index.php/api3/User/isKeyMatch", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("response", response.toString());
						// a tab left before the answer starts nothing
						if (!isAdded()) {
							return;
						}
						try {
							String state = response.getString("state");
							if ("1".equals(state)) {
								JSONObject json = response.getJSONObject("data");
								String mobile = json.getString("mobile");
								
								Intent intent = new Intent(getActivity(), ActivityJieChu.class);
								intent.putExtra("mobile", mobile);
								startActivity(intent);
							}else {
								getActivity().startActivity(new Intent(getActivity(), YaoQingActivity.class));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
		
}

	private void requestData() {
		// A new listener object is created on each call and given to CommonUtils before
		// requestInfo starts, so it is in place when the answer comes back.
		mListener = new MyOnGetInfoSucessListener();
		CommonUtils.setOnGetInfoSucessListener(mListener);
		CommonUtils.requestInfo();
	}
	private void initTitle() {
		mRootView.findViewById(R.id.title_start_back).setVisibility(View.GONE);
		TextView title = (TextView) mRootView.findViewById(R.id.title_start_text);
		title.setText("我的");

	}

	public View getAllView() {
		// Inflated with the application context and no parent; each call returns a fresh header
		// and repoints every header field at it.
		View view = View.inflate(VmaApp.applicationContext, R.layout.content_my_all, null);
		header_photo = (ImageView) view.findViewById(R.id.iv_my_fragment_photo);
		header_name = (TextView) view.findViewById(R.id.tv_my_fragment_name);
		header_authen = (TextView) view.findViewById(R.id.tv_my_fragment_authen);
		header_text = (TextView) view.findViewById(R.id.tv_my_fragment_text);
		header_authen.setOnClickListener(this);
		header_photo.setOnClickListener(this);
		// Shows the avatar from the current stored URL with round options; later changes are
		// picked up by bindData and onActivityResult.
		ImageLoader.getInstance().displayImage(VmaApp.getInstance().getAvatar(),
				header_photo, ImageLoaderUtil.getInstance().round_options);
		mtext1 = (TextView) view.findViewById(R.id.tv_my_fragment_num1);
		mtext2 = (TextView) view.findViewById(R.id.tv_my_fragment_num2);
		mtext3 = (TextView) view.findViewById(R.id.tv_my_fragment_num3);

		mBag = (CustomMyItem) view.findViewById(R.id.cmi_my_bag);
		mBag.setOnClickListener(this);
		mMster = (CustomMyItem) view.findViewById(R.id.cmi_my_master);
		mMster.setOnClickListener(this);

		view.findViewById(R.id.cmi_my_manage).setOnClickListener(this);
		view.findViewById(R.id.cmi_my_helper).setOnClickListener(this);
		view.findViewById(R.id.cmi_my_introduce).setOnClickListener(this);
		view.findViewById(R.id.cmi_my_interest).setOnClickListener(this);

		view.findViewById(R.id.cmi_my_man).setOnClickListener(this);
		view.findViewById(R.id.cmi_my_setting).setOnClickListener(this);
		view.findViewById(R.id.cmi_my_pipei).setOnClickListener(this);
		return view;



	}

	/**
	 * Serves a single row with no backing item, so getItem returns null and getItemId returns 0.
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
			// Calling getAllView again would repoint the header fields at a new view while the old
			// one may still be on screen, so reusing the row keeps bindData writing into the
			// visible header.
			return convertView != null ? convertView : getAllView();// 复用已绑定数据的视图
		}

	}


	@Override
	public void onStart() {
		super.onStart();
		// Reloads the user info every time the fragment starts, so changes made in other screens
		// appear on return.
		requestData();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUtils.setOnGetInfoSucessListener(null);
	}


	/**
	 * Set false the first time the unauthenticated popup shows, so it appears at most once per
	 * fragment instance even though bindData runs on every reload.
	 */
	boolean showMyUnauthenPop = true;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only becoming visible triggers a reload; hiding does nothing.
		if(!hidden){
			requestData();
		}
	}
	private int USERINFO = 100;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The avatar is redisplayed for any result code, including a cancelled edit.
		if(requestCode == USERINFO){
			ImageLoader.getInstance().displayImage(VmaApp.getInstance().getAvatar(),
					header_photo, ImageLoaderUtil.getInstance().round_options);
		}
	}
	private class MyOnGetInfoSucessListener implements CommonUtils.OnGetInfoSucessListener{
		@Override
		public void onGetInfoSuccess(UserInfoBean bean) {
			bindData(bean);
		}
		@Override
		public void onGetInfoFail() {
			// A failed request only shows the generic no-result toast; the header keeps what it
			// showed before.
			ToastUtils.showToast(getActivity().getResources().getString(R.string.noresult));
		}
	}
	private void bindData(UserInfoBean bean) {
		// AVATARID holds the id last shown; when it differs from the stored avatar id, both image
		// caches are cleared so the avatar URL is fetched again instead of served from cache, and
		// the new id is recorded so later reloads skip this step.
		if(!TextUtils.equals(VmaApp.getInstance().AVATARID, VmaApp.getInstance().getAvatarId())){
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().displayImage(VmaApp.getInstance().getAvatar(),header_photo, ImageLoaderUtil.getInstance().round_options);
			VmaApp.getInstance().AVATARID = VmaApp.getInstance().getAvatarId();
		}
		header_authen.setText(CommonUtils.getAuthenStatus(bean.data.authen));
		header_text.setText(bean.data.getEmpcan());
		//未审核 提示用户填写个人资料
		
		if(TextUtils.equals(bean.data.authen, "0") && getActivity() != null && showMyUnauthenPop){
			showMyUnauthenPop = false;
			MyUnauthenPopupWindow pop = new MyUnauthenPopupWindow(getActivity());
			pop.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
		}
		header_name.setText(bean.data.username);
		mBag.tv_right.setText(bean.data.money + "元");
		mtext1.setText(bean.data.attentions);
		mtext2.setText(bean.data.likecount);
		mtext3.setText(bean.data.friends);
		List<UserInfoBean.EmployerInfo> employers = bean.data.employer;
		// With no employers the method returns here, so the master item keeps its earlier text.
		if(employers == null || employers.size() == 0){
			return;
		}
		StringBuffer employersName = new StringBuffer();
		// Each real name gets three trailing spaces: employers "A" and "B" give "A   B   ".
		for(UserInfoBean.EmployerInfo employerInfo : employers){
			employersName.append(employerInfo.realname + "   ");
		}

		mMster.tv_right.setText(employersName.toString());
	}

	// 正在认证页面

	private void showDialog() {
		// Builds a fresh transparent dialog on each call and keeps it in mDialog so the close
		// button, routed to onClick, can dismiss it.
		View view = View.inflate(getActivity(), R.layout.dialog_authening, null);
		mDialog = new Dialog(getActivity(), R.style.transparentDialog);
		view.findViewById(R.id.iv_dialog_my_authening_close).setOnClickListener(this);
		mDialog.setContentView(view);
		mDialog.show();
	}

}
