/*
 * Shows the result of a finished evaluation. onCreate inflates the layout, initView wires the back
 * button, a collapse toggle and the list adapter, and initData then parses the "result" JSON extra
 * from the launching intent. Each entry of its "question" array becomes a map in mData, which the
 * inner adapter reads by position to fill the rows, and the "count" object fills a summary line.
 * initView must run before initData, because initData writes into the adapter and the tip view
 * that initView sets up.
 */
package com.zallevia.verymaids.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaTopicResultActivity extends BaseActivity {
	private String data = "";
	/**
	 * Row models shared with EvaResultAdapter; keys are title, ctitle and info (strings) and img
	 * (an Integer rank).
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	EvaResultAdapter adapter;
	private TextView t_e_t_c_tip,tvSecond;
	private ListView lv;
	private ImageView ibSecond;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eva_topic_result);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvSecond=(TextView)findViewById(R.id.tv_second);
		ibSecond=(ImageView)findViewById(R.id.ib_second);
		lv=(ListView)findViewById(R.id.lv_second);
		lv.setVisibility(View.VISIBLE);
		ibSecond.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggles the list: when visible, it is hidden with the shrink animation, the
				// label 展开 and a down arrow; otherwise it is shown with the expan animation, the
				// label 收起 and an up arrow. The list starts visible, so the first tap collapses
				// it.
				if(lv.getVisibility()==View.VISIBLE){
					lv.setVisibility(View.INVISIBLE);
					tvSecond.setText("展开");
					lv.setAnimation(AnimationUtils.loadAnimation(lv.getContext(),R.anim.shrink));
					ibSecond.setImageResource(R.drawable.ic_arrow_down_float);
				}else{
					lv.setVisibility(View.VISIBLE);
					tvSecond.setText("收起");
					lv.setAnimation(AnimationUtils.loadAnimation(lv.getContext(),R.anim.expan));
					ibSecond.setImageResource(R.drawable.ic_arrow_up_float);
				}
			}});
		adapter=new EvaResultAdapter(this);
		lv.setAdapter(adapter);
		t_e_t_c_tip = (TextView) findViewById(R.id.t_e_t_c_tip);
	}

	private void initData() {
		data=getIntent().getStringExtra("result");
		JSONObject jsonObject,jsonObjectCount;
		try {
			jsonObject = new JSONObject(data);
			JSONArray array = jsonObject.getJSONArray("question");
				// Builds one row per question; the counter label uses a 1-based position over the
				// total, so with three questions the first row reads 第1/3题.
				for (int i = 0; i < array.length(); i++) {
					 JSONObject object = array.getJSONObject(i);
					Map<String, Object> item=new HashMap<String, Object>();
					 item.put("title",object.getString("title"));
					 item.put("ctitle","第"+(i+1)+"/"+array.length()+"题");
					 item.put("info","选择答案:"+object.getString("opt"));
					 // getInt throws if rank is missing or not numeric, which aborts the loop and
					 // leaves the earlier rows in place.
					 item.put("img", object.getInt("rank"));
					 mData.add(item);
				}
				jsonObjectCount= new JSONObject(data);
				JSONObject count=jsonObjectCount.getJSONObject("count");
					t_e_t_c_tip.setText("良好有" + count.getString("ok")+ "个，偏迟缓有"+count.getString("slower")+"个，迟缓有"+count.getString("slowerest")+"个");
					t_e_t_c_tip.setTextColor(Color.BLACK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a failure, so the list shows whatever rows were parsed.
		adapter.notifyDataSetChanged();
	}
	class ViewHolder {
		public TextView title;
		public TextView ctitle;
		public TextView info;
		public ImageView img;
	}
	public class EvaResultAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public EvaResultAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}  
		@Override
		public int getCount() {
			return mData.size();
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
			ViewHolder holder = null;
			// Recycled rows are reused through the ViewHolder tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder=new ViewHolder(); 
				convertView = mInflater.inflate(R.layout.item_eva_result, null);
				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.info = (TextView)convertView.findViewById(R.id.info);
				holder.ctitle = (TextView)convertView.findViewById(R.id.ctitle);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title.setText((String)mData.get(position).get("title"));
			holder.ctitle.setText((String)mData.get(position).get("ctitle"));
			holder.info.setText((String)mData.get(position).get("info"));
			// Rank 1, 2 or 3 picks one of three drawables; any other value sets no background, so
			// a recycled row keeps its previous image.
			switch ((Integer) mData.get(position).get("img")) {
			case 1:
				holder.img.setBackgroundResource(R.drawable.ic_topic_result_1);
				break;
			case 2:
				holder.img.setBackgroundResource(R.drawable.ic_topic_result_2);
				break;
			case 3:
				holder.img.setBackgroundResource(R.drawable.ic_topic_result_3);
				break;
			}
			return convertView;
		}

	}
}
