/*
 * Shows one group's profile and offers a single action button. onCreate starts the detail request
 * for the groupid extra. The response fills the text fields and then chooses the button's action.
 * When the mygroup extra is "1", the button opens an embedded chat fragment for the group;
 * otherwise it sends a join request through the Hyphenate group manager. The member count and the
 * title come from intent extras, and the other fields come from the response.
 */
package com.zallevia.verymaids.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.fragment.EaseChatFragment;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGroupDetail extends BaseActivity{

	private TextView title_start_text;
	private TextView tv_groupname;
	private TextView tv_groupcount;
	private String grouptype;
	private RoundImageView ri_groupavatar;
	private TextView tv_groupjianjie;
	private TextView tv_grouptype;
	private TextView tv_name;
	private String ownernickname;
	private String groupavatar;
	private String groupname;
	private String groupid;
	private String desc;
	private LinearLayout ll_addgroup;
	private TextView tv_addgroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdetails);
		// Called before initView. The loopj client delivers its callback later on the main thread,
		// after onCreate has found the views that initData fills.
		getGroupDetail();
		initView();

	}

	private void getGroupDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appname", "youhuo");
		params.put("group_ids", getIntent().getStringExtra("groupid"));
		client.get(
				"https://oa.housekeeping.example/index.php/api3/huanxin/getGroupDetail",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("群的详情", "" + response.toString());
						try {
							// A missing key throws JSONException before initData runs, which
							// leaves the fields empty and the button without any listener.
							JSONObject data = response.getJSONObject("data");
							grouptype = data.getString("grouptype");
							groupname = data.getString("groupname");
							groupid = data.getString("groupid");
							desc = data.getString("description");
							ownernickname = data.getString("ownernickname");
							groupavatar = data.getString("groupavatar");
							initData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		title_start_text = (TextView) findViewById(R.id.title_start_text);
		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_groupcount = (TextView) findViewById(R.id.tv_groupcount);
		tv_grouptype = (TextView) findViewById(R.id.tv_grouptype);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_groupjianjie = (TextView) findViewById(R.id.tv_groupjianjie);
		ll_addgroup = (LinearLayout) findViewById(R.id.ll_addgroup);
		ri_groupavatar = (RoundImageView) findViewById(R.id.ri_groupavatar);
		tv_addgroup = (TextView) findViewById(R.id.tv_addgroup);

	}

	private void initData() {

		// TextUtils.equals accepts null, so a missing mygroup extra counts as not "1" and selects
		// the join action.
		if (TextUtils.equals(getIntent().getStringExtra("mygroup"), "1")) {//发消息
			tv_addgroup.setText("发消息");
			sendMessageOnClick();
		}else {//加入群
			// In join mode the button keeps the text set in its layout.
			joinGroupOnClick(); 
		}
		// The groups extra plus one is shown. With groups 5 the text is (6人); with no extra the
		// default 0 gives (1人).
		int groups = getIntent().getIntExtra("groups", 0) + 1;
		title_start_text.setText(getIntent().getStringExtra("groupname") + "群");
		tv_groupcount.setText("(" + groups + "人)");
		tv_groupname.setText(groupname);
		tv_grouptype.setText(grouptype);
		tv_name.setText("群主  " + ownernickname);
		tv_groupjianjie.setText(desc);
		ImageLoader.getInstance().displayImage(groupavatar,
				ri_groupavatar);

	}

	private void sendMessageOnClick() {
		ll_addgroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("sendMessageOnClick");
				EaseChatFragment chatFragment = new EaseChatFragment();
				Bundle args = new Bundle();
				args.putInt("chatType", 2);
				// The chat uses the groupid from the response, while the join request below uses
				// the groupid intent extra.
				args.putString("userId", groupid);
				args.putString(Constant.CHAR_REALNAME, groupname);
				chatFragment.setArguments(args);
				// The fragment is added to the root container without a back-stack entry.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.root, chatFragment).commit();
			}
		});

	}

	private void joinGroupOnClick() {
		ll_addgroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// applyJoinToGroup runs on a separate thread. The toast is posted to the UI thread
				// with runOnUiThread, while finish is called from this thread.
				new Thread() {
					public void run() {
						try {
							EMClient.getInstance()
									.groupManager()
									.applyJoinToGroup(
											getIntent().getStringExtra("groupid"),
											"求加入");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.showToast("申请发送成功...");
								}
							});

							// Reached only when the join call did not throw. On a
							// HyphenateException the trace is printed and the screen stays open.
							finish();
						} catch (HyphenateException e) {
							e.printStackTrace();
		
						}
					};
				}.start();
			}
		});

	}

}
