/*
 * Lets a user enter a real name, age, place of origin and interview date plus a cropped avatar,
 * submit them to a web service for verification, and see the verification state. onCreate wires
 * the widgets, then initData fetches the stored profile, and showData locks or unlocks the form
 * according to the server's authen code. The avatar moves through a chain of activity results:
 * camera or gallery, then a 96x96 crop, then a save to the file held in pictureFile, which
 * uploadImage reads and sends Base64-encoded. Profile values are mirrored into the VmaApp
 * singleton, which the date picker and showData read back.
 */
package com.zallevia.verymaids.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.widget.RoundImageView;
import com.zallevia.verymaids.widget.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AyiAuthenActivity extends BaseActivity {
	/**
	 * Request code for the crop activity; its result carries the cropped bitmap in the "data"
	 * extra.
	 */
	private static final int PHOTO_RESOULT = 3;// 结果  
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with resultCode; 0 is the platform's RESULT_CANCELED, so any other code (such as
	 * RESULT_OK, which is -1) is processed.
	 */
	private static final int NONE = 0;
	/**
	 * Request code for the camera capture, which writes to a temp file named after the user name
	 * instead of returning data.
	 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	/**
	 * Request code for the gallery pick; the picked image's URI is passed on to the crop step.
	 */
	private static final int PHOTO_ZOOM = 2; // 缩放
	private RoundImageView btn_getphoto;
	private EditText et_a_realname;
	// 下拉框
	private Spinner sp_a_age, sp_a_origin;
	// 图片
	private Bitmap imgBm = null;
	// 选择图片的名称
	private String imgName = "";
	private ImageView title_back;
	private Button btn_check;
	private TextView et_a_time;
	private ProgressDialog pd;
	/**
	 * Created anew on each avatar tap; itemsOnClick dismisses it, so it must be assigned before
	 * any of its buttons can fire.
	 */
	SelectPicPopupWindow menuWindow;
	// 选择的图片 
	private File pictureFile = null;
	// 要请求的真实姓名
	private String realname = "";
	// 要请求的年龄
	private String age = "";
	// 要请求的籍贯
	private String origin = "";
	// 要请求的面试时间
	private String cDate = "";
	// age选中的位置
	private int age_s = -1;
	// origin选中的位置
	private int origin_s = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because the response handler calls showData, which
		// uses the widgets found in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayi_authen);
		initView();
		// read once: coming back from the camera keeps what she typed
		initData();
	}

	@Override
	public void onResume() {
		Log.e("AyiAuthenActivity", "onresume");
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Skipping cancelled results means backing out of the camera, gallery or crop leaves the
		// current avatar and pictureFile untouched.
		if (resultCode != NONE) {
			if (requestCode == PHOTO_GRAPH) {
				// With EXTRA_OUTPUT set, the camera usually returns no data Intent, so the crop is
				// fed the temp file the capture wrote; this path must match the one given in
				// itemsOnClick.
				File picture = new File(Constant.FILE_PATH + "/"+ VmaApp.getInstance().getUserName() + "temp" + ".png");
				startPhotoZoom(Uri.fromFile(picture));
			}
			// After a camera result, data is usually null, so control returns here once the crop
			// has been started.
			if (data == null) {
				return;
			}
			if (requestCode == PHOTO_ZOOM) {
				startPhotoZoom(data.getData());
			}
			// Crop result: the bitmap is saved, shown on the avatar, and then uploaded;
			// uploadImage depends on saveBitmapToFile having set pictureFile.
			if (requestCode == PHOTO_RESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					imgBm = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					imgBm.compress(Bitmap.CompressFormat.PNG, 100, stream);
					try {
						// If saving throws, the error is only logged, and the upload still runs
						// with whatever pictureFile holds.
						saveBitmapToFile(
							imgBm,
							Constant.FILE_PATH + VmaApp.getInstance().getUserName() + ".png");
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("e.getMessage()", e.getMessage());
						
					} 
					btn_getphoto.setImageBitmap(imgBm);
					uploadImage();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Counts each character outside 0x00-0xFF as two and every other character as one, by
	 * replacing it with two asterisks; "中文" becomes "****" and gives 4, and "aa12" gives 4.
	 */
	public static int getWordCountRegex(String s) { 
		  s = s.replaceAll("[^\\x00-\\xff]", "**"); 
		  int length = s.length(); 
		  return length; 
	} 

	private void initView() {
		// Logs the GBK byte length and the getWordCountRegex count of two sample strings; both
		// measures give 4 for each, which is the same length rule confirmCheck applies to the
		// name.
		try {
			String realname = "中文";
			String realname2 ="aa12";
			Log.e("realname.getBytes(UTF-8).length", realname.getBytes("GBK").length +"");
			Log.e("realname.getBytes(UTF-8).length", realname2.getBytes("GBK").length +"");
			Log.e("realname.getBytes(UTF-8).length", getWordCountRegex(realname) +"");
			Log.e("realname.getBytes(UTF-8).length", getWordCountRegex(realname2) +"");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		et_a_realname = (EditText) findViewById(R.id.et_a_realname);
		sp_a_age = (Spinner) findViewById(R.id.sp_a_age);
		// The chosen age text and its index are kept separately: the text goes into the submitted
		// JSON, and the index is stored in VmaApp and later restores the selection.
		sp_a_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				age = AyiAuthenActivity.this.getResources().getStringArray(R.array.spingage)[position];
				age_s = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp_a_origin = (Spinner) findViewById(R.id.sp_a_origin);
		// Same pattern for origin, but showData restores origin by matching the server's text
		// against the array rather than by index.
		sp_a_origin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				origin = AyiAuthenActivity.this.getResources().getStringArray(R.array.spingorigin)[position];		
				origin_s = position;				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		btn_check = (Button) findViewById(R.id.btn_check);
		// confirmCheck declares UnsupportedEncodingException because of its GBK length check; the
		// exception is only printed here.
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					confirmCheck();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		btn_getphoto = (RoundImageView) findViewById(R.id.btn_getphoto);
		btn_getphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is anchored at the bottom centre of the root view R.id.main, and its
				// buttons are handled by itemsOnClick.
				menuWindow = new SelectPicPopupWindow(AyiAuthenActivity.this, itemsOnClick);
				// 显示窗口
				menuWindow.showAtLocation((View) AyiAuthenActivity.this.findViewById(R.id.main), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		//左上角的返回界面
		title_back = (ImageView) findViewById(R.id.title_back);
		// Going back saves the typed name and the spinner indices locally, resets money and score
		// to "0", and sends nothing to the server.
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VmaApp.getInstance().setRealName(et_a_realname.getText().toString().trim());
				VmaApp.getInstance().setMoney("0");
				VmaApp.getInstance().setScore("0");
				VmaApp.getInstance().setAge(age_s);
				VmaApp.getInstance().setOrigin(origin_s);
				AyiAuthenActivity.this.finish();
			}
		});
		// 面试时间的DatePickerDialog
		et_a_time = (TextView) findViewById(R.id.et_a_time);
		// The dialog opens on the saved interview date if VmaApp has one, otherwise on today's
		// date.
		et_a_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Calendar dateAndTime;
				int v_year;
				int v_month;
				int v_day;
				// 没有面试时间时使用当前日期
				if(VmaApp.getInstance().getFacetime().equals("")){
					dateAndTime = Calendar.getInstance(Locale.CHINA);
					v_year = dateAndTime.get(Calendar.YEAR);
					v_month = dateAndTime.get(Calendar.MONTH);
					v_day = dateAndTime.get(Calendar.DAY_OF_MONTH);
				}else{
					// Expects the "year-month-day" form that onDateSet writes into cDate and that
					// confirmCheck stores with setFacetime; a stored month of 3 becomes picker
					// index 2.
					String[] renzhengtime = VmaApp.getInstance().getFacetime().split("-");
					v_year = Integer.parseInt(renzhengtime[0]);
					// 保存的月份从1开始，DatePickerDialog的月份从0开始
					v_month = Integer.parseInt(renzhengtime[1]) - 1;
					v_day = Integer.parseInt(renzhengtime[2]);
				}
				DatePickerDialog datePicker = new DatePickerDialog(AyiAuthenActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The label shows the month one-based, and cDate holds the same
								// date unpadded, so monthOfYear 0 becomes "1", not "01".
								et_a_time.setText(year + "年 " + (monthOfYear + 1) + "月 "+ dayOfMonth + "日");
								cDate = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
							}
				}, v_year,  v_month, v_day);
				datePicker.setTitle("面试时间");
				datePicker.show();
			}

		});
	}

	/**
	 * 初始化服务器的信息
	 */
	private void initData() {
		// Sends uid; on state "1" the profile fields are copied into VmaApp before showData runs,
		// since showData reads getAuthen and getFacetime from there.
		AsyncHttpClient sendclient = new AsyncHttpClient();
        RequestParams sendparams = new RequestParams();
        sendparams.put("uid", VmaApp.getInstance().getRealId());
        sendclient.get("https://service.example/index.php?s=Api/User/getinfo/", sendparams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode,Header[] headers, String responseString, Throwable throwable) {
            	super.onFailure(statusCode, headers, responseString, throwable);
            	Log.e("MainActivityonFailure", responseString);
            }
            
            @Override
            public void onStart() {
            	super.onStart();
            }
            
            @Override
            public void onFinish() {
            	super.onFinish();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            	super.onSuccess(statusCode, headers, response);
            	try {
            		// Any other state shows the server's message and leaves the form as the layout
            		// defines it.
            		if("1".equals(response.getString("state"))){
            			JSONObject data = response.getJSONObject("data");
            			String realname = data.getString("realname");
            			String realid = data.getString("id");
            			String money  = data.getString("money");
            			String score  = data.getString("score");
            			// authen selects the screen in showData: "0" is a blank form, "-1" is
            			// editable and prefilled, "1" is locked while pending, and "2" is locked
            			// as verified; only "2" sets ISAuthen to true.
            			String authen = data.getString("authen");
            			VmaApp.getInstance().setRealName(realname);
            			VmaApp.getInstance().setRealId(realid);
            			VmaApp.getInstance().setMoney(money);
            			VmaApp.getInstance().setScore(score);
            			VmaApp.getInstance().setAuthen(authen);
            			// 设置是否认证成功的标识
            			VmaApp.getInstance().setISAuthen(authen.equals("2")?true:false);
            			// 呈现数据
            			showData(data);
            		}else{
            			Toast.makeText(AyiAuthenActivity.this, response.getString("message"),Toast.LENGTH_LONG).show();
            		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
	}

	/**
	 * Each branch compares the same authen string, so at most one applies; an unrecognised code
	 * leaves the widgets as the layout defines them.
	 */
	private void showData(JSONObject data) {
		// 认证界面
		if (VmaApp.getInstance().getAuthen().equals("0")) {
			btn_check.setText("提交申请");
			btn_check.setEnabled(true);
			btn_getphoto.setEnabled(true);
			et_a_realname.setEnabled(true);
			et_a_realname.setText("");
			sp_a_age.setEnabled(true);
			sp_a_age.setSelection(0,true);
			sp_a_origin.setEnabled(true);
			sp_a_origin.setSelection(0,true);
		}
		// 重新认证的界面
		if (VmaApp.getInstance().getAuthen().equals("-1")) {
			btn_check.setText("重新认证");
			btn_check.setEnabled(true);
			btn_getphoto.setEnabled(true);
			// Prefills from the saved avatar file and the server data, but leaves the fields
			// enabled so the user can correct them and resubmit.
			setPhoto();
			try {
				et_a_time.setText(VmaApp.getInstance().getFacetime());
				et_a_realname.setEnabled(true);
				et_a_realname.setText(data.getString("realname"));
				sp_a_age.setEnabled(true);
				// Age is restored from the index stored in VmaApp, not from the server data.
				sp_a_age.setSelection(VmaApp.getInstance().getAge(),true);
				sp_a_origin.setEnabled(true);
				String[] tagsArray = getResources().getStringArray(R.array.spingorigin);
				// Origin is matched by text; if the server value is not in the array, the spinner
				// keeps its current selection.
				for(int i=0; i< tagsArray.length ;i++){
					if(tagsArray[i].equals(data.getString("origin"))){
						sp_a_origin.setSelection(i,true);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 认证中的界面
		if (VmaApp.getInstance().getAuthen().equals("1")) {
			// Pending review: every field is shown read-only and the button is disabled.
			btn_check.setText("认证中");
			btn_check.setEnabled(false);
			btn_getphoto.setEnabled(false);
			setPhoto();
			try {
				et_a_time.setText(VmaApp.getInstance().getFacetime());
				et_a_realname.setEnabled(false);
				et_a_realname.setText(data.getString("realname"));
				sp_a_age.setEnabled(false);
				sp_a_age.setSelection(VmaApp.getInstance().getAge(),true);
				sp_a_origin.setEnabled(false);
				String[] tagsArray = getResources().getStringArray(R.array.spingorigin);
				for(int i=0; i< tagsArray.length ;i++){
					if(tagsArray[i].equals(data.getString("origin"))){
						sp_a_origin.setSelection(i,true);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//认证完成不可修改
		if(VmaApp.getInstance().getAuthen().equals("2")){
			btn_check.setText("已认证");
			// Verified: the button is made unclickable rather than disabled, and the date label is
			// disabled too, so the picker cannot be opened.
			btn_check.setClickable(false);
			btn_getphoto.setEnabled(false);
			setPhoto();
			try{
				et_a_time.setText(VmaApp.getInstance().getFacetime());
				et_a_time.setEnabled(false);
				et_a_realname.setEnabled(false);
				et_a_realname.setText(data.getString("realname"));
				sp_a_age.setEnabled(false);
				sp_a_age.setSelection(VmaApp.getInstance().getAge(), true);
				sp_a_origin.setEnabled(false);
				String[] tagsArray = getResources().getStringArray(R.array.spingorigin);
				for(int i=0; i< tagsArray.length ;i++){
					if(tagsArray[i].equals(data.getString("origin"))){
						sp_a_origin.setSelection(i,true);
						break;
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the avatar saved by saveBitmapToFile for this user name, or the default upload image
	 * when no such file exists.
	 */
	private void setPhoto() {
		File f = new File(Constant.FILE_PATH + VmaApp.getInstance().getUserName() + ".png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(Constant.FILE_PATH+ VmaApp.getInstance().getUserName() + ".png");
			btn_getphoto.setImageBitmap(bm);
		} else {
			btn_getphoto.setImageDrawable(getResources().getDrawable(R.drawable.ic_tx_ayi_upload_default));
		}
	}


	private void confirmCheck() throws UnsupportedEncodingException {
		// The JSON body is built before validation; only realname goes through JSONObject.quote,
		// while age, origin and cDate are inserted as they are and the id is unquoted.
		realname = et_a_realname.getText().toString();
		String data = "{\"id\":" + VmaApp.getInstance().getRealId() + ",\"avatar\":\"\",\"sex\":\"1\",\"age\":\"" + age + "\",\"birthday\":\"0\",\"realname\":" + JSONObject.quote(realname) + ",\"idcard_no\":\"\",\"educate\":\"\",\"nation\":\"\",\"origin\":\"" + origin + "\",\"facetime\":\"" + cDate + "\",\"experience\":\"\"}";
		Log.e("data", data);
		// Checks run in order and only the first failure is shown: empty name, name under 4 GBK
		// bytes, no date, no age, no origin.
		if (TextUtils.isEmpty(realname)) {
			Toast.makeText(this, "姓名必填!", Toast.LENGTH_SHORT).show();
		} else if (realname.getBytes("GBK").length<4){
			Toast.makeText(this, "姓名太短!", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(cDate)) {
			Toast.makeText(this, "请选择面试时间!", Toast.LENGTH_SHORT).show();
		} else if (age_s == -1) {
			Toast.makeText(this, "请选择年龄!", Toast.LENGTH_SHORT).show();
		} else if (origin_s == -1) {
			Toast.makeText(this, "请选择籍贯!", Toast.LENGTH_SHORT).show();
		} else {
			// 认证的数据
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("data", data);
			
			// the identity data goes in the request's body, not its address
			client.post("https://service.example/index.php?s=Api/User/setinfo/" , params, new JsonHttpResponseHandler() {
	            @Override
	            public void onStart() {
	            	super.onStart();
	            }
	            @Override
	            public void onFinish() {
	            	super.onFinish();
	            }
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	            	super.onSuccess(statusCode, headers, response);
	            	try {
	            		Log.e("authen.response",response.toString());
						// On success the local state moves to pending ("1"), the inputs are
						// locked, the community profile is updated, and the confirm screen
						// replaces this one.
						if("1".equals(response.getString("state"))){ //认证成功
							VmaApp.getInstance().setISAuthen(false);
							VmaApp.getInstance().setAuthen("1");
							VmaApp.getInstance().setRealName(realname);
							VmaApp.getInstance().setMoney("0");
							VmaApp.getInstance().setScore("0");
							VmaApp.getInstance().setAge(age_s);
							VmaApp.getInstance().setOrigin(origin_s);
	            			VmaApp.getInstance().setFacetime(cDate);
	            			btn_check.setText("认证中");
	            			btn_check.setEnabled(false);
	            			btn_getphoto.setEnabled(false);
	            			et_a_realname.setEnabled(false);
	            			sp_a_age.setEnabled(false);
	            			sp_a_origin.setEnabled(false);
	            			
	            			// 同时修改友盟上的相关数据
	            			CommunitySDK instance = CommunityFactory.getCommSDK(AyiAuthenActivity.this);
	            			CommUser loginedUser = new CommUser();
	            			loginedUser.id = VmaApp.getInstance().getUserName();
	            			// Here length counts chars, not GBK bytes, so a two-character Chinese
	            			// name (length 2) is replaced by the user name as the nickname.
	            			loginedUser.name = realname.length()>=4?realname:VmaApp.getInstance().getUserName();
	            			loginedUser.source = Source.SELF_ACCOUNT;
	            			loginedUser.gender = CommUser.Gender.FEMALE;
	            			loginedUser.customField = VmaApp.getInstance().getRealId();
	            			loginedUser.level = 0;
	            			loginedUser.score = 0;
	            			// The profile update runs asynchronously; finishing the activity right
	            			// after it does not wait for its result.
	            			instance.updateUserProfile(loginedUser, new Listeners.CommListener() {
	            				@Override
	            				public void onStart() {
	            				}
	            				@Override
	            				public void onComplete(Response arg0) {
	            					Log.e("更新友盟昵称", "成功");
	            				}
	            			});
	            			// 跳转到待认证的界面
	            			AyiAuthenActivity.this.startActivity(new Intent(AyiAuthenActivity.this, AyiAuthenConfirmActivity.class));
	            			AyiAuthenActivity.this.finish();
						}else{
							// Every state other than "1" gets this same message, whatever the
							// server returned.
							Toast.makeText(AyiAuthenActivity.this, "资料未做任何修改",Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	        });
		}
	}

	/**
	 * Asks a crop activity for a square 96x96 PNG returned inline as the "data" extra, which
	 * onActivityResult reads under PHOTO_RESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		// 剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED); //设置数据来源和类型
		intent.putExtra("crop", "true");  
		// aspectX,aspectY是宽高的比例  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		// outputX,outputY是剪切的图片的宽高  
		intent.putExtra("outputX", 96);  
		intent.putExtra("outputY", 96);
		// 设置是否返回数据  
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}
	
	 private void uploadImage() {
			// pictureFile is only set by saveBitmapToFile, so without a completed crop the user is
			// asked to choose or take a photo.
			if (pictureFile != null) {
			    if(pictureFile.exists() && pictureFile.length() > 0){
			        pd = new ProgressDialog(AyiAuthenActivity.this);
			        pd.setCanceledOnTouchOutside(false);
			        pd.setMessage("上传中...");
			        pd.show();
			        // The name is the user name plus the file's extension from its last dot; for a
			        // saved "u1.png" this gives "u1.png".
			        imgName = VmaApp.getInstance().getUserName() + pictureFile.getAbsolutePath().substring(pictureFile.getAbsolutePath().lastIndexOf("."));
			        //设置请求参数
			        AsyncHttpClient client = new AsyncHttpClient();
			        RequestParams params = new RequestParams();
			        Log.e("pictureFile.getAbsolutePath()", pictureFile.getAbsolutePath());
			        // The "dir" field carries the image itself, downscaled and Base64-encoded, not
			        // a path.
			        params.put("dir", bitmapToString(pictureFile.getAbsolutePath()));
			        params.put("uid", VmaApp.getInstance().getRealId());
			        // The size fields are fixed at 300, whatever the real size of the image.
			        params.put("imginfo", "{\"name\":\"" + imgName + "\",\"height\":\"300\",\"width\":\"300\"}");
			        client.post("https://service.example/index.php?s=Api/User/setAvatar", params, new AsyncHttpResponseHandler() {
			        @Override
				    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    try {
						    Log.e("upload", "上传成功" + statusCode + " " +CommonUtils.convertUnicode(new String(responseBody)));
						    Toast.makeText(AyiAuthenActivity.this, "上传成功", Toast.LENGTH_LONG).show();
						    // The progress dialog is dismissed here and in onFailure.
						    pd.dismiss();
					   } catch (Exception e) {
						   e.printStackTrace();
					   }
				   }
				    @Override
				    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				    	pd.dismiss();
				   	    try {
				   	    	// 网络错误时没有响应内容
				   	    	String body = responseBody == null ? "" : new String(responseBody, "UTF-8");
				                Toast.makeText(AyiAuthenActivity.this, "上传失败" + statusCode + error.getMessage() + " " + body,Toast.LENGTH_LONG).show();
				                Log.e("failure", body);
				   	    } catch (UnsupportedEncodingException e) {
				   		    e.printStackTrace();
				   	    }
			    	}
				    
				   @Override
				   public void onRetry(int retryNo) {
				        // 返回重试次数
				    	super.onRetry(retryNo);
				   }
				   });
			    } else {
			        Toast.makeText(AyiAuthenActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
			    }
			} else {
		      	Toast.makeText(AyiAuthenActivity.this, "请选择或拍照", Toast.LENGTH_LONG).show();
			}
	 }

	 /**
	  * Also replaces imgBm with the downscaled bitmap; Base64.DEFAULT inserts line breaks into the
	  * encoded text.
	  */
	 private String bitmapToString(String filePath) {
		    Bitmap bm = getSmallBitmap(filePath);
		    imgBm = bm;
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bm.compress( Bitmap.CompressFormat.PNG, 100, baos);
		    byte[] b = baos.toByteArray();
		    return Base64.encodeToString(b, Base64.DEFAULT);
	 }
		
	 /**
	  * The first pass, with inJustDecodeBounds set, only reads the size into options; the second
	  * pass decodes the pixels at the chosen sample size.
	  */
	 private Bitmap getSmallBitmap(String filePath) {
		 	BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(filePath, options);
		    options.inSampleSize = calculateInSampleSize(options, 120, 120);
		    options.inJustDecodeBounds = false;
		    return BitmapFactory.decodeFile(filePath, options);
	 }
	 
	 /**
	  * Picks the smaller of the rounded height and width ratios, so the result stays near or above
	  * the requested size; a 96x96 crop gives 1, 480x360 gives min(4, 3) = 3, and 150x150 gives
	  * round(1.25) = 1.
	  */
	 private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		    final int height = options.outHeight;
		    final int width = options.outWidth;
		    int inSampleSize = 1;
		    if (height > reqHeight || width > reqWidth) {
		        final int heightRatio = Math.round((float) height/ (float) reqHeight);
		        final int widthRatio = Math.round((float) width / (float) reqWidth);
		        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		    }
		    return inSampleSize;
	 }
	 
	 private void saveBitmapToFile(Bitmap bitmap, String file) throws IOException {
		 	  Log.e("saveBitmapToFile","保存图片");
		      BufferedOutputStream os = null;
		      try {
		    	  // Creates the directory first so that the FileOutputStream below can open the
		    	  // file.
		    	  File filePath = new File(Constant.FILE_PATH);
		    	  // 创建图片目录
				  if (!filePath.exists()) {
					  filePath.mkdirs();
				  }
				  
				  // The camera's temp file is removed once the crop has produced a bitmap.
				  File picture = new File(Constant.FILE_PATH + VmaApp.getInstance().getUserName() + "temp" + ".png");
				  if (picture.exists()) {
					  picture.delete();
				  }
				  // 准备创建文件
				  pictureFile = new File(file);
				  // pictureFile is assigned before writing, so it stays set even if a later step
				  // throws.
				  pictureFile.createNewFile();
			      pictureFile.setWritable(true);
			      os = new BufferedOutputStream(new FileOutputStream(pictureFile));
			      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os); 
			      Log.i("saveBitmapToFile", "已经保存");
		      }
		      finally {
			      // The stream is closed in finally whether or not compressing succeeded; a
			      // failing close is only logged.
			      if (os != null) {
			          try {
			        	  os.close();
			          } catch (IOException e) {
			        	  Log.i("saveBitmapToFile", e.getMessage());
			          }
			      }
		     }
	  }
	  
	/**
	 * Camera capture writes to the user's temp file under PHOTO_GRAPH, and gallery pick returns a
	 * URI under PHOTO_ZOOM; both paths then lead to the crop.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
	    public void onClick(View v) {
	    	menuWindow.dismiss();    	
	    	Intent intent = new Intent();
	    	switch (v.getId()) {
	    	case R.id.btn_take_photo:
	    		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    		// 用户名作为临时保存拍照的图片的名字
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.FILE_PATH,VmaApp.getInstance().getUserName() + "temp" + ".png")));
	    		startActivityForResult(intent, PHOTO_GRAPH);
	    		break;
	    	case R.id.btn_pick_photo:
	    		intent = new Intent(Intent.ACTION_PICK, null);
	    		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
	    		startActivityForResult(intent, PHOTO_ZOOM);
	    		break;
	    	default:
	    		break;
	    	}			
	    }
	};
	
}
