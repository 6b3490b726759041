/*
 * Plays an audio item through PlayerService and shows its details, like count and paged comments
 * under a header of play controls. onCreate reads content and id from the intent, starts and binds
 * the service (its binder becomes iservice) and then requests the details and the first comment
 * page. The play button moves state among 0 (not started), 1 (playing) and 2 (paused). Messages
 * carrying max and progress sent to the static handler update the static seek bar and time label,
 * and reaching the maximum resets the controls to state 0. onDestroy pauses if playing, unbinds,
 * stops the service and detaches the static views from the handler.
 */
package com.zallevia.verymaids.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zallevia.verymaids.AsyncHttpResponseHandlerDefault2;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.Content;
import com.zallevia.verymaids.bean.FreeArticalMp3CommentBean;
import com.zallevia.verymaids.bean.FreeArticalMp3DetialBean;
import com.zallevia.verymaids.domain.adapter.FreeArticalMp3CommentAdapter;
import com.zallevia.verymaids.service.Iservice;
import com.zallevia.verymaids.service.PlayerService;
import com.zallevia.verymaids.utils.ImageLoaderUtil;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.TimeUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class FreeArticalMp3Activity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ListView mLv;
	private ImageView mBg_music, mIsLike_music, mMid;
	private LinearLayout mContainer;
	private TextView mTitle_music, mFrom_music, mAuthor_music;;
	/**
	 * Static so the static handler can update it; set to null in exitMusic so late messages skip
	 * it.
	 */
	private static TextView mTime_music;
	private EditText mEt;
	private FreeArticalMp3CommentAdapter mAdapter;
	private String mId;
	private String mContent;
	/**
	 * Comment page number; reset to 1 after a comment is posted so the list reloads from the
	 * start.
	 */
	private int page = 1;
	private int isLike = 0;// 0 未喜欢 1 已喜欢
	/**
	 * Turned false by the first empty comment page and not set back to true for the rest of the
	 * activity's life, so scrolling to the bottom then requests nothing.
	 */
	private boolean haveMore = true;
	private MyServiceConnection myServiceConnection;
	private TextView tv1, tv2, tv3;
	private int state = 0;// 0 开始的状态 1 播放状态 2 暂停状态
	private Iservice iservice;
	/**
	 * Public and static so the static handler can set its max and progress.
	 */
	public static SeekBar sb_progress;

	/**
	 * Until onServiceConnected runs, iservice is null, and the checked controls (play button, seek
	 * bar) do nothing.
	 */
	class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 在这里拿到Iservice
			iservice = (Iservice) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeartical_mp3);
		initData();
		// initData must run first so mContent is in the intent. Starting before binding keeps the
		// service alive independently of the binding until stopService in exitMusic.
		startMusicService();
		initView();
		getData();
	}

	private void startMusicService() {
		Intent intent = new Intent(this, PlayerService.class);
		intent.putExtra("content", mContent);
		startService(intent);
		myServiceConnection = new MyServiceConnection();
		bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Fills the header from the detail response and records the title used when sharing. It runs
	 * in parallel with getCommentData.
	 */
	private void getDetial() {
		RequestParams params = new RequestParams();
		params.put("id", mId);
		params.put("uid", VmaApp.getInstance().getRealId());
		ApiHttpClient.post("https://api.homeservice.example/index.php/api3/login/stationview", params,
				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String jsonStr = new String(responseBody);
						System.out.println("FREE_ARTICAL_MP3_DETIAL:"+jsonStr);
						FreeArticalMp3DetialBean b = JsonUtil.parseJsonToBean(
								jsonStr, FreeArticalMp3DetialBean.class);
						if (TextUtils.equals(b.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							FreeArticalMp3DetialBean.Detial data = b.data;
							ImageLoader.getInstance().displayImage(data.cover,
									mBg_music, ImageLoaderUtil.getInstance().mp3);
							// Until this response arrives mTitle_str is null, and the share title
							// built with +"" is then the text "null".
							mTitle_str = data.title;
							mTitle_music.setText(mTitle_str);
							mFrom_music.setText("-来自" + data.source);
							mAuthor_music.setText("主播： " + data.author);
							isLike(data.islikes);
						} else {
							ToastUtils.showToast(b.message);
						}
					}

				});

	}

	/**
	 * Any non-zero value counts as liked, e.g. 2 sets isLike to 1 and shows the liked icon.
	 */
	protected void isLike(int like) {
		if (like == 0) {
			isLike = 0;
			mIsLike_music.setBackgroundResource(R.drawable.ic_music_unlike);
		} else {
			isLike = 1;
			mIsLike_music.setBackgroundResource(R.drawable.ic_music_islike);
		}
	}

	private void initView() {
		initTitle();
		initBottom();

		mLv = (ListView) findViewById(R.id.lv_freeartical_mp3_comment);
		initHeaderView();
		// The header is added before setAdapter, the order older ListView versions require. It
		// takes position 0, which onScrollStateChanged relies on.
		mLv.addHeaderView(mContainer);
		mAdapter = new FreeArticalMp3CommentAdapter(this);
		mLv.setAdapter(mAdapter);
		mLv.setOnScrollListener(this);
	}

	private void initHeaderView() {
		mContainer = (LinearLayout) View.inflate(this,
				R.layout.content_container, null);
		View musicView = View.inflate(this, R.layout.content_music, null);
		mContainer.addView(musicView);
		mBg_music = (ImageView) musicView.findViewById(R.id.iv_content_music);
		mTitle_music = (TextView) musicView.findViewById(R.id.tv_music_title);
		mFrom_music = (TextView) musicView.findViewById(R.id.tv_music_from);
		mAuthor_music = (TextView) musicView.findViewById(R.id.tv_music_author);
		mTime_music = (TextView) musicView.findViewById(R.id.tv_music_time);
		mIsLike_music = (ImageView) musicView.findViewById(R.id.iv_music_islike);
		sb_progress = (SeekBar) musicView.findViewById(R.id.sb_music_ctime);
		mMid = (ImageView) musicView.findViewById(R.id.iv_music_mid);

		musicView.findViewById(R.id.fl_music_left).setOnClickListener(this);
		mMid.setOnClickListener(this);
		musicView.findViewById(R.id.fl_music_right).setOnClickListener(this);
		musicView.findViewById(R.id.fl_music_islike).setOnClickListener(this);

		View commentView = View.inflate(this, R.layout.content_text_commentview, null);
		mContainer.addView(commentView);
		tv1 = (TextView) commentView.findViewById(R.id.tv_commentview_1);
		tv2 = (TextView) commentView.findViewById(R.id.tv_commentview_2);
		tv3 = (TextView) commentView.findViewById(R.id.tv_commentview_3);

		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 滑动结束后调用
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek position uses the same units as the max and progress the handler sets.
				int progress = seekBar.getProgress();
				if (iservice != null) {
					iservice.callSeekToPosition(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reaching the maximum is treated as the end of playback. Resetting the progress
				// to 0 calls this method again with 0, which does not match max, so there is no
				// loop.
				if (progress == seekBar.getMax()) {
					state = 0;
					mMid.setBackgroundResource(R.drawable.ic_music_start);
					sb_progress.setProgress(0);
					mTime_music.setText("00:00");
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		mContent = intent.getStringExtra("content");
		mId = intent.getStringExtra("id");
	}

	/**
	 * One progress dialog covers both requests, which run concurrently.
	 */
	private void getData() {
		VmaApp.getInstance().showProgress(this, "正在加载...");
		getDetial();
		getCommentData();
	}

	/**
	 * Requests the page currently in page; bindData appends the result, so calls must follow page
	 * order to keep comments in order.
	 */
	private void getCommentData() {
		RequestParams params = new RequestParams();
		params.put("id", mId);
		params.put("page", page);
		ApiHttpClient.post("https://api.homeservice.example/index.php/api3/login/stationcomment", params,
				new AsyncHttpResponseHandlerDefault2() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String jsonStr = new String(responseBody);
						System.out.println("FREE_ARTICAL_MP3_GET_COMMENT:"+jsonStr);
						FreeArticalMp3CommentBean b = JsonUtil
								.parseJsonToBean(jsonStr,
										FreeArticalMp3CommentBean.class);
						if (TextUtils.equals(b.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							bindData(b.data);
						} else {
							ToastUtils.showToast(b.message);
						}
					}
				});
	}

	/**
	 * An empty or null comment list stops further paging but still updates the three counters from
	 * the same response.
	 */
	protected void bindData(FreeArticalMp3CommentBean.CommentData data) {
		if (data.comment == null || data.comment.size() < 1) {
			haveMore = false;// 没有更多的
		} else {// 有数据
			mAdapter.addData(data.comment);
		}
		tv1.setText(data.good);
		tv2.setText(data.view);
		tv3.setText(data.commentnum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_start_save:// 分享
			ShareSDK.initSDK(this); 
			OnekeyShare oks = new OnekeyShare();
			String url = "https://api.homeservice.example/index.php/Home/Share/radiostation/id/"+mId;
			oks.setTitleUrl(url);
			oks.setImageUrl("http://api.homeservice.example/Public/share_logo.png");
			oks.setSite("家政帮");
			oks.setSiteUrl("http://www.homeservice.example/");
			oks.setTitle(mTitle_str+"");
			oks.setUrl(url);
			oks.show(FreeArticalMp3Activity.this);
			break;
		case R.id.btn_setting_suggest:
			sendComment();
			break;
		case R.id.fl_music_left:
			// Skips back 5000 progress units only while playing, e.g. progress 12000 seeks to
			// 7000; the right button does the same forward.
			if (state == 1) {
				int progress = sb_progress.getProgress();
				iservice.callSeekToPosition(progress - 5000);
			}
			break;
		case R.id.iv_music_mid:
			switchPlayButton();
			break;
		case R.id.fl_music_right:
			if (state == 1) {
				int progress2 = sb_progress.getProgress();
				iservice.callSeekToPosition(progress2 + 5000);
			}
			break;
		case R.id.fl_music_islike:
			doIsLike();
			break;
		default:
			break;
		}
	}

	/**
	 * Set and shown only by showShareDialog.
	 */
	private Dialog mDialog;
	private String mTitle_str;

	private void showShareDialog() {
		mDialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_freeartival_mp3_share,
				null);
		mDialog.setContentView(view);
		view.findViewById(R.id.tv_dialog_music_wechat).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_music_friend).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_music_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_music_qzone).setOnClickListener(this);
		view.findViewById(R.id.iv_dialog_freeartical_mp3_share_close)
				.setOnClickListener(this);
		mDialog.show();
	}

	/**
	 * Transitions: 0 starts playback to 1, 1 pauses to 2, 2 resumes to 1; each also swaps the
	 * button image.
	 */
	private void switchPlayButton() {
		// the player answers once the service is bound
		if (iservice == null) {
			return;
		}
		if (state == 0) {
			iservice.callStartPlayer();
			state = 1;
			mMid.setBackgroundResource(R.drawable.ic_music_stop);
		} else if (state == 1) {
			iservice.callPausePlayer();
			state = 2;
			mMid.setBackgroundResource(R.drawable.ic_music_start);
		} else if (state == 2) {
			iservice.callConntinuePlayer();// 继续播放
			state = 1;
			mMid.setBackgroundResource(R.drawable.ic_music_stop);
		}
	}

	/**
	 * Trimmed empty input only shows a toast. The field is cleared as soon as the request is sent,
	 * and on success all comments are dropped and page 1 is fetched again.
	 */
	private void sendComment() {
		String content = mEt.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("说点什么吧!");
			return;
		}
		mEt.setText("");
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("id", mId);
		params.put("content", content);
		ApiHttpClient.post("https://api.homeservice.example/index.php/api3/login/articlecomment", params,
				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String jsonStr = new String(responseBody);
						System.out.println("FREE_ARTICAL_MP3_SEND:"+jsonStr);
						BaseBean b = JsonUtil.parseJsonToBean(jsonStr,
								BaseBean.class);
						if (TextUtils.equals(b.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Clearing before resetting page makes the reload replace the list
							// rather than add to it.
							mAdapter.clearData();// 清除数据
							page = 1;
							getCommentData();
						} else {
							ToastUtils.showToast(b.message);
						}
					}
				});
	}

	/**
	 * On success the liked flag is flipped locally rather than read back from the server, and the
	 * like count is taken from the response.
	 */
	private void doIsLike() {
		VmaApp.getInstance().showProgress(this, "请稍侯...");
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		params.put("id", mId);
		ApiHttpClient.post("https://api.homeservice.example/index.php/api3/login/articlelikes", params,
				new AsyncHttpResponseHandlerDefault2() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String jsonStr = new String(responseBody);
						System.out.println("FREE_ARTICAL_MP3_GOOD:"+jsonStr);
						Content b = JsonUtil.parseJsonToBean(jsonStr,
								Content.class);
						if (TextUtils.equals(b.state,
								ApiHttpClient.NETWORK_SUCCESS)) {
							// Toggles 0 to 1 or 1 to 0 before updating the icon.
							isLike = isLike == 0 ? 1 : 0;
							isLike(isLike);
							tv1.setText(b.data.good+"");
						} else {
							ToastUtils.showToast(b.message);
						}
					}
				});
	}

	private void initBottom() {
		mEt = (EditText) findViewById(R.id.et_setting_suggest);
		mEt.setHint("你有什么想说的？");
		Button btn = (Button) findViewById(R.id.btn_setting_suggest);
		btn.setOnClickListener(this);
		btn.setText("发布");
	}

	private void initTitle() {
		TextView title_save = (TextView) findViewById(R.id.title_start_save);
		title_save.setVisibility(View.VISIBLE);
		title_save.setText("分享");
		title_save.setOnClickListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Because the header sits at position 0, the last comment is at position listSize, e.g.
		// with 10 comments it is at 10. The next page is requested only when scrolling stops there
		// and haveMore is still true.
		int lastVisiblePosition = mLv.getLastVisiblePosition();
		int listSize = mAdapter.mList.size();
		if (lastVisiblePosition == listSize) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (haveMore) {
					page++;
					getCommentData();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Pauses only in state 1, then unbinds once (the connection is nulled) and stops the service.
	 * The static views are nulled and queued handler messages dropped so no later message touches
	 * this activity's views.
	 */
	public void exitMusic() {
		if (state == 1) {// 只有正在播放时才能暂停
			iservice.callPausePlayer();
		}
		if (myServiceConnection != null) {
			unbindService(myServiceConnection);
			myServiceConnection = null;
		}
		Intent intent = new Intent(this, PlayerService.class);
		stopService(intent);
		sb_progress = null;
		mTime_music = null;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		exitMusic();
		super.onDestroy();
	}

	/**
	 * Reads max and progress from the message bundle (a missing key reads as 0) and updates the
	 * seek bar and time text only while those static views are still set.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int max = bundle.getInt("max");
			int progress = bundle.getInt("progress");
			if (sb_progress != null) {
				sb_progress.setMax(max);
				sb_progress.setProgress(progress);
			}
			if (mTime_music != null) {
				String parseTime = TimeUtil.parseTime(progress);
				mTime_music.setText(parseTime);
			}
		};
	};
}
