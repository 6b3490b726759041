/*
 * Shows a child's service guide as a list of time rows beside a single detail card, loaded from
 * the server for the child id held by VmaApp. guideList fills content, which the adapter, the
 * scroll listener and the card all index into; the adapter pads it with an empty row at each end.
 * When scrolling stops, one entry from the visible range becomes the card and the centre time
 * label. That entry is also stored as the frame's tag, which a tap on the frame uses to open
 * YinDaoActivity.
 */
package com.zallevia.verymaids.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.YinDaoActivity;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.GuideListBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ServiceGuideLeft_Fragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so one list is shared by every instance of this fragment; only getItem reads it.
	 */
	static List<Map<String, Object>> list = new ArrayList<Map< String,Object>>();
	private ListView lv_left;
	/**
	 * Number of rows back from the last visible row at which the card entry is taken when
	 * scrolling stops.
	 */
	private int mMax=4;
	public MyAdapterLeft mAdapter_left;
	private FrameLayout mFl_content;
	private TextView mTv_time_center;
	/**
	 * Guide entries in server order; adapter row i shows entry i-1 because of the leading
	 * placeholder row.
	 */
	private List<GuideListBean.Content> content = new ArrayList<GuideListBean.Content>();
	private View mContain;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left_serviceguide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are looked up in the activity's layout, not this fragment's own view, and
		// must be assigned before guideList, which uses mContain at once.
		lv_left = (ListView) getActivity().findViewById(R.id.lv_listview_left);
		mFl_content = (FrameLayout) getActivity().findViewById(R.id.fl_listview_right);
		mContain = getActivity().findViewById(R.id.rl_left_contain);
		mFl_content.setOnClickListener(this);
		mTv_time_center = (TextView) getActivity().findViewById(R.id.tv_service_guide_left_selected_time);
		//请求网络后保存起来
		guideList(VmaApp.getInstance().getChildId());
		
		mAdapter_left = new MyAdapterLeft();
		lv_left.setAdapter(mAdapter_left);
		//======================================滑动停止时更新右侧卡片=============================================
		lv_left.setOnScrollListener(new AbsListView.OnScrollListener(){   
           @Override   
           public void onScrollStateChanged(AbsListView view, int scrollState) {
        	   int last = lv_left.getLastVisiblePosition();
        	   int frist = lv_left.getFirstVisiblePosition();
        	   if(scrollState==SCROLL_STATE_IDLE){
        		   int position;
        		   int size = content.size();
        		   // Rows run from 0 to size+1, so last>size means the trailing placeholder is
        		   // visible, and index first+2 is used: size 10 with rows 3 to 11 visible gives
        		   // 5. Otherwise the entry sits mMax rows up from the last visible row: rows 2 to
        		   // 8 give 4.
        		   if(last>size){
        			   position=frist+2;
        		   }else{
        			   position=last-mMax;
        		   }
        		   // near either end of a short list the card is the nearest one there is
        		   position=Math.min(Math.max(position, 0), size-1);
        		   System.out.println("last:"+last+"frist:"+frist+"position:"+position+"size:"+size);
        		   // With size 3 and last 2 the raw value is -2, which the clamp above turns into
        		   // 0, so the get stays in range for a non-empty list.
        		   GuideListBean.Content bean = content.get(position);
        		   // The old card is removed so the frame holds only the current one; the tag lets
        		   // goHelp find the entry.
        		   mFl_content.removeAllViews();
        		   mFl_content.addView(getView(bean));
        		   mFl_content.setTag(bean);
        		   mTv_time_center.setText(bean.type+" " + bean.time);
        	   }
           }   
           @Override   
           public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,   int totalItemCount) {   
                      
           } 
		});
	}
	public View getView(GuideListBean.Content bean) {
		View item = View.inflate(getActivity(), R.layout.item_service_guide_right, null);
		switchCardType(bean.cate, item);
		TextView tv_cate = (TextView) item.findViewById(R.id.tv_service_guide_right_cate);
		TextView tv_title = (TextView) item.findViewById(R.id.tv_service_guide_right_title);
		tv_cate.setText(bean.cate);
		tv_title.setText(bean.title);
		return item;
	}
	
	
	/**
	 * Without a child id in VmaApp the container is hidden, a prompt is shown and no request is
	 * sent.
	 */
	public void guideList(String babyid) {
		if(TextUtils.isEmpty(VmaApp.getInstance().getChildId())){
			mContain.setVisibility(View.INVISIBLE);
			ToastUtils.showToast("请选择宝宝");
			return;
		}else{
			mContain.setVisibility(View.VISIBLE);
		}
		// Emptied first so that a repeat call does not append a second copy of the entries.
		content.clear();
		VmaApp.getInstance().showProgress(getActivity(), "请稍候...");
		RequestParams params = new RequestParams();
		params.put("babyid", babyid);
		ApiHttpClient.post("https://api.vendor.example/index.php/api3/Serviceguide/guidelist", params, new AsyncHttpResponseHandlerDefault2() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				String response = new String(arg2);
				System.out.println("SERVICE_GUIDE_LIST:"+response);
				GuideListBean bean = JsonUtil.parseJsonToBean(response, GuideListBean.class);
				// A null parse result means the body is not a guide list, so it is read again as a
				// plain response in order to show its message.
				if (bean == null) {
					BaseBean baseBean = JsonUtil.parseJsonToBean(response, BaseBean.class);
					ToastUtils.showToast(baseBean.message);
					return;
				}
				// The adapter is refreshed even when there are no entries, leaving zero rows; only
				// a non-empty result gets its first entry shown as the initial card.
				content.addAll(bean.data.content);
				mAdapter_left.notifyDataSetChanged();
				if (content.isEmpty()) {
					return;
				}
				GuideListBean.Content con = content.get(0);
				mFl_content.addView(getView(con));
				mFl_content.setTag(con);
				mTv_time_center.setText(con.type+" " + con.time);
			}
		});
	}
	
	public class MyAdapterLeft extends BaseAdapter {
		@Override
		public int getCount() {
			// Two extra rows hold the placeholders: 5 entries give 7 rows, with rows 1 to 5
			// showing entries 0 to 4; no entries give no rows at all.
			return content.size()==0?0:content.size()+2;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			if(position==0||position==getCount()-1){
				/**
				 * 列表首尾的占位View，高度为中间时间栏的一半; each end has its own, as a view stands in one place only
				 */
				final View empty = View.inflate(getActivity(), R.layout.framelayout_empty, null);
				// The time bar's height is only known after layout; the listener removes itself so
				// the height is set once per placeholder view.
				empty.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						empty.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						ViewGroup.LayoutParams layoutParams = empty.getLayoutParams();
						int height = mTv_time_center.getHeight();
						layoutParams.height=height/2;
						empty.setLayoutParams(layoutParams);
					}
				});
				return empty;
			}
			GuideListBean.Content bean = content.get(position-1);
			View item = View.inflate(getActivity(), R.layout.item_service_guide_left, null);
			TextView tv_time = (TextView) item.findViewById(R.id.tv_service_guide_left_time);
			tv_time.setText(bean.type+"\n"+bean.time);
			return item;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	}
	
	
	/**
	 * A category matching none of the branches keeps the card layout's own background.
	 */
	public void switchCardType(String cate,View item){
		if(TextUtils.equals(cate, "起床")||TextUtils.equals(cate, "睡觉")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_1);
		}else if(TextUtils.equals(cate, "营养")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_2);
		}else if(TextUtils.equals(cate, "精细运动")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_3);
		}else if(TextUtils.equals(cate, "大运动")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_4);
		}else if(TextUtils.equals(cate, "智商")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_5);
		}else if(TextUtils.equals(cate,  "情商")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_6);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_listview_right:
			// The frame's tag is only set once an entry has been shown, so with no entries a
			// prompt appears instead.
			if(content.size()>0){
				goHelp(v);
			}else{
				ToastUtils.showToast("还没有宝宝信息");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the entry from the frame's tag and opens YinDaoActivity with its id as the "id" extra;
	 * an entry with an empty id opens nothing.
	 */
	private void goHelp(View v) {
		GuideListBean.Content bean = (GuideListBean.Content) v.getTag();
		if(TextUtils.isEmpty(bean.id)){
			return;
		}
		Intent intent = new Intent(getActivity(), YinDaoActivity.class);
		intent.putExtra("id", bean.id);
		startActivity(intent);
	}
}
