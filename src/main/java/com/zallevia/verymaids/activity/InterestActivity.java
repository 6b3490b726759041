/*
 * Shows a grid of interests for the current user, loads which ones are already followed, and lets
 * the user toggle them before saving. The activity runs in one of two modes chosen from the
 * launching intent, and that mode decides the item layout, the pre-selection rules and what
 * happens after saving. initData fills mList from the userInterest request and seeds interestIds,
 * the shared selection that both GridAdapter and onItemClick read. isFinish sends the selected ids
 * to addInterest and then either opens MainActivity or simply closes this screen.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.StartBean;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class InterestActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView mTitle;
	private GridView mGv;
	private View mBtn;
	/**
	 * Every item returned by the server, in server order; GridAdapter reads it directly for its
	 * count and rows.
	 */
	private ArrayList<StartBean.StartContentBean> mList = new ArrayList<StartBean.StartContentBean>();
	private GridAdapter adapter;
	/**
	 * The current selection, holding the same object instances stored in mList so that contains()
	 * and remove() find them; isFinish sends the ids of these entries.
	 */
	private ArrayList<StartBean.StartContentBean> interestIds = new ArrayList<StartBean.StartContentBean>();
	private String userId;
	private View mTv;
	
	/** 0:完成后跳转到首页 ; 1:我关注的圈子页面，完成后关闭*/
	private int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the app singleton; goMain later calls closeAllStart on the
		// same singleton after launching MainActivity.
		VmaApp.getInstance().addStartedActivity(this);
		setContentView(R.layout.activity_interest);
		// initView must run first because initData uses mTitle, mTv, mBtn and adapter, which are
		// all assigned there.
		initView();
		initData();
	}

	private void initData() {
		String data = getIntent().getStringExtra("data");
		userId = VmaApp.getInstance().getRealId();
		// With no "data" extra the screen switches to mode 1: the finish button and its text are
		// hidden, and the title-bar save button takes over the same isFinish action.
		if (TextUtils.isEmpty(data)) {
			flag = 1;
			mTv.setVisibility(View.GONE);
			mBtn.setVisibility(View.GONE);
			mTitle.setText("我关注的圈子");
			TextView save = (TextView) findViewById(R.id.title_start_save);
			save.setVisibility(View.VISIBLE);
			save.setOnClickListener(this);
			save.setText("保存");
		}
		
		/** 网络请求,返回错误信息 */
		if (!CommonUtils.isNetWorkConnected()) {
			// Without a connection only a toast is shown, so the grid stays empty and nothing is
			// pre-selected.
			ToastUtils.showToast(CommonUtils.getString(R.string.network_isnot_available));
		} else {
			VmaApp.getInstance().showProgress(this, "请稍候...");
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			// The response arrives later; until then the adapter reports zero items.
			ApiHttpClient.post("https://api.backend.example/index.php/api3/Login/userInterest", params,new AsyncHttpResponseHandlerDefault2() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					String response = new String(responseBody);
					System.out.println("USER_INTEREST:" + response);
					// The body is parsed once as BaseBean only to check state, and parsed again as
					// StartBean only on success.
					BaseBean baseBean = JsonUtil.parseJsonToBean(response,BaseBean.class);
					/** 关注兴趣列表 */
					if (TextUtils.equals(baseBean.state,ApiHttpClient.NETWORK_SUCCESS)) {
						StartBean bean = JsonUtil.parseJsonToBean(response,StartBean.class);
						mList.addAll(bean.data);
						// Status "1" or "2" is always pre-selected; otherwise an item is
						// pre-selected only in mode 0 and only when its content is non-empty. For
						// example, an item with status "0" and content "x" is pre-selected in mode
						// 0 but not in mode 1.
						for(StartBean.StartContentBean content:bean.data){
							if(TextUtils.equals(content.status, "1")||TextUtils.equals(content.status, "2")){
								interestIds.add(content);
							}else if(!TextUtils.isEmpty(content.content)&&flag==0){
								interestIds.add(content);
							}
						}
						// Redraws the rows so the new items and the check marks from the seeded
						// selection appear.
						adapter.notifyDataSetChanged();

					} else {
						ToastUtils.showToast(baseBean.message);
					}
				}
			});
		}
	}

	private void initView() {
		initTitle();
		mBtn = findViewById(R.id.btn_interest_finish);
		mBtn.setOnClickListener(this);
		mTv = findViewById(R.id.tv_interest);
		mGv = (GridView) findViewById(R.id.gv_interest);
		adapter = new GridAdapter();
		mGv.setAdapter(adapter);
		mGv.setOnItemClickListener(this);
	}

	/**
	 *	完成关注数据并跳转到主页
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_interest_finish:
			isFinish();
			break;
		case R.id.title_start_save:
			isFinish();
			break;
		}
		}

	/**
	 * Joins the selected ids in selection order with commas, so ids 3, 7 and 12 give "3,7,12". An
	 * empty selection sends an empty string.
	 */
	private void isFinish(){
		String interestIds_str ="";
		for(int i=0;i<interestIds.size();i++){
			StartBean.StartContentBean bean = interestIds.get(i);
			if(i==0){
				interestIds_str=bean.id;
			}else{
				interestIds_str=interestIds_str+","+bean.id;
			}
		}
		/** 完成关注，发送请求，请求参数为interestIds，返回成功/失败消息*/
		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("interestId", interestIds_str);
		ApiHttpClient
				.post("https://api.backend.example/index.php/api3/Login/addInterest", params,
						new AsyncHttpResponseHandlerDefault2() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								String response = new String(responseBody);
								BaseBean baseBean = JsonUtil.parseJsonToBean(
										response, BaseBean.class);
								/** 获取成功 */
								if (TextUtils.equals(baseBean.state,
										ApiHttpClient.NETWORK_SUCCESS)) {
									// Mode 0 continues into the main screen, while mode 1 only
									// closes this activity. On failure the server message is shown
									// and the screen stays open.
									if(flag==0){
									goMain();
									}else{
										finish();
									}
								} else {
									ToastUtils.showToast(baseBean.message);
								}
							}
						});
	}
	/**
	 * 跳转到主页
	 */
	private void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Runs after startActivity so that MainActivity is already launched when the registered
		// screens are closed.
		VmaApp.getInstance().closeAllStart();
	}

	/**
	 * gridview的条目点击事件，同步到本地集合变量interestIds,点击item背景颜色加深/恢复
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the tapped item in interestIds. Items with status "1" can be added but never
		// removed, so a pre-selected status "1" item stays selected; status "2" items can be
		// deselected.
		StartBean.StartContentBean bean = (StartBean.StartContentBean) adapter.getItem(position);
		if (interestIds.contains(bean)) {
			if(!TextUtils.equals(bean.status, "1")){
				interestIds.remove(bean);
			}else{
				ToastUtils.showToast("不能去除");
			}
		}else{
			interestIds.add(bean);
		}
		// Rebuilds every row so the check mark or the follow label reflects the change.
		adapter.notifyDataSetChanged();
	}

	private void initTitle() {
		mTitle = (TextView) findViewById(R.id.title_start_text);
		mTitle.setText(getString(R.string.title_interest));
	}

	/**
	 * 关注兴趣列表的adapter
	 *
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {

			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Mode 0 uses the picture-card layout with a check mark. Mode 1 uses the list-style
			// layout with a follow label, which shows a tag for status "1" items.
			if (flag == 0) {
				view = View.inflate(InterestActivity.this,
						R.layout.item_gridview_interest, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_interest);
				ImageView ivChecked = (ImageView) view
						.findViewById(R.id.iv_interest_checked);
				TextView title = (TextView) view
						.findViewById(R.id.tv_interest_title);
				TextView content = (TextView) view
						.findViewById(R.id.tv_interest_content);
				final StartBean.StartContentBean bean = mList.get(position);
				ImageLoader.getInstance().displayImage(bean.photo, iv);
				title.setText(bean.title);
				// The description view is made visible only when there is text to show.
				if (!TextUtils.isEmpty(bean.content)) {
					content.setVisibility(View.VISIBLE);
					content.setText(bean.content);
				}
				// Selection is shown by toggling the check mark's visibility rather than by
				// changing the background.
				if (interestIds.contains(bean)) {
					ivChecked.setVisibility(View.VISIBLE);
				} else {
					ivChecked.setVisibility(View.INVISIBLE);
				}
			}else{
				view = View.inflate(InterestActivity.this,
						R.layout.item_gridview_interest_my, null);
				final View ll = view.findViewById(R.id.ll_item_my);
				TextView name = (TextView) view.findViewById(R.id.tv_item_my_gv_name);
				TextView tag = (TextView) view.findViewById(R.id.tv_item_my_gv_tag);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_item_my_icon);
				final TextView follow = (TextView) view.findViewById(R.id.tv_item_my_follow);
				final StartBean.StartContentBean bean = mList.get(position);
				ImageLoader.getInstance().displayImage(bean.photo, iv);
				name.setText(bean.title);
				tag.setVisibility(TextUtils.equals(bean.status, "1") ? View.VISIBLE: View.GONE);
				if (interestIds.contains(bean)) {
					follow.setText("已关注");
					follow.setTextColor(Color.WHITE);
					// Selected rows get the filled background and white "followed" text;
					// unselected rows get the outline background and the top-bar colour.
					ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_interest));
				}else{
					follow.setText("关注");
					follow.setTextColor(getResources().getColor(R.color.top_bar_normal_bg));
					ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_uninterest));
				}
			}
			return view;
		}
	}

	
}
