/*
 * Shows a paged feed of community posts in a pull-to-refresh list, topped by a fixed banner row.
 * Once the host activity exists, onActivityCreated sets up the post and search buttons, configures
 * the global ImageLoader, attaches MyListAdapter and fetches the first page. getTopic turns each
 * JSON post into a flat map with indexed keys (person0.., pic0.., content0..) and appends it to
 * the shared list. The adapter keeps position 0 for the banner, whose text comes from
 * getActContent, and maps every other position p to list entry p-1. Row buttons send follow, like
 * and friend requests and patch the matching map in place before redrawing, or open other screens
 * with the post id or author id.
 */
package com.zallevia.verymaids.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.ActivityAddFriend;
import com.zallevia.verymaids.activity.ActivityFatie;
import com.zallevia.verymaids.activity.AyiTopicInfoActivity;
import com.zallevia.verymaids.activity.ImageScaleActivity;
import com.zallevia.verymaids.activity.PingLunActivity;
import com.zallevia.verymaids.activity.SearchActivity;
import com.zallevia.verymaids.activity.TopicActivity;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.RoundImageView;
import com.zallevia.verymaids.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.comm.core.utils.ResFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 姐妹圈主界面
 */
@SuppressLint("NewApi")
public class CommunityMainFragment extends Fragment {
	public FreeArticalFragment fragment;
	private Fragment mCurrentFragment;
	/**
	 * Taken from the shared community config when the fragment is constructed; onResume reads its
	 * unread total.
	 */
	private MessageCount mUnreadMsg = CommConfig.getConfig().mMessageCount;
	private ImageView iv_fatie;
	private XListView lv_ayiinfo;
	private TextView iv_guanzhu;
	/**
	 * Reassigned every time row 0 is built, so it refers to the banner view built most recently.
	 */
	View iv_seesee;
	
	/**
	 * Filled by getActContent. Row 0 reads name and operator whenever it is built, so the banner
	 * shows whatever values are set at that moment, such as after a topic page arrives and the
	 * list redraws.
	 */
	private String pic,name,operator;
	private View messageView;
	/**
	 * data_list holds only the page most recently parsed and is cleared at the start of each
	 * successful response. list keeps every page loaded so far and is the only data the adapter
	 * reads.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private MyListAdapter mAdapter;
	/**
	 * Page numbers start at 1. Refresh sets this back to 1, and load-more increments it before
	 * each request.
	 */
	private int page=1;
	
