/*
 * Shows a paged list of articles for the category passed in the intent and displays each page
 * either in a pull-to-refresh grid or in an XListView. The layout depends on the type of the first
 * item. onCreate reads the title and cate, wires both views and requests page 1. A pull-down sets
 * clean and resets currentPage to 1, while load-more increments it. requestData posts cate and
 * currentPage, and on success switchView appends the page (after clearing old data if clean is
 * set). Success and failure both end in refreshComplete, so whichever view was pulled stops its
 * indicator.
 */
package com.zallevia.verymaids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.ContentArrayBean;
import com.zallevia.verymaids.domain.adapter.FreeArticalActivityAdapter;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.xlistview.XListView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FreeArticalContentActivity extends BaseActivity {

	private String mTitle;
	private String mCate;
	private PullToRefreshGridView mGv;
	private FreeArticalActivityAdapter mAdapter;
	private XListView mLv;
	/**
	 * Page sent with each request: it starts at 1, is reset to 1 by a refresh and is incremented
	 * by load-more, even if an earlier request for it failed.
	 */
	private int currentPage = 1;
	/**
	 * Set by a refresh so the next successful response replaces the adapter's items instead of
	 * appending; cleared when that happens or when the request fails.
	 */
	boolean clean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeartical_content);
		initData();
		initView();
		VmaApp.getInstance().showProgress(this, "请稍侯...");
		requestData();
	}

	/**
	 * clean and currentPage are read when the response arrives and when the call is made
	 * respectively, so a refresh between load-mores changes what the next callback does.
	 */
	private void requestData() {
		final RequestParams params = new RequestParams();
		params.put("cate", mCate);
		params.put("page", currentPage);
		ApiHttpClient.post("https://api.homeservice.example/index.php/api3/Login/getArticle2", params,
				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String jsonStr = new String(responseBody);
						System.out.println("GET_ARTICLE:"+jsonStr);
						ContentArrayBean b = JsonUtil.parseJsonToBean(jsonStr,
								ContentArrayBean.class);
						// A non-success state shows the server message; a success with null data
						// shows the no-result toast and returns early after stopping the refresh
						// indicators.
						if (TextUtils.equals(b.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							if (b.data == null) {
								ToastUtils.showToast(getString(R.string.noresult));
								refreshComplete();
								return;
							}
							// Old items are cleared only after a good response, so a failed
							// refresh leaves the previous list on screen.
							if (clean && mAdapter != null) {
								mAdapter.clearData();
								clean = false;
							}
							switchView(b);
						} else {
							ToastUtils.showToast(b.message);
						}
						refreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						if (clean) {
							clean = false;
						}
						refreshComplete();
					}

				});
	}

	/**
	 * Both views are finished every time, whichever one started the request.
	 */
	private void refreshComplete() {
		mLv.onLoadFinish();
		mGv.onRefreshComplete();
	}

	/**
	 * The layout is chosen by the first item's type, e.g. type "1" hides the list and shows the
	 * grid, any other value does the reverse. The adapter is re-attached to the chosen view on
	 * each page and serves clicks on both views.
	 */
	protected void switchView(ContentArrayBean b) {
		// an empty page shows nothing more
		if (b.data.isEmpty()) {
			return;
		}
		BaseBean.ContentBean c = b.data.get(0);
		String type = c.type;
		// The adapter is built once, with the type of the first non-empty page; later pages add
		// data but never change that type.
		if (mAdapter == null) {
			mAdapter = new FreeArticalActivityAdapter(type, this);
		}
		mAdapter.addData(b.data);
		if (TextUtils.equals(type, "1")) {// 类型1用网格显示
			mLv.setVisibility(View.GONE);
			mGv.setVisibility(View.VISIBLE);
			mGv.setAdapter(mAdapter);
		} else {
			mLv.setVisibility(View.VISIBLE);
			mGv.setVisibility(View.GONE);
			mLv.setAdapter(mAdapter);
		}
		mLv.setOnItemClickListener(mAdapter);
		mGv.setOnItemClickListener(mAdapter);
	}

	private void initView() {
		initTitle();
		mLv = (XListView) findViewById(R.id.lv_freeartical_content);
		mGv = (PullToRefreshGridView) findViewById(R.id.gv_freeartical_content);

		// Both views allow pulling at the bottom to load more, and the grid also pulls down to
		// refresh.
		mLv.setPullLoadEnable(true);
		mGv.setMode(PullToRefreshBase.Mode.BOTH);
		final XListView.IXListViewListener listener = new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// clean and the page are set before requestData so the callback sees them.
				clean = true;
				currentPage = 1;
				requestData();
			}

			@Override
			public void onLoadMore() {
				currentPage++;
				requestData();
			}
		};
		mLv.setXListViewListener(listener);
		// the grid's pull down and pull up do what the list's refresh and load-more do
		mGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				listener.onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				listener.onLoadMore();
			}
		});
	}

	/**
	 * Extras that are absent leave mTitle or mCate null, and mCate is sent as-is in every request.
	 */
	private void initData() {
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		mCate = intent.getStringExtra("cate");
	}

	private void initTitle() {
		TextView tv = (TextView) findViewById(R.id.title_start_text);
		tv.setText(mTitle);
	}

}
