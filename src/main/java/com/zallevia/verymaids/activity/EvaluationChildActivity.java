/*
 * Lets the user view and edit a child's profile (nickname, birth date, sex, phone, address,
 * height, weight, tooth count and picture) and upload it to a server. initData seeds the
 * activity's fields and button labels from the VmaApp singleton. Each button opens a dialog or
 * picker that writes into those fields and into the button's right-hand text. saveChild posts the
 * fields, and only a successful response copies them back into VmaApp. Edits live only in this
 * activity until then, so leaving without a successful save keeps VmaApp's previous values.
 */
package com.zallevia.verymaids.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.utils.CommonUtils;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.ComplexButton;
import com.zallevia.verymaids.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationChildActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Each of these buttons shows a label plus a right-hand value text, and all of their clicks
	 * are routed through onClick below.
	 */
	private ComplexButton btn_nc, btn_csrq, btn_xb, btn_lxdh, btn_dz, btn_sg,
			btn_tz, btn_yc;
	/**
	 * 0 is shown as 男 and 1 as 女. It is loaded from VmaApp and afterwards changed only by the
	 * radio listener in showSexDialog.
	 */
	private int cSex = 0;
	private Button btn_save;
	private RoundImageView cIcon;
	/**
	 * Working copies of the profile that the dialogs write and saveChild reads. cIconId stays ""
	 * until the picture picker returns a result, so a save without a newly picked picture sends an
	 * empty image value.
	 */
	private String cDate = "", cName = "", cPhone = "", cAddress = "",
			cIconId = "";
	/**
	 * Height is in centimetres (accepted 10 to 100), wight in kilograms (above 0 up to 50) and
	 * tooth a count (0 to 28), matching the unit suffixes the dialogs append to the labels.
	 */
	private int height = 0;
	private int tooth = 0;
	private float wight = 0;
	/**
	 * A new dialog is created for each save and dismissed by whichever response handler runs.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_child);

		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 111 for request 999, which is started from the picture click, is taken.
		// Any other return, such as backing out of the picker, leaves cIconId and the picture
		// unchanged.
		if (requestCode == 999 && resultCode == 111) {
			cIconId = data.getStringExtra("result");
			// the picked picture shows; what was typed meanwhile stays
			cIcon.setImageBitmap(BitmapFactory.decodeFile(Constant.FILE_PATH
					+ VmaApp.getInstance().getUserName() + "child" + ".png"));
		}
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		btn_nc = (ComplexButton) findViewById(R.id.btn_nc);
		btn_nc.setOnClickListener(this);
		btn_csrq = (ComplexButton) findViewById(R.id.btn_csrq);
		btn_csrq.setOnClickListener(this);
		btn_lxdh = (ComplexButton) findViewById(R.id.btn_lxdh);
		btn_lxdh.setOnClickListener(this);
		btn_xb = (ComplexButton) findViewById(R.id.btn_xb);
		btn_xb.setOnClickListener(this);
		btn_dz = (ComplexButton) findViewById(R.id.btn_dz);
		btn_dz.setOnClickListener(this);
		btn_sg = (ComplexButton) findViewById(R.id.btn_sg);
		btn_sg.setOnClickListener(this);
		btn_tz = (ComplexButton) findViewById(R.id.btn_tz);
		btn_tz.setOnClickListener(this);
		btn_yc = (ComplexButton) findViewById(R.id.btn_yc);
		btn_yc.setOnClickListener(this);
		cIcon = (RoundImageView) findViewById(R.id.cIcon);
		cIcon.setOnClickListener(this);

		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

	}

	private void initData() {
		// Empty stored values show a prompt text instead of a value. Height, weight and tooth are
		// loaded into the fields without their labels being set, so those buttons keep their
		// layout text until edited.
		btn_nc.setRightText(VmaApp.getInstance().getChildName()
				.equals("")?"昵称必填":VmaApp.getInstance().getChildName());
		btn_csrq.setRightText(VmaApp.getInstance().getChildDate()
				.equals("")? "宝宝生日": VmaApp.getInstance().getChildDate());
		cDate = VmaApp.getInstance().getChildDate().equals("") ? ""
				: VmaApp.getInstance().getChildDate();
		cName = VmaApp.getInstance().getChildName().equals("") ? ""
				: VmaApp.getInstance().getChildName();
		cSex = VmaApp.getInstance().getChildsex();
		cPhone = VmaApp.getInstance().getChildPhone();
		cAddress = VmaApp.getInstance().getChildAddress();
		height = VmaApp.getInstance().getChildHeight();
		wight = VmaApp.getInstance().getChildWidth();
		tooth = VmaApp.getInstance().getChildTooth();
		btn_xb.setRightText(VmaApp.getInstance().getChildsex() == 0 ? "男"
				: "女");
		btn_lxdh.setRightText(VmaApp.getInstance().getChildPhone().equals("")? "联系电话": VmaApp.getInstance()
				.getChildPhone());
		btn_dz.setRightText(VmaApp.getInstance().getChildAddress()
				.equals("") ? "宝宝所在小区": VmaApp.getInstance().getChildAddress());
		
		// The same file path is read in onActivityResult. If the file is missing, the bundled
		// default head drawable is shown instead.
		File f = new File(Constant.FILE_PATH + VmaApp.getInstance().getUserName()
				+ "child" + ".png");
		if (f.exists()) {
			Bitmap bm = BitmapFactory
					.decodeFile(Constant.FILE_PATH
							+ VmaApp.getInstance().getUserName() + "child"
							+ ".png");
			cIcon.setImageBitmap(bm);
		}else {
			cIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.i_eva_c_head));	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cIcon:
			startActivityForResult(
					new Intent(EvaluationChildActivity.this,
							EvaChildIconActivity.class),999);
			break;
		case R.id.btn_save:
			saveChild();
			break;
		case R.id.btn_nc:
			showNameDialog();
			break;
		case R.id.btn_csrq:
			showDateDialog();
			break;
		case R.id.btn_lxdh:
			showPhoneDialog();
			break;
		case R.id.btn_xb:
			showSexDialog();
			break;
		case R.id.btn_dz:
			showAddressDialog();
			break;
		case R.id.btn_sg:
			showHeightDialog();
			break;
		case R.id.btn_tz:
			showWidthDialog();
			break;
		case R.id.btn_yc:
			showToothDialog();
			break;
		default:
			break;
		}
	}

	public void saveChild() {
		// Only the nickname and birth date are required. Every other field goes out as it stands,
		// with numbers sent as quoted strings; for example height 75 becomes "height":"75".
		if (!"".equals(cName) && !"".equals(cDate)) {
			String data = "{\"name\":\"" + cName + "\",\"sex\":\"" + cSex
					+ "\",\"birth\":\"" + cDate + "\",\"image\":\"" + cIconId
					+ "\",\"height\":\"" + height + "\",\"wight\":\"" + wight
					+ "\",\"tooth\":\"" + tooth + "\",\"uname\":\"\",\"mobile\":\""
					+ cPhone + "\",\"address\":\"" + cAddress + "\",\"empid\":\""
					+ VmaApp.getInstance().getRealId() + "\"}";

			// Touching outside cannot close the progress dialog, so the user waits until a
			// response handler dismisses it.
			pd = new ProgressDialog(EvaluationChildActivity.this);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("上传中...");
			pd.show();
			AsyncHttpClient sendclient = new AsyncHttpClient();
			RequestParams sendparams = new RequestParams();
			Log.e("params", VmaApp.getInstance().getChildId() + "/"
					+ VmaApp.getInstance().getRealId() + "/" + data);
			// id is the stored child id, which is replaced by the server's id after a successful
			// save. The real id is sent both as uid and inside the payload as empid.
			sendparams.put("id", VmaApp.getInstance().getChildId());
			sendparams.put("uid", VmaApp.getInstance().getRealId());
			sendparams.put("type", "emp");
			// user-entered values are quoted/escaped so they cannot break the JSON payload
			sendparams.put("data", "{\"name\":" + JSONObject.quote(cName) + ",\"sex\":\""
					+ cSex + "\",\"birth\":\"" + cDate + "\",\"image\":"
					+ JSONObject.quote(cIconId) + ",\"height\":\"" + height + "\",\"wight\":\"" + wight
					+ "\",\"tooth\":\"" + tooth + "\",\"uname\":\"" + "\",\"mobile\":"
					+ JSONObject.quote(cPhone) + ",\"address\":" + JSONObject.quote(cAddress) + ",\"empid\":\""
					+ VmaApp.getInstance().getRealId() + "\"}");
			// The post is asynchronous, so saveChild returns right after this call. The handler
			// methods run later, when the response arrives.
			sendclient.post("https://oa.maids-service.example/index.php?s=Api/baobao/setinfo", sendparams,

			new JsonHttpResponseHandler() {

				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					Log.e("MainActivityonFailure", responseString);
					pd.dismiss();

				}

				// Forwards to the string overload using String.valueOf(errorResponse), which gives
				// "null" when there is no JSON body. This way both failure kinds log and dismiss
				// the dialog the same way.
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
				}

				public void onStart() {
					super.onStart();

				}

				public void onFinish() {
					super.onFinish();

				}

				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("response", response.toString());
					pd.dismiss();
					try {
						// A state of "1" means the save was accepted. The returned id becomes the
						// stored child id and every field is copied into VmaApp, so the next
						// initData shows them. Any other state only toasts the server message and
						// leaves VmaApp as it was.
						if ("1".equals(response.getString("state"))) {
							CommonUtils.showToast(
										EvaluationChildActivity.this,
										response.getString("message"));
							JSONObject data = response.getJSONObject("data");
							VmaApp.getInstance().setChildId(
									data.getString("id"));
							VmaApp.getInstance().setChildName(cName);
							VmaApp.getInstance().setChildDate(cDate);
							VmaApp.getInstance().setChildPhone(cPhone);
							VmaApp.getInstance().setChildAddress(cAddress);
							VmaApp.getInstance().setChildSex(cSex);
							VmaApp.getInstance().setChildHeight(height);
							VmaApp.getInstance().setChildWidth(wight);
							VmaApp.getInstance().setChildTooth(tooth);
						} else {
							ToastUtils
									.showToast(
											EvaluationChildActivity.this,
											response.getString("message"));
						}
					} catch (JSONException e) {
						// If "state", "message" or "data" is absent, the getters throw. The
						// exception is only printed, and the progress dialog has already been
						// dismissed. In the success branch the message toast comes before the data
						// lookup, so a missing "data" object skips the VmaApp updates.
						e.printStackTrace();
					}
				}

			});
		} else {
			// Nothing is sent when the nickname or birth date is empty.
			ToastUtils.showToast(getApplicationContext(), "昵称或生日不能为空");

		}

	}

	private void showDateDialog() {
		int v_year = 0;
		int v_month = 0;
		int v_day = 0;
		// The picker's start date comes from VmaApp's stored date, not from cDate. A date picked
		// but not yet saved is therefore not where the picker opens next time. An empty stored
		// date starts the picker at today.
		if (VmaApp.getInstance().getChildDate().equals("")) {
			Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
			v_year = dateAndTime.get(Calendar.YEAR);
			v_month = dateAndTime.get(Calendar.MONTH);
			v_day = dateAndTime.get(Calendar.DAY_OF_MONTH);
		} else {
			Log.e("VmaApp.getInstance().getChildDate()", VmaApp.getInstance()
					.getChildDate());
			// The stored date is split on "-". For example, "2020-3-5" gives year 2020, month
			// index 2 and day 5.
			v_year = Integer.parseInt(VmaApp.getInstance().getChildDate()
					.split("-")[0]);
			// stored month is 1-based, the picker expects 0-based
			v_month = Integer.parseInt(VmaApp.getInstance().getChildDate()
					.split("-")[1]) - 1;
			v_day = Integer.parseInt(VmaApp.getInstance().getChildDate()
					.split("-")[2]);
		}
		DatePickerDialog datePicker = new DatePickerDialog(
				EvaluationChildActivity.this,
				AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// No zero padding is added: year 2020, month index 2 and day 5 become
						// "2020-3-5", the same shape the parsing above reads back.
						cDate = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						btn_csrq.setRightText(cDate);
					}
				}, v_year, v_month, v_day);

		datePicker.setTitle("出生日期");

		// Limits the picker to the present, so a future birth date cannot be chosen.
		datePicker.getDatePicker().setMaxDate(new Date().getTime());

		datePicker.show();
	}

	private void showNameDialog() {
		// Each call inflates a fresh layout, so the text box starts with the layout's default
		// rather than the current value. The other dialog methods below repeat this pattern.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_name, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final EditText et_e_c_name = (EditText) layout
				.findViewById(R.id.et_e_c_name);

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any text is accepted, including an empty string, and an empty nickname then
				// makes saveChild refuse to send.
				btn_nc.setRightText(et_e_c_name.getText().toString());
				cName = et_e_c_name.getText().toString();
				dialog.dismiss();
			}
		});

		dialog.show();

		// The inflated layout is set as the window content after show(), once the dialog window
		// exists, replacing the default alert layout. Every dialog method below follows the same
		// order.
		dialog.getWindow().setContentView(layout);
		// let the custom content take focus and bring up the soft keyboard
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showPhoneDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_phone, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final EditText et_e_c_name = (EditText) layout
				.findViewById(R.id.et_e_c_name);

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input toasts and keeps the dialog open. Only valid input closes it.
				if (TextUtils.isEmpty(et_e_c_name.getText().toString())) {
					ToastUtils.showToast(getApplicationContext(), "输入有误");
				} else {
					cPhone = et_e_c_name.getText().toString().trim();
					// The trimmed number must begin with "1". For example, " 1234 " trims to
					// "1234" and passes, while "0123" is rejected. The label shows the untrimmed
					// text.
					if (cPhone.length() == 0 || !cPhone.subSequence(0, 1).equals("1")) {

						ToastUtils.showToast(getApplicationContext(), "手机号码有误");
					} else {
						btn_lxdh.setRightText(et_e_c_name.getText()
								.toString());
						dialog.dismiss();						
					}
				}
			}
		});

		dialog.show();

		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showAddressDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_address, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final EditText et_e_c_name = (EditText) layout
				.findViewById(R.id.et_e_c_name);

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address is taken as typed, with no check, and an empty entry is allowed.
				btn_dz.setRightText(et_e_c_name.getText().toString());
				cAddress = et_e_c_name.getText().toString();
				dialog.dismiss();
			}
		});

		dialog.show();

		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showHeightDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_height, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final EditText et_e_c_name = (EditText) layout
				.findViewById(R.id.et_e_c_name);

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_e_c_name.getText().toString())) {
					ToastUtils.showToast(getApplicationContext(), "输入有误");
				} else {
					// The accepted range is 10 to 100 inclusive. For example, "75" sets the label
					// to "75厘米", while "120" only toasts and leaves the dialog open.
					height = Integer.parseInt(et_e_c_name.getText().toString().trim());
					if (height < 10 || height > 100) {
						ToastUtils.showToast(getApplicationContext(),
								"输入有误");
					} else {

						btn_sg.setRightText(et_e_c_name.getText().toString() + "厘米");
						dialog.dismiss();

					}
				}
			}
		});

		dialog.show();

		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showWidthDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_width, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final EditText et_e_c_name = (EditText) layout
				.findViewById(R.id.et_e_c_name);

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_e_c_name.getText().toString())) {
					ToastUtils.showToast(getApplicationContext(), "输入有误");
				} else {
					// The lower bound is exclusive and the upper bound inclusive. For example,
					// "12.5" is shown as "12.5千克" and "50" passes, while "0" is rejected.
					wight = Float.parseFloat(et_e_c_name.getText().toString());
					if(wight <= 0 || wight > 50 || TextUtils.isEmpty(et_e_c_name.getText().toString().trim())){
						ToastUtils.showToast(getApplicationContext(),
								"输入有误");
					}else {	
						btn_tz.setRightText(et_e_c_name.getText().toString() + "千克");
						dialog.dismiss();
					}
				}
			}
		});

		dialog.show();

		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showToothDialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_tooth, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		final EditText et_e_c_name = (EditText) layout
				.findViewById(R.id.et_e_c_name);

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_e_c_name.getText().toString())) {
					ToastUtils.showToast(getApplicationContext(), "输入有误");
				} else {
					// The accepted range is 0 to 28 inclusive. For example, "0" shows as "0颗",
					// while "30" only toasts.
					tooth = Integer.parseInt(et_e_c_name.getText().toString().trim());
					if (tooth < 0 || tooth > 28) {
						ToastUtils.showToast(getApplicationContext(),
								"输入有误");
					} else {

						btn_yc.setRightText(et_e_c_name.getText().toString().trim()
								+ "颗");
						dialog.dismiss();

					}
				}
			}
		});

		dialog.show();

		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	private void showSexDialog() {
		// The label is set to 男 as soon as the dialog opens, before any choice is made. cSex
		// changes only when a radio button is checked.
		btn_xb.setRightText("男");
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialog_eva_child_sex, null);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();

		RadioGroup et_e_c_sex = (RadioGroup) layout.findViewById(R.id.rg_sex);
		final RadioButton rb_sex0 = (RadioButton) layout
				.findViewById(R.id.rb_sex0);
		final RadioButton rb_sex1 = (RadioButton) layout
				.findViewById(R.id.rb_sex1);
		et_e_c_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A choice takes effect as soon as it is checked, updating both the label
						// and cSex. OK and Cancel both only close the dialog, so Cancel does not
						// undo a choice.
						if (checkedId == R.id.rb_sex0) {
							btn_xb.setRightText(rb_sex0.getText().toString());
							cSex = 0;
						} else if (checkedId == R.id.rb_sex1) {
							btn_xb.setRightText(rb_sex1.getText().toString());
							cSex = 1;
						}
					}
				});
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button btnOK = (Button) layout.findViewById(R.id.dialog_save);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog only, because the sex was already applied in the radio
				// listener above.
				dialog.dismiss();

			}
		});

		dialog.show();

		dialog.getWindow().setContentView(layout);
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
