/*
 * Shows a swipeable guide of timed cards for the currently selected child, fetched from the
 * server, with a row of seven time labels centred on the current card. On creation it downloads
 * the child list into the "BBlist" SharedPreferences under position-suffixed keys, which fill up
 * to six entries of a switch popup. Picking an entry stores that child id in VmaApp and reloads
 * the guide. Horizontal drags on the content frame move the shared index through contents and
 * redraw via getView, which also tags the card text so a tap opens YinDaoActivity for that card. A
 * separate button posts a new wake-up time picked in a 24-hour dialog.
 */
package com.zallevia.verymaids.activity;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.GuideListBean;
import com.zallevia.verymaids.bean.GuideListBean.Content;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.zallevia.verymaids.widget.BabyQieHuanPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿姨助手
 */
public class ServiceGuideActivity extends BaseActivity implements
	OnClickListener,OnTouchListener{
	/**
	 * 嵌入容器
	 */
	private View mContain;
	/**
	 * Child-switch popup, built in getBaoBaoList and filled by addBaoBaoInfo once the child list
	 * arrives; its entries report clicks to itemsOnClick.
	 */
	private BabyQieHuanPopupWindow qiehuanwindow;
	private FrameLayout mFl_content;
	private LinearLayout mLl_tv_container;
	/**
	 * Holds the downloaded child list as "path"+n, "babyid"+n and "name"+n for position n; written
	 * in getBaoBaoList, read by addBaoBaoInfo and itemsOnClick.
	 */
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_guide);
		// initView must run before initdata, because guideList touches mContain and the card views
		// that initView looks up.
		initView();
		initdata();
	}
	private void initView() {
		initTitle();
		mContain=findViewById(R.id.ll_service_guide_container);
		findViewById(R.id.ll_service_guide_reset).setOnClickListener(this);
		mFl_content=(FrameLayout) findViewById(R.id.fl_service_guide_container);
		mFl_content.setOnTouchListener(this);
		mLl_tv_container=(LinearLayout) findViewById(R.id.ll_service_guide_tvcontainer);
		mCard_icon=(ImageView) findViewById(R.id.iv_service_guide_card_icon);
		mCard_title=(TextView) findViewById(R.id.tv_service_guide_card_title);
		mCard_content=(TextView) findViewById(R.id.tv_service_guide_card_content);
		mCard_content.setOnClickListener(this);
		mCard_content.getParent().requestDisallowInterceptTouchEvent(true);
	}
	private void initTitle() {
		initTitleMidView("阿姨助手");
		initTitleRightView("切换",this);
	}
	/**
	 * Cards of the selected child in server order; index points into this list. It is cleared at
	 * the start of every guideList call and refilled only on a non-empty response.
	 */
	private List<Content> contents=new ArrayList<Content>();
	private void initdata() {
		getBaoBaoList();
		guideList(VmaApp.getInstance().getChildId());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_service_guide_reset:
			showDateDialog();
			break;
		case R.id.tv_service_guide_card_content:
			// While contents is empty, whether before a load finishes or after an empty reply, the
			// card may carry no tag or a stale one, so navigation is blocked and a toast is shown
			// instead.
			if(contents.size()>0){
				goHelp(v);
			}else{
				ToastUtils.showToast("还没有宝宝信息");
			}
			break;
		// Shows the child-switch popup vertically centred over the evmain view, on a transparent
		// background.
		case R.id.title_start_save:
			qiehuanwindow.setBackgroundDrawable(new ColorDrawable(0));
			qiehuanwindow.showAtLocation((View) findViewById(R.id.evmain), Gravity.CENTER_VERTICAL, 0, 0);
			// Scales from 30% to 100% on both axes, pivoting on the left edge at half height, over
			// 500 ms.
			ScaleAnimation sa=new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF,0f,
					 Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(500);
			View view=View.inflate(this, R.layout.popwindow_babyqiehuan, null);
			view.startAnimation(sa);
			break;

		default:
			break;
		}
	}
	/**
	 * 去引导页
	 */
	private void goHelp(View v) {
		// The tag is the Content currently on screen, set by guideList and by onTouch each time
		// the card changes.
		Content bean=(Content) v.getTag();
		// An empty id means the card has no guide page yet, so the user stays here.
		if(TextUtils.isEmpty(bean.id)){
			ToastUtils.showToast("亲~，内容正在添加，试试别的吧");
		}else{
			Intent intent=new Intent(ServiceGuideActivity.this, YinDaoActivity.class);
			intent.putExtra("id", bean.id);
			intent.putExtra("cate", bean.cate);
			startActivity(intent);
		}
	}
	/**
	 * 设置起床时间
	 */
	private void showDateDialog() {
		// Opens at 00:00 in 24-hour mode; the picked hour and minute each go through
		// CommonUtils.mathAppend0 and are joined with a fixed ":00" seconds part.
		TimePickerDialog timePickerDialog=new TimePickerDialog(this, new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				resetGetUp(CommonUtils.mathAppend0(hourOfDay)+":"+CommonUtils.mathAppend0(minute)+":"+"00");
			}
		},0, 0, true);
		timePickerDialog.setTitle("修改起床时间");
		timePickerDialog.show();
	}
	/**
	 * 修改起床时间，上传到后台
	 * @param newuptime 
	 */
	private void resetGetUp(String newuptime) {
		// The reply is only logged; the cards on screen are not reloaded after the time changes.
		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params=new RequestParams();
		params.put("babyid",VmaApp.getInstance().getChildId());
		params.put("uid",VmaApp.getInstance().getRealId());
		params.put("newuptime",newuptime);
		ApiHttpClient.post("https://api.maidservice.example/index.php/api3/timeline/edittimeline", params, new AsyncHttpResponseHandlerDefault2(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String response=new String(responseBody);
				System.out.println("SERVICE_GUIDE_GET_UP:"+response);
				
			}
		});
		
	}
	/**
	 * 请求阿姨助手，界面数据
	 * @param babyid
	 */
	public void guideList(String babyid){
		// Checks the child id stored in VmaApp, not the babyid argument. itemsOnClick sets the app
		// id before calling this, so the two match on a switch.
		if(TextUtils.isEmpty(VmaApp.getInstance().getChildId())){
			//如果宝宝的id为默认id，则不请求数据
			mContain.setVisibility(View.INVISIBLE);
			ToastUtils.showToast("请选择宝宝");
			return;
		}
		// Emptied before the request, so a tap during loading gets the "no child" toast rather
		// than opening a card.
		contents.clear();
		VmaApp.getInstance().showProgress(this, "请稍候...");
		RequestParams params=new RequestParams();
		params.put("babyid",babyid);
		ApiHttpClient.post("https://api.maidservice.example/index.php/api3/Serviceguide/guidelist", params, new AsyncHttpResponseHandlerDefault2(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String response=new String(responseBody);
				System.out.println("SERVICE_GUIDE_LIST:"+response);
				// A null GuideListBean means the reply did not fit the list shape, so it is
				// reparsed as a BaseBean only to show the server's message.
				GuideListBean bean=JsonUtil.parseJsonToBean(response, GuideListBean.class);
				if(bean==null){
					BaseBean bb=JsonUtil.parseJsonToBean(response, BaseBean.class);
					ToastUtils.showToast(bb.message);
					mContain.setVisibility(View.INVISIBLE);
				}else if(bean.data.content.isEmpty()){
					mContain.setVisibility(View.INVISIBLE);
				}else{
					mContain.setVisibility(View.VISIBLE);
					contents.addAll(bean.data.content);
					// Always starts on the first card. index is not changed here; itemsOnClick
					// resets it to 0 before reloading, so the time row centres on card 0.
					Content con=contents.get(0);
					getView(con);//设置界面数据
					mCard_content.setTag(con);
					
					
				}
			}
		});
	}
	private TextView mCard_title;
	private TextView mCard_content;
	private ImageView mCard_icon;
	
	/**
	 * 设置界面数据
	 * @param bean 当前卡片的数据
	 */
	public void getView(Content bean) {
		// Slot 3 is always the current card. For example, with index 5 and seven cards, j runs
		// from 2 to 8: slots 0 to 4 show cards 2 to 6, and slots 5 and 6 (j = 7, 8) are blanked.
		for(int i=0;i<7;i++){//设置当前卡片前后各三项的时间
			int j=index-3+i;
			if(j<contents.size()&&j>=0){
				Content content=contents.get(j);
				initTimeView(content,i);	
			}else{
				initTimeView(null,i);
			}
		}
		switchCardType(bean.cate,mCard_icon);
		mCard_title.setText(bean.cate);//标题
		mCard_content.setText(bean.title);//内容
	}

	private void initTimeView(Content bean,int i) {
		// The container's first seven children must be TextViews, or this cast or the lookup
		// fails.
		TextView childAt=(TextView) mLl_tv_container.getChildAt(i);
		if(bean==null){
			childAt.setText("");
		}else{
			childAt.setText(bean.time);
		}
	}
	/**
	 * "起床" and "睡觉" share one icon; any category not listed leaves the view's previous background
	 * unchanged.
	 */
	public void switchCardType(String cate,View item) {
		if(TextUtils.equals(cate,"起床")||TextUtils.equals(cate,"睡觉")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_1);
		}else if(TextUtils.equals(cate,"营养")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_2);
		}else if(TextUtils.equals(cate,"精细运动")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_3);
		}else if(TextUtils.equals(cate,"大运动")){
			item.setBackgroundResource(R.drawable.ic_service_guide_right_4);
		}else if (TextUtils.equals(cate,"智商")) {
			item.setBackgroundResource(R.drawable.ic_service_guide_right_5);
		}else if (TextUtils.equals(cate,"情商")) {
			item.setBackgroundResource(R.drawable.ic_service_guide_right_6);
		}
	}
	private void getBaoBaoList() {
		sp=getSharedPreferences("BBlist", MODE_PRIVATE);
		qiehuanwindow=new BabyQieHuanPopupWindow(ServiceGuideActivity.this, itemsOnClick);
		// Uses a fresh AsyncHttpClient GET with a JSON handler keyed by the employee's real id,
		// unlike the ApiHttpClient posts used elsewhere in this screen.
		AsyncHttpClient httpClient=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("empuid",VmaApp.getInstance().getRealId());
		httpClient.get("https://api.maidservice.example/index.php/api3/baobao/getlist", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("sdfsdfdsf", response.toString());
				try {
					JSONArray data = response.getJSONArray("data");
					for(int x=0;x<data.length();x++){
					JSONObject jsonObject = data.getJSONObject(x);
						String path = jsonObject.getString("path");
						int babyid = jsonObject.getInt("id");
						String babyName = jsonObject.getString("name");
						// Position x becomes the key suffix, so server order decides which popup
						// slot each child lands in.
						sp.edit().putString("path"+x, path).commit();
						sp.edit().putInt("babyid"+x, babyid).commit();
						sp.edit().putString("name"+x, babyName).commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a JSONException too, showing whatever the preferences already hold.
				addBaoBaoInfo();
				
			}
		});
	}
	
	private void addBaoBaoInfo(){
		// Each of the six blocks treats slot n (suffix n-1) the same way. A non-empty name shows
		// the row; the avatar comes from the stored path through ImageLoader, or from the default
		// drawable when the path is empty. An empty name hides the row.
		if(!TextUtils.isEmpty(sp.getString("name0", ""))){
			qiehuanwindow.ll_baby1.setVisibility(View.VISIBLE);
			qiehuanwindow.tv_baby1.setText(sp.getString("name0", ""));
			if(!TextUtils.isEmpty(sp.getString("path0", ""))){
				ImageLoader.getInstance().displayImage(sp.getString("path0", ""), qiehuanwindow.baby_info1);
				
			}else {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_baby_avart_default);
				qiehuanwindow.baby_info1.setImageBitmap(bitmap);
			}
			}else {
				qiehuanwindow.ll_baby1.setVisibility(View.GONE);
			}
		if(!TextUtils.isEmpty(sp.getString("name1", ""))){
			qiehuanwindow.ll_baby2.setVisibility(View.VISIBLE);
			qiehuanwindow.tv_baby2.setText(sp.getString("name1", ""));
			if(!TextUtils.isEmpty(sp.getString("path1", ""))){
				ImageLoader.getInstance().displayImage(sp.getString("path1", ""), qiehuanwindow.baby_info2);
			}else {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_baby_avart_default);
				qiehuanwindow.baby_info2.setImageBitmap(bitmap);
			}
			}else {
				qiehuanwindow.ll_baby2.setVisibility(View.GONE);
			}
		if(!TextUtils.isEmpty(sp.getString("name2", ""))){
			qiehuanwindow.ll_baby3.setVisibility(View.VISIBLE);
			qiehuanwindow.tv_baby3.setText(sp.getString("name2", ""));
			if(!TextUtils.isEmpty(sp.getString("path2", ""))){
				ImageLoader.getInstance().displayImage(sp.getString("path2", ""), qiehuanwindow.baby_info3);
			}else {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_baby_avart_default);
				qiehuanwindow.baby_info3.setImageBitmap(bitmap);
			}
			}else {
				qiehuanwindow.ll_baby3.setVisibility(View.GONE);
			}
		if(!TextUtils.isEmpty(sp.getString("name3", ""))){
			qiehuanwindow.ll_baby4.setVisibility(View.VISIBLE);
			qiehuanwindow.tv_baby4.setText(sp.getString("name3", ""));
			if(!TextUtils.isEmpty(sp.getString("path3", ""))){
				ImageLoader.getInstance().displayImage(sp.getString("path3", ""), qiehuanwindow.baby_info4);
			}else {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_baby_avart_default);
				qiehuanwindow.baby_info4.setImageBitmap(bitmap);
			}
			}else {
				qiehuanwindow.ll_baby4.setVisibility(View.GONE);
			}
		if(!TextUtils.isEmpty(sp.getString("name4", ""))){
			qiehuanwindow.ll_baby5.setVisibility(View.VISIBLE);
			qiehuanwindow.tv_baby5.setText(sp.getString("name4", ""));
			if(!TextUtils.isEmpty(sp.getString("path4", ""))){
				ImageLoader.getInstance().displayImage(sp.getString("path4", ""), qiehuanwindow.baby_info5);
			}else {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_baby_avart_default);
				qiehuanwindow.baby_info5.setImageBitmap(bitmap);
			}
			}else {
				qiehuanwindow.ll_baby5.setVisibility(View.GONE);
			}
		if(!TextUtils.isEmpty(sp.getString("name5", ""))){
			qiehuanwindow.ll_baby6.setVisibility(View.VISIBLE);
			qiehuanwindow.tv_baby6.setText(sp.getString("name5", ""));
			if(!TextUtils.isEmpty(sp.getString("path5", ""))){
				ImageLoader.getInstance().displayImage(sp.getString("path5", ""), qiehuanwindow.baby_info6);
			}else {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.ic_baby_avart_default);
				qiehuanwindow.baby_info6.setImageBitmap(bitmap);
			}
			}else {
				qiehuanwindow.ll_baby6.setVisibility(View.GONE);
			}
	}
	private OnClickListener itemsOnClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
            qiehuanwindow.dismiss();
            // Any view id not listed falls through to position 0, the first child.
            int position = 0;
            switch (v.getId()) {
            case R.id.baby_info1:
                position = 0;
                break;
            case R.id.baby_info2:
                position = 1;
                break;
            case R.id.baby_info3:
                position = 2;
                break;
            case R.id.baby_info4:
                position = 3;
                break;
            case R.id.baby_info5:
                position = 4;
                break;
            case R.id.baby_info6:
                position = 5;
                break;
            default:
                break;
            }
            // Resets to the first card so that the time row and card match the new child's list.
            index=0;
            // A missing babyid key reads as 0, so the string "0" is stored and requested.
            VmaApp.getInstance().setChildId(String.valueOf(sp.getInt("babyid"+position, 0)));
            guideList(String.valueOf(sp.getInt("babyid"+position, 0)));
           
        }
	};
	/**
	 * Compared with MotionEvent.getX differences, so the unit is pixels.
	 */
	private static final int FLING_MIN_DISTANCE = 150;
	float px;
	int index=0;
	float offset = 0;
	Date date;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			px = event.getX();
			offset = 0;
			date = new Date();
			break;
		case MotionEvent.ACTION_MOVE:
			float x1 = event.getX();
			offset = x1 - px;
			if (offset > FLING_MIN_DISTANCE) {
				if (index > 0) {
					index--;
					Content con=contents.get(index);
					getView(con);
					mCard_content.setTag(con);
					px = x1;
					offset = 0;
				}
			} else if (offset < -FLING_MIN_DISTANCE) {
				if (index < contents.size()-1) {
					index++;
					Content con=contents.get(index);
					getView(con);
					mCard_content.setTag(con);
					px = x1;
					offset = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return true;
	}
}
