package com.zallevia.verymaids.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with one header row that refreshes when the list is pulled down from its top, and a footer
 * row that loads more once when the user scrolls the list to its end or pulls it up there, while
 * pull-load is enabled. Laying the list out alone loads nothing.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int PULL_DISTANCE = 60;
	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean loading;
	/**
	 * -1 means no DOWN was seen, so an UP without a DOWN neither refreshes nor loads.
	 */
	private float downY = -1;
	/** The user scrolls the list and has not yet reached its end in this scroll. */
	private boolean scrolling;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "下拉刷新");
		footer = row(context, "加载更多");
		// The header and footer are not selectable rows.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setVisibility(GONE);
		// Scroll loading depends on this registration. Calling setOnScrollListener later replaces
		// it, and scrolling no longer loads.
		super.setOnScrollListener(this);
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 20, 0, 20);
		row.setText(text);
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	/** Ends a refresh or a load, so that the next one can start. */
	public void onLoadFinish() {
		loading = false;
		header.setText("下拉刷新");
		footer.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getRawY() - downY;
			// 60 dp in pixels: 120 px at density 2.
			float distance = PULL_DISTANCE * getResources().getDisplayMetrics().density;
			// A pull down with the first row shown refreshes. A pull up with the last row (the
			// footer) shown loads.
			if (downY >= 0 && getFirstVisiblePosition() == 0 && pulled > distance) {
				refresh();
			} else if (downY >= 0 && -pulled > distance && getLastVisiblePosition() == getCount() - 1) {
				loadMore();
			}
			downY = -1;
			break;
		default:
			break;
		}
		// The list still gets every event, so ordinary scrolling works.
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		if (!loading && listener != null) {
			// Stays set until onLoadFinish, so a refresh and a load never overlap.
			loading = true;
			header.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	private void loadMore() {
		// getCount counts the header and footer, so more than 2 means at least one data row.
		if (pullLoadEnable && !loading && listener != null && getCount() > 2) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// True while the finger drags or a fling runs.
		scrolling = scrollState != SCROLL_STATE_IDLE;
	}

	/** Called on each layout too, so only the user's scrolling loads. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// First 10 plus 5 visible out of 15 means the end is shown.
		if (scrolling && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Cleared so that one scroll loads only once.
			scrolling = false;
			loadMore();
		}
	}
}