	/**
	 * Chooses the feed type sent to the server: "1" when true, "0" otherwise.
	 */
	private boolean isguanzhu=false;
	/**
	 * Relative folder name that StorageUtils resolves under the app's own cache directory.
	 */
	public static String IMAGE_CACHE_PATH = "imageloader/Cache"; // 图片缓存的路径
	private ImageLoader mImageLoader;
	private RelativeLayout rl_search;
	private String video;
	/**
	 * A single holder shared by the whole adapter; each data row build overwrites it.
	 */
	MyListAdapter.ViewHolder holder;
	private String content;
	/**
	 * Has an empty onReceive; onDestroy unregisters it from the local broadcast manager.
	 */
	private BroadcastReceiver mInitConfigReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because widgets are looked up in onActivityCreated, after this method
		// returns.
		messageView = inflater.inflate(R.layout.umeng_comm_community_frag_layout, container, false);
		return messageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because setup needs getActivity() for intents and
		// for the image loader context.
		initVerymaidsAct(messageView);
	}

	protected void initWidgets() {
		getActivity().getClass().getName();
	}

	// ---------------------------------------------------------------------Verymaids代码
	private void initVerymaidsAct(View rootView) {
		// Opens the post-composing screen.
		iv_fatie = (ImageView) rootView.findViewById(R.id.iv_fatie);
		iv_fatie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ActivityFatie.class);
				startActivity(intent);
			}
		});
		
		File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity().getApplicationContext(), IMAGE_CACHE_PATH);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// Memory cache is an LRU capped at 12 MB, and disk files go to cacheDir. With LIFO
		// ordering, the images requested most recently load first; these are usually the rows now
		// on screen.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(12 * 1024 * 1024)).memoryCacheSize(12 * 1024 * 1024).discCacheSize(32 * 1024 * 1024)
				.discCacheFileCount(100).discCache(new UnlimitedDiskCache(cacheDir)).threadPriority(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// ImageLoader is a process-wide singleton, so this configuration applies to every later
		// displayImage call in the app, including those in the adapter.
		ImageLoader.getInstance().init(config);
		mImageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(ResFinder.getDrawable("banner_empty"))
				.showImageOnFail(ResFinder.getDrawable("banner_fail"))
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		 rl_search=(RelativeLayout) rootView.findViewById(R.id.rl_search);
		 rl_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
			}
		});

		lv_ayiinfo = (XListView) rootView.findViewById(R.id.lv_ayiinfo);
		// Turns on the footer that triggers onLoadMore when the user pulls past the last row.
		lv_ayiinfo.setPullLoadEnable(true);
		lv_ayiinfo.setAlwaysDrawnWithCacheEnabled(true);
		// Starts the first page request and attaches the adapter. The response is handled later on
		// the main thread, after the listener below is in place.
		getData();
		
		lv_ayiinfo.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Clearing list before the request empties the feed right away; rows return only
				// when the page-1 response is parsed and appended.
				page=1;
				 list.clear();
				
				if(isguanzhu){
					getTopic("1",page);
				}else{
					getTopic("0",page);
				}
			}
			
			@Override
			public void onLoadMore() {
				
				
				if(isguanzhu){
				
					// Pre-increment: after page 1 has loaded, the first load-more asks for page 2,
					// and the field keeps the new value.
					getTopic("1",++page);
				}else{
					
					
					getTopic("0",++page);
				
				}
				
			}
		});
		
		// Banner data is fetched separately and in parallel with the first topic page.
		getActContent();
	}
	
	/**
	 * Loads the banner's content, pic, name and operator from the topic activity endpoint into
	 * fields. There is no failure handler, so on a network error the fields keep their earlier
	 * values.
	 */
	private void getActContent() {
		AsyncHttpClient client=new AsyncHttpClient();
		client.get("https://app.example/index.php/api3/topic/topichuodong", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("活动的显示", response.toString());
				try {
					// Keys are read in order. A missing key throws and skips the rest, so a
					// missing "pic" leaves name and operator unset.
					JSONObject data = response.getJSONObject("data");
					content = data.getString("content");
					pic = data.getString("pic");
					name = data.getString("name");
					operator = data.getString("operator");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		
		
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		
		// The request is sent before the adapter exists. Its callback runs on a later main-thread
		// pass, by which time mAdapter is set.
		if(isguanzhu){
		getTopic("1",page);
		}else{
			getTopic("0",page);
		}
		mAdapter = new MyListAdapter();
		lv_ayiinfo.setAdapter(mAdapter);
		
	}
	/**
	 * Requests one page of posts for the current user id, feed type and page number. On success it
	 * appends the parsed page to list, redraws, and stops the list's loading indicator.
	 */
	private void getTopic(String type, int page) {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("type", type);
		params.put("page", page);
		client.get("https://app.example/index.php/api3/topic/gettopic",params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Stops the header or footer spinner, so a failed request does not leave the list
				// stuck in its loading state.
				lv_ayiinfo.onLoadFinish();
			};
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				// Reset so data_list holds just this page before it is appended to list.
				data_list.clear();
				Log.i("获取姐妹圈帖子", response.toString());
				
				
				try {
					// Each post becomes one map. Nested arrays are flattened into numbered keys so
					// the adapter can look up a slot such as "pic1" directly. A missing slot is
					// read as null.
					JSONArray data = response.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						Map<String,Object> map = new HashMap<String, Object>();
						JSONObject object = data.getJSONObject(i);
						int id = object.getInt("id");
						int cid = object.getInt("cid");
						String title = object.getString("title");
						int uid = object.getInt("uid");
						// Kept as a string; the adapter compares it with "1" and "0" to pick the
						// like icon.
						String islike = object.getString("islike");
						
						// 点赞人
						JSONArray likeperson = object.getJSONArray("likeperson");
						// Liker names go in as person0, person1, … in server order; for example,
						// three likers give keys person0 to person2. The adapter shows at most the
						// first three.
						for(int k=0;k<likeperson.length();k++){
							JSONObject person = likeperson.getJSONObject(k);
							String name = person.getString("name");
							map.put("person"+k, name);
						}
						
						
						JSONArray pics =object.getJSONArray("pics");
						if(pics.length()>0){
							// Every picture URL is stored, but the row displays only pic0 to pic2.
							for(int x=0;x<pics.length();x++){
								String pic = pics.getString(x);
								map.put("pic"+x, pic);
							}
						}
						JSONArray commentdetail = object.getJSONArray("commentdetail");
						// Each comment fills three keys with the same index n. The adapter reads
						// only indexes 0 to 2, and it uses the presence of contentN to decide
						// whether that comment line is shown.
						for(int n=0;n<commentdetail.length();n++){
							JSONObject detail = commentdetail.getJSONObject(n);
							String content = detail.getString("content");
							String username = detail.getString("username");
							String title_prefix = detail.getString("title_prefix");
							map.put("content"+n, content);
							map.put("username"+n, username);
							map.put("title_prefix"+n, title_prefix);
						}
						
						int pcounts = object.getInt("pcounts");
						int likes = object.getInt("likes");
						int attentions = object.getInt("attentions");
						int ctime = object.getInt("ctime");
						String cname = object.getString("cname");
						String uname = object.getString("uname");
						String avatar = object.getString("avatar");
						int topiccount = object.getInt("topiccount");
						int isattention = object.getInt("isattention");
						int likescount = object.getInt("likescount");
						int isfriend=object.getInt("isfriend");
						map.put("id", id);
						map.put("cid", cid);
						map.put("title", title);
						map.put("uid", uid);
						map.put("video", video);
						map.put("pcounts", pcounts);//评论
						map.put("likes", likes);
						map.put("attentions", attentions);
						map.put("ctime", ctime);
						map.put("cname", cname);
						map.put("uname", uname);
						map.put("avatar", avatar);
						map.put("topiccount", topiccount);
						map.put("isattention", isattention);
						map.put("islike", islike);
						map.put("likescount", likescount);
						map.put("isfriend", isfriend);
						
						// If any key in this post is missing, the catch below ends the whole page.
						// Maps already in data_list are then not appended to list, and the loading
						// indicator is not stopped.
						data_list.add(map);
					}
					// On refresh, list was cleared first, so it now equals page 1. On load-more,
					// this page is added after the earlier ones.
					list.addAll(data_list);
					
					Log.i("__________________",data_list.toString()+"");
					// Redraws before the spinner is stopped, so the new rows are in place when the
					// header or footer closes.
					mAdapter.notifyDataSetChanged();
					lv_ayiinfo.onLoadFinish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		int unReadTotal = mUnreadMsg.unReadTotal;

	}

	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}

	

	@Override
	public void onDestroy() {
		// Uses the activity context, which is still attached during onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mInitConfigReceiver);
		super.onDestroy();
	}
	/**
	 * Listview的布局适配器
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra slot for the banner. With no posts loaded the count is 1, so the banner
			// still shows.
			return list.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a post map; callers that need data read list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public boolean isEnabled(int position) {
			// No row is clickable as a whole; clicks are handled by listeners on the child views
			// set up in getView.
			return false;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			// The banner row is inflated anew on each call and convertView is not reused.
			if(position == 0 ){
				view=View.inflate(getActivity(), R.layout.item_activity, null);
				iv_seesee = view.findViewById(R.id.iv_seesee);
				ImageView imageView1=(ImageView) view.findViewById(R.id.imageView1);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
				tv_name.setText(operator);
				tv_title.setText(name);
				// Spins the image around its vertical axis from 15° to 360° in 15° steps over 3000
				// ms, then starts again from 15°. A new animator starts each time the banner row
				// is built.
				ObjectAnimator oa=ObjectAnimator.ofFloat(imageView1, "rotationY", 15,30, 45, 60,75, 90, 105,120,135,150,165,180,195,210,225,240,255,270,285,300,315,330,345,360);
				oa.setDuration(3000);
				oa.setRepeatCount(ValueAnimator.INFINITE);//无限次
				oa.setRepeatMode(ValueAnimator.RESTART);;//重新播放
				oa.start();
				iv_seesee.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),TopicActivity.class);
						startActivity(intent);
					}
				});
			}else if(position>0){
			
			if (convertView != null) {
				holder = (MyListAdapter.ViewHolder) convertView.getTag();
			}
			// A new row view and holder are built on every call, so every view below is filled
			// fresh from post position-1.
			view=View.inflate(getActivity(), R.layout.item_jiemeiquan_ayiinfo, null);
			holder = new ViewHolder();
			holder.iv_touxiang = (RoundImageView) view.findViewById(R.id.iv_touxiang);
			holder.ll_addlike=(LinearLayout) view.findViewById(R.id.ll_addlike);
			// Stored in a fragment field, so showGuanZhu and the listener set later in this call
			// act on this row's button until the next row is built.
			iv_guanzhu = (TextView) view.findViewById(R.id.iv_guanzhu);
			showGuanZhu(position);
			holder.tv_likeperson = (TextView) view.findViewById(R.id.tv_likeperson);
			
			// Chooses the likers line from the like count. For example, count 5 shows the first
			// three names followed by a suffix with the total. Counts 1 to 3 list that many names,
			// and 0 or less hides the whole likers block. Names not present in the map print as
			// "null" through string concatenation.
			int count = (Integer) list.get(position-1).get("likes");
			if(count>3){
				String person0 = (String) list.get(position-1).get("person0");
				String person1 = (String) list.get(position-1).get("person1");
				String person2 = (String) list.get(position-1).get("person2");
				holder.tv_likeperson.setText(person0+","+person1+","+person2+"等"+count+"人点赞!");
			}else if(count==1){
				String person0 = (String) list.get(position-1).get("person0");
				holder.tv_likeperson.setText(person0+"");
			}else if(count==2){
				String person0 = (String) list.get(position-1).get("person0");
				String person1 = (String) list.get(position-1).get("person1");
				holder.tv_likeperson.setText(person0+","+person1);
			}else if(count==3){
				String person0 = (String) list.get(position-1).get("person0");
				String person1 = (String) list.get(position-1).get("person1");
				String person2 = (String) list.get(position-1).get("person2");
				holder.tv_likeperson.setText(person0+","+person1+","+person2);
			}else{
				holder.ll_addlike.setVisibility(View.GONE);
			}
			
			
			
			
			
			holder.tv_pinglun1 = (TextView) view.findViewById(R.id.tv_pinglun1);
			holder.tv_pinglun2 = (TextView) view.findViewById(R.id.tv_pinglun2);
			holder.tv_pinglun3 = (TextView) view.findViewById(R.id.tv_pinglun3);
			holder.username1 = (TextView) view.findViewById(R.id.username1);
			holder.username2 = (TextView) view.findViewById(R.id.username2);
			holder.username3 = (TextView) view.findViewById(R.id.username3);
			holder.tv_all = (TextView) view.findViewById(R.id.tv_all);
			holder.ll_bac=(LinearLayout) view.findViewById(R.id.ll_bac);
			holder.tv_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),PingLunActivity.class);
					int tid = (Integer) list.get(position-1).get("id");
					int topiccount = (Integer) list.get(position-1).get("topiccount");
					intent.putExtra("tid", tid);
					intent.putExtra("topiccount", topiccount);
					startActivity(intent);
				}
			});
			
			// First comment line: hidden together with the comment background when there is no
			// comment 0. Otherwise the label is the username when title_prefix0 is empty, or the
			// prefix when it is not.
			if(list.get(position-1).get("content0")==null){
				holder.tv_pinglun1.setVisibility(View.GONE);
				holder.username1.setVisibility(View.GONE);
				holder.ll_bac.setVisibility(View.GONE);
			}else if("".equals(list.get(position-1).get("title_prefix0"))){
				String username = (String) list.get(position-1).get("username0");
				String content = (String) list.get(position-1).get("content0");
				holder.username1.setText(username);
				holder.tv_pinglun1.setText(":"+content);
			}else{
				String title_prefix = (String) list.get(position-1).get("title_prefix0");
				String content = (String) list.get(position-1).get("content0");
				holder.username1.setText(title_prefix);
				holder.tv_pinglun1.setText(":"+content);
			}
			
			// With fewer than two comments, the link that opens the full comment list is also
			// hidden.
			if(list.get(position-1).get("content1")==null){
				holder.tv_pinglun2.setVisibility(View.GONE);
				holder.username2.setVisibility(View.GONE);
				holder.tv_all.setVisibility(View.GONE);
			}else if("".equals(list.get(position-1).get("title_prefix1"))){
				String username = (String) list.get(position-1).get("username1");
				String content = (String) list.get(position-1).get("content1");
				holder.username2.setText(username);
				holder.tv_pinglun2.setText(":"+content);
			}else{
				String title_prefix = (String) list.get(position-1).get("title_prefix1");
				String content = (String) list.get(position-1).get("content1");
				holder.username2.setText(title_prefix);
				holder.tv_pinglun2.setText(":"+content);
			}
			
			if(list.get(position-1).get("content2")==null){
				holder.tv_pinglun3.setVisibility(View.GONE);
				holder.username3.setVisibility(View.GONE);
			}else if("".equals(list.get(position-1).get("title_prefix2"))){
				String username = (String) list.get(position-1).get("username2");
				String content = (String) list.get(position-1).get("content2");
				holder.username3.setText(username);
				holder.tv_pinglun3.setText(":"+content);
			}else{
				String title_prefix = (String) list.get(position-1).get("title_prefix2");
				String content = (String) list.get(position-1).get("content2");
				holder.username3.setText(title_prefix);
				holder.tv_pinglun3.setText(":"+content);
			}
			
			// Shows the background block again for posts with likes, even if the first check above
			// hid it because there were no comments.
			if(count>0){
				holder.ll_bac.setVisibility(View.VISIBLE);
			}
			
			holder.iv_tu1 = (ImageView) view.findViewById(R.id.iv_tu1);
			holder.iv_tu2 = (ImageView) view.findViewById(R.id.iv_tu2);
			holder.iv_tu3 = (ImageView) view.findViewById(R.id.iv_tu3);
			holder.tv_ayinfo = (TextView) view.findViewById(R.id.tv_ayinfo);
			holder.tv_tiezi_count = (TextView) view.findViewById(R.id.tv_tiezi_count);
			holder.bt_dianzan = (TextView) view.findViewById(R.id.bt_dianzan);
			holder.bt_guanzhu = (Button) view.findViewById(R.id.bt_guanzhu);
			holder.tv_biaoqian = (TextView) view.findViewById(R.id.tv_biaoqian);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.ll_tupian = (LinearLayout) view.findViewById(R.id.ll_tupian);
			holder.bt_pinglun = (TextView) view.findViewById(R.id.bt_pinglun);
			holder.iv_likes = (ImageView) view.findViewById(R.id.iv_likes);
			holder.ll_fenxiang = (LinearLayout) view.findViewById(R.id.ll_fenxiang);
			String avatar = (String) list.get(position - 1).get("avatar");
			// An empty avatar uses the bundled placeholder image. Any other value is passed to the
			// loader as a URL.
			if ("".equals(avatar)) {
				holder.iv_touxiang.setImageResource(R.drawable.xinjiemei);
			} else {
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("avatar"), holder.iv_touxiang);
			}
			String uname = (String) list.get(position-1).get("uname");
			// The author name rides on the share view's tag, and the share handler reads it back
			// from v.getTag() to build its title.
			holder.ll_fenxiang.setTag(uname);
			
			
			holder.tv_ayinfo.setText((String) list.get(position-1).get("uname"));
			holder.tv_tiezi_count.setText("发布"+list.get(position-1).get("topiccount")+"篇帖子"+","+"获得"+list.get(position-1).get("likescount")+"个赞");
			holder.tv_biaoqian.setText( (String) list.get(position-1).get("cname"));
			
			holder.tv_title.setText((String) list.get(position-1).get("title"));
			holder.bt_guanzhu.setText("关注" + list.get(position-1).get("attentions"));
			holder.bt_dianzan.setText("点赞" + list.get(position-1).get("likes"));
			
			Object islikes = list.get(position-1).get("islike");
			// Only the exact strings "1" and "0" switch the icon. Any other value leaves the image
			// set in the layout.
			if("1".equals(islikes)){
				holder.iv_likes.setImageResource(R.drawable.shape);
			}else if("0".equals(islikes)){
				holder.iv_likes.setImageResource(R.drawable.zan);
			}
			
			
			holder.bt_pinglun.setText("评论"+list.get(position-1).get("pcounts"));
			// The picture strip is hidden when a post has no first picture.
			if(list.get(position-1).get("pic0")==null){
				holder.ll_tupian.setVisibility(View.GONE);
				}
			// The three checks below cover exactly 1, 2 or 3 pictures. For example, with two
			// pictures, tu1 and tu2 load and tu3 becomes INVISIBLE, which keeps its space so the
			// first two keep their widths.
			if(list.get(position-1).get("pic0")!=null&&list.get(position-1).get("pic1")==null&&list.get(position-1).get("pic2")==null){

				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("pic0"), holder.iv_tu1);
				holder.iv_tu2.setVisibility(View.INVISIBLE);
				holder.iv_tu3.setVisibility(View.INVISIBLE);  
			}
			if(list.get(position-1).get("pic0")!=null&&list.get(position-1).get("pic1")!=null&&list.get(position-1).get("pic2")==null){
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("pic0"), holder.iv_tu1);
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("pic1"), holder.iv_tu2);
				holder.iv_tu3.setVisibility(View.INVISIBLE); 
			}
			if(list.get(position-1).get("pic0")!= null&&list.get(position-1).get("pic1")!=null&&list.get(position-1).get("pic2")!=null){
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("pic0"), holder.iv_tu1);
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("pic1"), holder.iv_tu2);
				ImageLoader.getInstance().displayImage((String) list.get(position-1).get("pic2"), holder.iv_tu3);
			}
			
			// Sends a friend request from the current user to the post author. On success it reads
			// fmobile from data and opens the add-friend screen with that number.
			iv_guanzhu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					
					params.put("uid", VmaApp.getInstance().getRealId());
					params.put("fuid", list.get(position-1).get("uid"));
					params.put("wrods", "加好友");
					client.post("https://app.example/index.php/api3/topic/addfriend", params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							System.out.println("/topic/addfriend:"+response.toString());
							JSONObject data;
							try {
								data = response.getJSONObject("data");
								
								String mobile = data.getString("fmobile");
								Intent intent=new Intent(getActivity(),ActivityAddFriend.class);
								intent.putExtra("mobile", mobile);
								 startActivity(intent);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

					});
					
				}
			});
			
			// Opens the comment screen with the post id and topiccount, the same extras the
			// view-all link sends.
			holder.bt_pinglun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),PingLunActivity.class);
					int tid = (Integer) list.get(position-1).get("id");
					int topiccount = (Integer) list.get(position-1).get("topiccount");
					intent.putExtra("tid", tid);
					intent.putExtra("topiccount", topiccount);
					startActivity(intent);
				}
			});
			
			// Follows the post. The server's updated follower count is written into this post's
			// map and the list redraws, so the button shows the new value.
			holder.bt_guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("uid", VmaApp.getInstance().getRealId());
					params.put("tid", list.get(position-1).get("id"));
					client.get("https://app.example/index.php/api3/topic/paytopic", params,new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							Log.i("-=-=-=-=-=-=-=-=", response.toString());
							super.onSuccess(statusCode, headers, response);
							try {
								JSONObject data = response.getJSONObject("data");
								int count = data.getInt("count");
								list.get(position-1).put("attentions", count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									notifyDataSetChanged();
								}
							});
						}
					});
				}
			});
			
			// Tapping the avatar or the author name opens the author's page, keyed by uid.
			holder.iv_touxiang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = (Integer) list.get(position - 1).get("uid");
					Intent intent = new Intent(getActivity(),
							AyiTopicInfoActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			holder.tv_ayinfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							AyiTopicInfoActivity.class);
					intent.putExtra("id", (Integer) list.get(position - 1).get("uid"));
					startActivity(intent);
					
				}
			});
			
			// Toggles a like on the post. The old count is captured before the request so the
			// reply can be read as a like or an unlike.
			holder.bt_dianzan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int lLikes = (Integer) list.get(position-1).get("likes");
					
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// With no logged-in id, only a toast is shown and no request is sent.
					if(VmaApp.getInstance().getRealId()==null){
						ToastUtils.showToast("请先登陆");
					}else{
						params.put("uid", VmaApp.getInstance().getRealId());
						
						params.put("tid", list.get(position-1).get("id"));
						client.get("https://app.example/index.php/api3/topic/addlike", params,new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								System.out.println("/topic/addlike: "+response.toString());
								Log.i("sdfsdf9990909",response.toString());
								try {
									JSONObject data = response.getJSONObject("data");
									JSONArray detail = data.getJSONArray("detail");
									int dianzanCount = data.getInt("count");
									
									list.get(position - 1).put("likes", dianzanCount);
									// offset is old minus new. For example, likes 3 → 2 gives
									// offset 1, which is read as an unlike. Any other result is
									// read as a like.
									int offset=lLikes-dianzanCount;
									list.get(position - 1).put("islike", dianzanCount);
									if(offset==1){//取消点赞，移除昵称
										Map<String, Object> map = list.get(position - 1);
										
											// Scans person0 up to the new liker count reported by
											// detail for the current user's name. The match is
											// removed, and the next one or two names are moved
											// down one slot so the first slots stay filled.
											for(int i=0;i<detail.length();i++){
												String name = (String) map.get("person"+i);
												if(TextUtils.equals(name, VmaApp.getInstance().getRealName())){//如果是自己就移除
													map.remove("person"+i);
													String person1 = (String) map.get("person"+(i+1));
													if(person1!=null){
														map.put("person"+i, person1);
														String person2 = (String) map.get("person"+(i+2));
														if(person2!=null){
															map.put("person"+(i+1), person2);
														}
													}
												}
											}
											list.get(position - 1).put("islike", "0");
									}else{
										// Appends the user's name at the slot for the new count.
										// For example, a count going 2 → 3 writes person2, so the
										// likers line shows three names.
										list.get(position - 1).put("person"+(dianzanCount-1), VmaApp.getInstance().getRealName());
										list.get(position - 1).put("islike","1");
									}
									
								// Runs on the response callback, which the async client delivers
								// on the main thread, so the adapter can be redrawn directly.
								notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
						
						
					}
						
					
				}
			});
			
			
			holder.iv_tu1.setOnClickListener(new View.OnClickListener() {

				// Collects the non-empty pic0 to pic2 in order, so the viewer receives up to three
				// URLs. The tapped image's fixed index 0, 1 or 2 becomes currentItem.
				private ArrayList<String> getPicList() {
					ArrayList<String> picList = new ArrayList<>();
					for (int i = 0; i < 3; i ++) {
						String pic = (String) list.get(position-1).get("pic"+i);
						if (!TextUtils.isEmpty(pic)) {
							picList.add(pic);
						}
					}
					return picList;
				}
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageScaleActivity.class);
					intent.putStringArrayListExtra("urlList", getPicList());
					intent.putExtra("currentItem", 0);
					startActivity(intent);
				}
			});
			holder.iv_tu2.setOnClickListener(new View.OnClickListener() {

				private ArrayList<String> getPicList() {
					ArrayList<String> picList = new ArrayList<>();
					for (int i = 0; i < 3; i ++) {
						String pic = (String) list.get(position-1).get("pic"+i);
						if (!TextUtils.isEmpty(pic)) {
							picList.add(pic);
						}
					}
					return picList;
				}
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageScaleActivity.class);
					intent.putStringArrayListExtra("urlList", getPicList());
					intent.putExtra("currentItem", 1);
					startActivity(intent);
				}
			});
			holder.iv_tu3.setOnClickListener(new View.OnClickListener() {

				private ArrayList<String> getPicList() {
					ArrayList<String> picList = new ArrayList<>();
					for (int i = 0; i < 3; i ++) {
						String pic = (String) list.get(position-1).get("pic"+i);
						if (!TextUtils.isEmpty(pic)) {
							picList.add(pic);
						}
					}
					return picList;
				}
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageScaleActivity.class);
					intent.putStringArrayListExtra("urlList", getPicList());
					intent.putExtra("currentItem", 2);
					startActivity(intent);
				}
			});
		
			// The share link is built once per row from the author's uid, which fills both path
			// parts, and is captured by the share handler below.
			final String url="https://app.example/index.php/Home/Share/auntdetail/uid/"+list.get(position-1).get("uid")+"/empuid/"+list.get(position-1).get("uid");
			
			holder.ll_fenxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						
					// The share SDK is initialised on every tap before the one-click share dialog
					// is configured and shown over the activity.
					ShareSDK.initSDK(getActivity());
					OnekeyShare oks = new OnekeyShare();
					oks.disableSSOWhenAuthorize();
					String userName=(String) v.getTag();
					 oks.setTitleUrl(url);
					 oks.setImageUrl("http://app.example/Public/youhuo.png");
					 oks.setSite("天天有活");
					 oks.setSiteUrl("http://www.site.example/");
					 oks.setTitle("分享一条"+userName+"的姐妹圈");
					 oks.setUrl(url);
					// 启动分享GUI
					 oks.show(getActivity());
				}
			});
			// Stores the holder on the row view under its default tag.
			view.setTag(holder);
			
			}
			// Logs the whole feed list each time a row is built.
			Log.i("++++++++++++++++++++++++++++++++++", list.toString());
			return view;
		}
		/**
		 * Sets the add-friend button for the current row. It is hidden when isfriend is 1 or when
		 * the author is the logged-in user, and shown otherwise. The uid is compared as text
		 * because the stored id is a String. For example, uid 42 and a stored "42" hide it, and a
		 * null stored id never matches.
		 */
		private void showGuanZhu(int position) {
			int isfriend  = (Integer) list.get(position-1).get("isfriend");
			switch (isfriend) {
			case 1:
				iv_guanzhu.setVisibility(View.GONE);
				break;
				
			default:
				iv_guanzhu.setVisibility(View.VISIBLE);
				break;
			}
			Integer uid = (Integer) list.get(position-1).get("uid");
			String storUid = VmaApp.getInstance().getRealId();
			if (TextUtils.equals(uid + "", storUid)) {
				iv_guanzhu.setVisibility(View.GONE);
			}
			
		}
		/**
		 * Holds the row's child views so getView and its listeners reach them by field. An
		 * instance is attached to each data row as its tag.
		 */
		class ViewHolder{
			 public  RoundImageView iv_touxiang;
			 public  LinearLayout ll_addlike;
			 public  TextView tv_biaoqian,tv_tiezi_count,tv_likeperson;
			 public  TextView tv_title,tv_ayinfo,username1,username2,username3;
			 public  LinearLayout ll_tupian,ll_fenxiang,ll_bac;
			 public  ImageView iv_tu1,iv_tu2,iv_tu3,iv_likes;
			 
			 public  TextView tv_pinglun1,tv_pinglun2,tv_pinglun3,tv_all,bt_pinglun,bt_dianzan;
			 public  Button bt_guanzhu;
			
		}
	}
}
