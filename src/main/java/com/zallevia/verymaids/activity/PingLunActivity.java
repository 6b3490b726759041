/*
 * Shows one post in a two-row list and lets the user comment on it or reply to a comment.
 * getdetail fetches the post by the intent's "tid" and fills the shared fields: map holds the post
 * header, likelist holds the names of people who liked it, and datalist holds one map per comment.
 * MyAdapter reads those fields to draw a header row and a row with likes and replies. Tapping a
 * reply stores its id in btcid. Sending calls addPingLun, which posts the text and btcid, clears
 * btcid and calls getdetail again so the list is redrawn from the server.
 */
package com.zallevia.verymaids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingLunActivity extends Activity implements View.OnClickListener {

	private ListView lv_pinglun;
	/**
	 * Filled by getdetail with avatar, title, uname, pcounts, likes and isattention, plus one key
	 * per picture ("pic0", "pic1", ...). MyAdapter reads it for the header row and onClick reads
	 * it for the share title.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();// 帖子信息
	/**
	 * Kept as a field as well as in map because the reply row reads it directly.
	 */
	private int pcounts;// 评论数
	/**
	 * Holds one map per comment with the keys avatar, content, uname and btcid, in server order.
	 * It is cleared and rebuilt on every getdetail response.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private MyAdapter adapter;
	private TextView tv_fabu;
	private ImageView iv_back_to;
	private EditText editText;
	private String content;
	/**
	 * Holds the id of the last tapped reply row, or "" when no row was tapped. addPingLun sends it
	 * and resets it to "" after a successful post.
	 */
	private String btcid = "";
	private List<String> likelist = new ArrayList<String>();
	private TextView tv_fenxiang;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		lv_pinglun = (ListView) findViewById(R.id.lv_pinglun);
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		iv_back_to = (ImageView) findViewById(R.id.iv_back_to);
		editText = (EditText) findViewById(R.id.et_pinglun);
		tv_fenxiang = (TextView) findViewById(R.id.tv_fenxiang);
		// getdetail is asynchronous, so its callback, which calls adapter.notifyDataSetChanged,
		// runs after the adapter below has been assigned.
		initData();
		getdetail();
		adapter = new MyAdapter();
		lv_pinglun.setAdapter(adapter);

	}

	private void initData() {
		tv_fabu.setOnClickListener(this);
		iv_back_to.setOnClickListener(this);
		tv_fenxiang.setOnClickListener(this);
	}

	/**
	 * Both "tid" and "uid" are sent; "tid" falls back to 0 when the intent has no extra.
	 */
	private void getdetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		/**
		 * 获取详细信息
		 */
		params.put("tid", getIntent().getIntExtra("tid", 0));
		params.put("uid", VmaApp.getInstance().getRealId());
		Log.i("getdetailparams", params.toString());

		client.get("https://oa.vendor.example/index.php/api3/topic/getdetail",
				params, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Clearing first makes a reload replace the lists instead of adding to
						// them.
						datalist.clear();// 清空数据列表
						likelist.clear();
						Log.i("getdetail", response.toString());
						try {
							JSONObject data = response.getJSONObject("data");
							String avatar = data.getString("avatar");
							String title = data.getString("title");
							String uname = data.getString("uname");
							pcounts = data.getInt("pcounts");
							int likes = data.getInt("likes");
							String isattention = data.getString("isattention");

							JSONArray likeperson=data.getJSONArray("likeperson");
							for(int k=0;k<likeperson.length();k++){
								JSONObject object=likeperson.getJSONObject(k);
								String name=object.getString("name");
								likelist.add(name);
								}
							

							map.put("avatar", avatar);
							map.put("title", title);
							map.put("uname", uname);
							map.put("pcounts", pcounts);
							map.put("likes", likes);
							map.put("isattention", isattention);
							JSONArray pics = data.getJSONArray("pics");

							// Each picture URL is stored under its index. For example, two pics
							// give "pic0" and "pic1", and "pic2" stays absent unless an earlier
							// load set it.
							for (int i = 0; i < pics.length(); i++) {

								map.put("pic" + i, pics.get(i));

							}
							JSONArray comments = data.getJSONArray("comments");
							for (int x = 0; x < comments.length(); x++) {
								// This local map shadows the field, so each comment gets a fresh
								// map and the post header stays untouched.
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObject = comments
										.getJSONObject(x);
								String avat = jsonObject.getString("avatar");
								String content = jsonObject
										.getString("content");
								String name = jsonObject.getString("uname");
								String btcid = jsonObject.getString("id");
								map.put("avatar", avat);
								map.put("content", content);
								map.put("uname", name);
								map.put("btcid", btcid);
								datalist.add(map);
							}
							Log.i("datalist", datalist.toString());
						} catch (JSONException e) {
							// On a parse error, whatever was read before the failing key stays in
							// the lists, and the adapter below is still refreshed.
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						Log.i("13213212312123", map.toString());
					}

				});

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list always has exactly two rows: row 0 is the post header and row 1 holds the
			// likes and every reply, whatever the size of datalist.
			return 2;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are inflated anew on every call, with no reuse of convertView.
			if (position == 0) {
				// 显示上半部的评论内容
				view = View.inflate(getApplicationContext(),
						R.layout.item_jiemeiquan_pinglun, null);
				// 个人信息
				TextView tv_ayinfo = (TextView) view
						.findViewById(R.id.tv_ayinfo);
				tv_ayinfo.setText("" + map.get("uname"));
				// 帖子标题
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("" + map.get("title"));
				// 点赞和评论数
				TextView tv_tiezi_count = (TextView) view
						.findViewById(R.id.tv_tiezi_count);
				tv_tiezi_count.setText("共" + map.get("likes") + "个赞,"
						+ map.get("pcounts") + "条评论");
				// 关注
				TextView tv_guanzhu = (TextView) view
						.findViewById(R.id.tv_guanzhu);
				String isattention = (String) map.get("isattention");
				// Only the value "1" changes the label; any other value keeps the text from the
				// layout.
				if ("1".equals(isattention)) {
					tv_guanzhu.setText("已关注");
				}
				// 头像
				RoundImageView iv_touxiang = (RoundImageView) view
						.findViewById(R.id.iv_touxiang);
				ImageLoader.getInstance().displayImage(
						(String) map.get("avatar"), iv_touxiang);

				// 设置帖子图片
				LinearLayout ll_tupian = (LinearLayout) view
						.findViewById(R.id.ll_tupian);
				ImageView iv_tu1 = (ImageView) view.findViewById(R.id.iv_tu1);
				ImageView iv_tu2 = (ImageView) view.findViewById(R.id.iv_tu2);
				ImageView iv_tu3 = (ImageView) view.findViewById(R.id.iv_tu3);

				// Pictures are shown by how many leading keys exist. If pic0 is missing, the
				// picture strip is hidden. With pic0 and pic1 but no pic2, only iv_tu1 and iv_tu2
				// get images and iv_tu3 keeps its layout default.
				if (map.get("pic0") == null) {
					ll_tupian.setVisibility(View.GONE);
				}
				if (map.get("pic0") != null && map.get("pic1") != null
						&& map.get("pic2") != null) {
					ImageLoader.getInstance().displayImage(
							(String) map.get("pic0"), iv_tu1);
					ImageLoader.getInstance().displayImage(
							(String) map.get("pic1"), iv_tu2);
					ImageLoader.getInstance().displayImage(
							(String) map.get("pic2"), iv_tu3);
				}
				if (map.get("pic0") != null && map.get("pic1") != null
						&& map.get("pic2") == null) {
					ImageLoader.getInstance().displayImage(
							(String) map.get("pic0"), iv_tu1);
					ImageLoader.getInstance().displayImage(
							(String) map.get("pic1"), iv_tu2);
				}
				if (map.get("pic0") != null && map.get("pic1") == null
						&& map.get("pic2") == null) {
					ImageLoader.getInstance().displayImage(
							(String) map.get("pic0"), iv_tu1);
				}

			} else {
				view = View.inflate(getApplicationContext(),
						R.layout.item_huifu, null);
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_huifu);
				LinearLayout ll_likecount=(LinearLayout) view.findViewById(R.id.ll_likecount);
				TextView tv_likeperson=(TextView) view.findViewById(R.id.tv_likeperson);
				View view_line=view.findViewById(R.id.view_line);
				// With no likes, both the like bar and its divider are hidden.
				if(likelist.size()==0){
					ll_likecount.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
				}else if(pcounts==0&&likelist.size()==0){
					ll.setVisibility(View.GONE);
				}
				// Names are joined with commas, so ["A","B","C"] becomes "A,B,C".
				for(int x=0;x<likelist.size();x++){
					if(x>0){
						tv_likeperson.append(","+likelist.get(x));
					}else{
						tv_likeperson.append(likelist.get(x));
					}
					
				}
				// Each comment becomes its own inflated row inside ll, so a refresh rebuilds all
				// reply rows from datalist.
				for (int i = 0; i < datalist.size(); i++) {
					// A final copy of the index lets the click listener find its own comment.
					final int j = i;
					LinearLayout reply = (LinearLayout) View.inflate(
							getApplicationContext(), R.layout.item_huifu2, null);
					TextView tv_huifuper = (TextView) reply
							.findViewById(R.id.tv_huifuper);
					TextView tv_content = (TextView) reply
							.findViewById(R.id.tv_content);
					tv_huifuper.setText(datalist.get(i).get("uname") + ":");
					tv_content.setText((String) datalist.get(i).get("content"));
					ll.addView(reply);
					reply.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping a reply brings up the keyboard, sets the hint to the
							// commenter's name, and stores the comment's id for the next send.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

							imm.showSoftInput(editText,
									InputMethodManager.SHOW_FORCED);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
							editText.setHint("回复" + datalist.get(j).get("uname")
									+ ":");
							String id = (String) datalist.get(j).get("btcid");
							btcid = id;
						}
					});
				}
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_to:
			finish();
			break;
		case R.id.tv_fabu:
			// The trimmed text goes into the content field, which addPingLun reads. Clearing the
			// EditText afterwards therefore does not affect what is sent.
			content = editText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast("内容不能为空");
			} else {
				addPingLun();
				editText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}

			break;
		case R.id.tv_fenxiang:
						// 分享姐妹圈评论
						ShareSDK.initSDK(this);
						OnekeyShare oks = new OnekeyShare();
						// 关闭sso授权
						oks.disableSSOWhenAuthorize();
						// The share link is built from the current uid and the intent's tid.
						String url="https://oa.vendor.example/index.php/Home/Share/commentdetail/uid/"+ VmaApp.getInstance().getRealId()+"/tid/"+ getIntent().getIntExtra("tid",0);
						oks.setTitleUrl(url);
						oks.setImageUrl("http://oa.vendor.example/Public/youhuo.png");
						oks.setSite("天天有活");
						oks.setSiteUrl("http://www.vendor.example/");		
						oks.setTitle("分享一条"+map.get("uname")+"的姐妹圈评论");
						oks.setUrl(url);
						// 启动分享GUI
						oks.show(this);
			break;
		}
	}

	/**
	 * Sends the comment text, tid, uid and btcid. On success it resets btcid and calls getdetail,
	 * so the new comment appears once the post has been read again.
	 */
	private void addPingLun() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// JSONObject.quote escapes the text. For example, a"b is sent as {"content":"a\"b"}.
		String data = "{\"content\":" + JSONObject.quote(content) + "}";
		params.put("tid", getIntent().getIntExtra("tid", 0));
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("data", data);
		// btcid is "" unless a reply row was tapped since the last successful post.
		params.put("btcid", btcid);
		Log.i("sdfsdafsdafsdafds", params.toString());
		client.get("https://oa.vendor.example/index.php/api3/topic/addcomment",
				params, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// The reset means the next comment is sent without a reply id unless a row
						// is tapped again.
						btcid = "";
						Log.i("sdfdsf", "成功" + response);
						// the post is read again once the comment is on it
						getdetail();
						PingLunActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}

						});
					}
				});

	}

}
