/*
 * Serves as the process-wide Application object. On start it records itself in static fields, then
 * brings up the community SDK, push handling, the image loader and the database helper. Afterwards
 * screens reach it through getInstance to share an in-memory order and answer list, a single
 * progress dialog and a list of start-flow activities that can be finished together. Nearly every
 * other member is a setter/getter pair that writes one key to the default SharedPreferences with
 * commit and reads it back with a default. All of them go through the static applicationContext
 * set in onCreate, so none works before onCreate has run.
 */
package com.zallevia.verymaids;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zallevia.verymaids.bean.evaluation.Answer;
import com.zallevia.verymaids.db.DBHelper;
import com.zallevia.verymaids.domain.Order;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VmaApp extends Application {




	/**
	 * Set once in onCreate. It is read by every preference accessor below and by
	 * initUmengCommunity, so until then it is null.
	 */
	public static Context applicationContext;
	/**
	 * Stays null until onCreate runs, which is why getInstance can return null before that point.
	 */
	private static VmaApp instance;
	private PushAgent mPushAgent;
	/**
	 * Starts as an empty Order, so readers get a non-null object before any screen stores one;
	 * setcOrder replaces the reference as given, null included.
	 */
	private Order cOrder=new Order();
	/**
	 * Starts empty; getAnswers hands out this very list, so changes a caller makes to it are seen
	 * by every other caller.
	 */
	private ArrayList<Answer> answers=new ArrayList<Answer>();
	/**
	 * Holds at most one dialog: showProgress closes and replaces the old one, and dismissProgress
	 * always clears the reference.
	 */
	private ProgressDialog progressDialog;
	/** Screens of the start flow (sign-in, sign-up, settings), closed together by closeAllStart. */
	private ArrayList<Activity> startedActivities=new ArrayList<Activity>();
	/** The orders tab while it is shown, so that a paid order can switch its list. */
	public WeakReference<Fragment> fragment;
	/** The avatar id last drawn, so that an unchanged avatar is not loaded again. */
	public String AVATARID;
	@Override
	public void onCreate() {
		// The base class runs first, before any field of this object is relied on.
		super.onCreate();

		// Must come before initUmengCommunity, which passes applicationContext to the SDK; with
		// the two lines swapped the SDK would receive null.
		applicationContext = this;
	    instance = this;
	    initUmengCommunity();
	    initPush();
	    // Application.onCreate finishes before any activity is created, so image loads from
	    // screens find the loader already configured.
	    this.initImageLoaderConfig();//初始化图片加载类
	    // Built last, after the SDKs and image loader, with this Application as context; the
	    // object itself is not kept in any field.
	    new DBHelper(this);
	}



    /**
     * @return VmaApp instance
     */
    public static VmaApp getInstance() {
        // Returns the object stored in onCreate, or null if called before it.
        return instance;
    }
    
    
	// 初始化Android图片异步加载类
	private void initImageLoaderConfig() {
		// 配置图片加载及显示选项，还可以配置监听器。
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner_load)
				// 设置在开始下载前就显示的图片
				.showImageForEmptyUri(R.drawable.banner_empty)
				// 图片网址为空的时候显示的图片
				.showImageOnFail(R.drawable.banner_fail)
				// 图片加载不成功的时候显示的图片。你也可以传入null
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.build();
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), so decoding yields to the UI
		// thread. The memory cache keeps one size per image URI, and disc-cache file names are MD5
		// hashes of the URI. LIFO makes the most recently requested image load first, which
		// favours what is on screen in a fast-scrolling list.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5
				// 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// 初始化配置
		ImageLoader.getInstance().init(config);
	}

    /**
     * 初始化Umeng Community SDK
     * */
    private void initUmengCommunity() {
      	// 获取社化组件SDK实例
    	CommunitySDK mCommSDK = CommunityFactory.getCommSDK(applicationContext);
    	// Uses the static applicationContext rather than this, so it depends on the assignment in
    	// onCreate having run first.
    	mCommSDK.initSDK(applicationContext);
    }
    public void initPush() {
    	 mPushAgent = PushAgent.getInstance(this);
         mPushAgent.setDebugMode(false);
         // Overrides two callbacks: custom (non-notification) messages, and building the
         // notification for ordinary ones.
         UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                 // new Handler() binds to the looper of the thread that calls
                 // dealWithCustomMessage, so the tracking and Toast run later on that thread's
                 // queue.
                 new Handler().post(new Runnable() {

                     @Override
                     public void run() {
                    	 boolean isClickOrDismissed=true;
                        // 对自定义消息的处理方式，点击或者忽略
   	                     if(isClickOrDismissed) {
   	                           //自定义消息的点击统计
   	                           UTrack.getInstance(VmaApp.this.getApplicationContext()).trackMsgClick(msg);
   	                     } else {
   	                           //自定义消息的忽略统计
   	                           UTrack.getInstance(VmaApp.this.getApplicationContext()).trackMsgDismissed(msg);
   	                     }
                         // The message's custom payload is shown as raw text in a long Toast.
                         Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                     }
                 });
             }

            @Override
             public Notification getNotification(Context context,
                     UMessage msg) {
                 // builder_id picks the look. Id 1 gets the custom RemoteViews layout; any other
                 // value, including 0 or an unknown id, falls through to the SDK's own
                 // notification.
                 switch (msg.builder_id) {
                 case 1:
                     NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                     RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                             R.layout.notification_view);
                     myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                     myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                     // getLargeIcon and getSmallIconId come from UmengMessageHandler and are
                     // derived from the message, so the custom layout shows the same icons the
                     // default notification would.
                     myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                             getLargeIcon(context, msg));
                     myNotificationView.setImageViewResource(R.id.notification_small_icon,
                             getSmallIconId(context, msg));
                     builder.setContent(myNotificationView);
                     // The platform requires a small icon before a notification can be posted, so
                     // it is set on the builder as well as in the layout.
                     builder.setSmallIcon(getSmallIconId(context, msg));
                     // setAutoCancel(true) removes the notification from the shade when the user
                     // taps it.
                     builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker).setAutoCancel(true);
                     Notification mNotification=builder.build();
                     // Assigning contentView on the built notification makes the custom layout the
                     // view shown, whatever build() placed there.
                     mNotification.contentView=myNotificationView;
                     return  mNotification;
                 default:
                      //默认为0，若填写的builder_id并不存在，也使用默认。
                 return super.getNotification(context, msg);
                 }
             }
         };
         // The handler takes effect only once registered with the agent kept in mPushAgent.
         mPushAgent.setMessageHandler(messageHandler);

        
         // Only custom click actions are overridden; opening the app, a URL or an activity stays
         // with the SDK's default handling.
         UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
                  @Override
                  public void dealWithCustomAction(Context context, UMessage msg) {
                      Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                  }
         };
         mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }
    /**
     * Returns the shared object itself, not a copy, so edits made through it change the order
     * every screen sees.
     */
    public Order getcOrder() {
		return cOrder;
	}

	public void setcOrder(Order cOrder) {
		this.cOrder = cOrder;
	}
	

	public ArrayList<Answer> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<Answer> answers) {
		this.answers = answers;
	}

	/**
	 * Writes the same "mobile" key as setMobile, so the user name and the mobile number are one
	 * stored value. It returns commit's result, true once the value is on disk.
	 */
	public boolean setUserName(String username){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("mobile", username)
		.commit();
	}
	public String getUserName(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Returns null when nothing has been stored, unlike the getters below that default to an
		// empty string.
		return sp.getString("mobile", null);
	}
	
	/** The sign-in password is kept in memory only; the preferences hold none. */
	private String password;

	/**
	 * Keeps the value only in the field and deletes any "password" key from the preferences, so
	 * after the process restarts getPassword returns null. The boolean is the result of that
	 * removal's commit.
	 */
	public boolean setPassword(String password){
		this.password = password;
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.remove("password")
		.commit();
	}
	public String getPassword(){
		return password;
	}

	/**
	 * This setter and the other void ones discard commit's boolean, so their callers cannot tell
	 * whether the write reached disk.
	 */
	public void setRealId(String  realid){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("realid", realid)
		.commit();
	}

	public String getRealId() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("realid", null);
	}
	public boolean setRealName(String realname){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("realname", realname)
		.commit();
	}
	public String getRealName(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// When no name is stored, a fixed placeholder string from the code is returned instead of
		// null.
		return sp.getString("realname", "新阿姨");
	}

	public boolean setMoney(String money){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("money", money)
		.commit();
	}
	public String getMoney(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("money", null);
	}
	public boolean setScore(String score){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("score", score)
		.commit();
	}
	public String getScore(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("score", null);
	}


	public boolean setFacetime(String facetime){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("facetime", facetime)
		.commit();
	}
	public String getFacetime(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Defaults to an empty string, so callers can test with isEmpty rather than a null check.
		return sp.getString("facetime", "");
	}
	public boolean setISAuthen(boolean b){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putBoolean("isauthen", b)
		.commit();
	}
	public boolean getISAuthen(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Reads false until setISAuthen(true) has been committed. This flag is separate from the
		// "authen" string key below.
		return sp.getBoolean("isauthen", false);
	}
	
	public boolean setAuthen(String b){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("authen", b)
		.commit();
	}
	public String getAuthen(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("authen", "");
	}
	public void setChildId(String childid) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("childid", childid)
		.commit();
	}

	public String getChildId() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("childid", "");
	}
	public void setChildDate(String childdate) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("childdate", childdate)
		.commit();
	}

	public String getChildDate() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("childdate", "");
	}
	public void setChildName(String childname) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("childname", childname)
		.commit();
	}

	public String getChildName() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("childname", "");
	}
	public void setChildPhone(String childphone) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("childphone", childphone)
		.commit();
	}

	public String getChildPhone() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("childphone", "");
	}
	public void setChildAddress(String childaddress) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("childaddress", childaddress)
		.commit();
	}

	public String getChildAddress() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("childaddress", "");
	}
	/**
	 * The key is plain "sex", as "height", "width" and "tooth" are unprefixed, so any other writer
	 * of these names would share the value.
	 */
	public void setChildSex(int sex) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("sex", sex)
		.commit();
	}

	public int getChildsex() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("sex", 0);
	}
	public void setChildHeight(int  height) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("height", height)
		.commit();
	}

	public int getChildHeight() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("height", 0);
	}
	/**
	 * Stored with putFloat, so it must be read back with getFloat; reading the same key as an int
	 * would throw ClassCastException.
	 */
	public void setChildWidth(float  width) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putFloat("width", width)
		.commit();
	}

	public float getChildWidth() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// An unset width and a stored 0 both read as 0, and the same holds for every int getter
		// here.
		return sp.getFloat("width", 0);
	}
	public void setChildTooth(int  tooth) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("tooth", tooth)
		.commit();
	}

	public int getChildTooth() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("tooth", 0);
	}
	public void setIdno(String idno) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("idno", idno)
		.commit();
	}

	public String getIdno() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("idno", null);
	}
	public void setAge(int age) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("age", age)
		.commit();
	}

	/**
	 * Default 0, so an age never set cannot be told apart from an age set to 0.
	 */
	public int getAge() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("age", 0);
	}
	public void setOrigin(int origin ) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("origin", origin)
		.commit();
	}

	public int getOrigin() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("origin", 0);
	}
	public void setNation(int nation ) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("nation", nation)
		.commit();
	}

	public int getNation() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("nation", 0);
	}
	public void setEducate(int educate ) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("educate", educate)
		.commit();
	}

	public int getEducate() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("educate", 0);
	}
	public void setExperience(int experience ) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putInt("experience", experience)
		.commit();
	}

	public int getExperience() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getInt("experience", 0);
	}
	public void setDeviceToken(String devicetoken) {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		sp.edit()
		.putString("devicetoken", devicetoken)
		.commit();
	}

	/**
	 * Empty string when no token has been stored.
	 */
	public String getDeviceToken() {
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("devicetoken", "");
	}

	/**
	 * Closes any earlier dialog first, so a second call never leaves two dialogs open. The dialog
	 * is built on the passed activity, because a dialog window needs an activity rather than the
	 * application context.
	 */
	public void showProgress(Activity activity, String message) {
		dismissProgress();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		// Only taps outside the dialog are ignored; the back key can still cancel it, because
		// setCancelable is left at its default.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void showProgress(Activity activity, int resId) {
		// The string id is resolved through the application's resources; an id that does not exist
		// throws Resources.NotFoundException.
		showProgress(activity, getString(resId));
	}

	public void dismissProgress() {
		// dismiss is called only while the dialog is showing, so calling this with nothing on
		// screen merely clears the field.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared in every case, so the field no longer holds the dialog or, through it, the
		// activity.
		progressDialog = null;
	}

	public void addStartedActivity(Activity activity) {
		// The list accepts duplicates; an activity added twice needs two closeStarted calls to
		// leave it.
		startedActivities.add(activity);
	}

	public void closeStarted(Activity activity) {
		// remove drops only the first matching entry and does nothing if the activity was never
		// added.
		startedActivities.remove(activity);
	}

	public void closeAllStart() {
		// Iterates over a copy, so a callback that calls closeStarted during the loop cannot
		// change the list being walked.
		for (Activity activity : new ArrayList<Activity>(startedActivities)) {
			activity.finish();
		}
		// Clears after finishing every activity so the list holds no references to finished
		// screens.
		startedActivities.clear();
	}

	/**
	 * Shares the "mobile" key with setUserName, so whichever of the two is called last sets the
	 * stored value.
	 */
	public boolean setMobile(String mobile){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("mobile", mobile)
		.commit();
	}
	public String getMobile(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("mobile", null);
	}

	public boolean setAvatar(String avatar){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("avatar", avatar)
		.commit();
	}
	public String getAvatar(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Null when absent; getAvatarId and getBank below behave the same way.
		return sp.getString("avatar", null);
	}

	public boolean setAvatarId(String avatarid){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("avatarid", avatarid)
		.commit();
	}
	public String getAvatarId(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("avatarid", null);
	}

	public boolean setBank(String bank){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("bank", bank)
		.commit();
	}
	public String getBank(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.getString("bank", null);
	}

	public boolean setLockMoney(String lockmoney){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putString("lockmoney", lockmoney)
		.commit();
	}
	public String getLockMoney(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// When nothing is stored this returns the string "0", not null, so parsing it as a number
		// works on first use.
		return sp.getString("lockmoney", "0");
	}

	/**
	 * Stores the flag under "issettedpaypwd" and returns commit's result.
	 */
	public boolean setIsSettedPayPwd(boolean setted){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putBoolean("issettedpaypwd", setted)
		.commit();
	}

	public boolean setHasEmployer(boolean hasemployer){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		return sp.edit()
		.putBoolean("hasemployer", hasemployer)
		.commit();
	}
	public boolean hasEmployer(){
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// False until setHasEmployer(true) has been committed.
		return sp.getBoolean("hasemployer", false);
	}
}
