/*
 * Shows an auto-advancing image banner above a pull-to-refresh grid of articles, and fills each
 * from its own POST request. onCreateView inflates the layout and wires the views through
 * initView, then onActivityCreated starts both requests via initData. The grid adapter outlives
 * view re-creation, so rows already loaded are kept. The shared handler drives the banner by
 * re-posting message 0 every 2000 ms; onResume starts that chain, and onPause or hiding the
 * fragment clears it. Pull-to-refresh empties the grid and fetches its rows again.
 */
package com.zallevia.verymaids.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.ContentArrayBean;
import com.zallevia.verymaids.bean.ViewPagerBean;
import com.zallevia.verymaids.domain.adapter.BaseVPAdapter;
import com.zallevia.verymaids.domain.adapter.FreeArticalAdapter;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 自由学堂Fragment
 *
 */
public class FreeArticalFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Swipe-refresh container; its spinner is stopped by every grid response, on pause and on
	 * hide.
	 */
	private SwipeRefreshLayout mSrl;
	private GridView mGv;
	private View mRootView;
	/**
	 * Created once per fragment instance and reused when the view is rebuilt, which is what lets
	 * initData skip the grid request.
	 */
	private FreeArticalAdapter mGVAdapter;

	/**
	 * Replaced by a new adapter on each successful banner response.
	 */
	private MyViewPagerAdapter mVPAdapter;
	private ViewPager mVp;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mVp.setCurrentItem(mVp.getCurrentItem() + 1);
				handler.sendEmptyMessageDelayed(0, 2000);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_train, container, false);
		initView();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 * The progress dialog is shown before both requests start, and the banner and grid requests
	 * run in parallel; a grid that kept its rows from an earlier view asks for none.
	 */
	private void initData() {
		VmaApp.getInstance().showProgress(getActivity(), "请稍侯...");
		requestViewPagerData();
		if (mGVAdapter.getCount() == 0) {
			requestGridViewData();
		}
	}
	//自由学堂——学堂json
	private void requestGridViewData() {

		ApiHttpClient.post("https://service.example/index.php/api3/Login/getArticle2",

				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						mSrl.setRefreshing(false);
						// The body is decoded with the platform default charset before JSON
						// parsing.
						String response = new String(responseBody);
						System.out.println(response);
						ContentArrayBean bean = JsonUtil.parseJsonToBean(
								response, ContentArrayBean.class);
						if (TextUtils.equals(bean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// addData appends, so a refresh replaces the old rows only because
							// onRefresh clears the adapter first.
							mGVAdapter.addData(bean.data);
						} else {
							ToastUtils.showToast(bean.message);
						}
					}

					// On failure only the spinner is stopped; the grid keeps whatever rows it had.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						mSrl.setRefreshing(false);
					}

				});
	}

	private void requestViewPagerData() {
		RequestParams params = new RequestParams();

		// The banner request sends the single form field assign=1.
		params.put("assign", "1");

		// No failure callback is overridden for this request, so a failed banner load leaves the
		// pager unchanged in this class.
		ApiHttpClient.post(
				"https://service.example/index.php/api3/Slide/getslide",

				params, new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						String response = new String(responseBody);
						System.out.println(response);
						ViewPagerBean bean = JsonUtil.parseJsonToBean(
								response, ViewPagerBean.class);
						if (TextUtils.equals(bean.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							mVPAdapter = new MyViewPagerAdapter(bean.data);
							mVp.setAdapter(mVPAdapter);
							// Page 1000 maps to list.get(1000 % size) in instantiateItem, e.g.
							// slide 1 when there are 3 slides.
							mVp.setCurrentItem(1000);
						} else {
							ToastUtils.showToast(bean.message);
						}
					}

				});
	}

	protected void initView() {
		mSrl = (SwipeRefreshLayout) mRootView.findViewById(R.id.train_srl);
		mGv = (GridView) mRootView.findViewById(R.id.train_gv);
		mVp = (ViewPager) mRootView.findViewById(R.id.vp);

		mSrl.setOnRefreshListener(this);
		mSrl.setColorScheme(R.color.top_bar_normal_bg, R.color.buty1,
				R.color.buty2, R.color.buty3);
		if (mGVAdapter == null) {
			mGVAdapter = new FreeArticalAdapter(getActivity());
		}

		// The adapter is set again on each new view so existing rows reappear; it also serves as
		// the grid's item-click listener.
		mGv.setAdapter(mGVAdapter);
		mGVAdapter.notifyDataSetChanged();
		mGv.setOnItemClickListener(mGVAdapter);
	}

	@Override
	public void onPause() {
		mSrl.setRefreshing(false);
		// Passing null removes every pending message, which ends the autoplay loop while the
		// fragment is not in front.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Starts the autoplay loop; the first page change comes 2 s after resume.
		handler.sendEmptyMessageDelayed(0, 2000);
		super.onResume();
	}

	@Override
	public void onRefresh() {
		//清除数据，重新请求
		mGVAdapter.clearData();
		requestGridViewData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops autoplay; showing the fragment again restarts it, as onResume does.
		if (hidden) {
			mSrl.setRefreshing(false);
			handler.removeCallbacksAndMessages(null);
		} else {
			// Clearing first keeps a single loop even if one was still pending.
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	public class MyViewPagerAdapter extends
			BaseVPAdapter<ViewPagerBean.FreeArticalVPInnerBean> {

		public MyViewPagerAdapter(List<ViewPagerBean.FreeArticalVPInnerBean> data) {
			super(data, true);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Positions can run past the list size, so the index wraps with modulo; e.g. position
			// 1001 with 3 slides shows slide 2.
			ViewPagerBean.FreeArticalVPInnerBean bean = list.get(position % size);
			// Each page gets a new ImageView stretched to fill the page, and its image loads
			// asynchronously with the cached options.
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(bean.path, iv,
					ImageLoaderUtil.getInstance().cache_options);

			// The view is added to the container and returned as the page's key object.
			container.addView(iv);

			return iv;
		}
	}
}
