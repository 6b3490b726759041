/*
 * Static helpers shared across the screens: fetching the signed-in user's info and copying it into
 * the VmaApp singleton, reading the phone book, formatting times and text, checking the network
 * and placing dialogs. requestInfo reports through one static listener slot set by
 * setOnGetInfoSucessListener, so only the screen that set it last hears the result.
 */
package com.zallevia.verymaids.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.ContactBean;
import com.zallevia.verymaids.bean.UserInfoBean;
import com.zallevia.verymaids.utils.http.ApiHttpClient;

import org.apache.http.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * These SimpleDateFormat instances are shared, and SimpleDateFormat is not thread-safe, so use
	 * them from one thread.
	 */
	public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static SimpleDateFormat dfymd = new SimpleDateFormat("yyyy-MM-dd");
	/** Rows shared by the group search and the helper list. */
	public static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Only one listener is kept: setting a new one replaces the old, and null silences the
	 * callbacks.
	 */
	private static OnGetInfoSucessListener sListener;

	public interface OnGetInfoSucessListener {
		void onGetInfoSuccess(UserInfoBean bean);

		void onGetInfoFail();
	}

	public static void setOnGetInfoSucessListener(OnGetInfoSucessListener listener) {
		sListener = listener;
	}

	/** Fetches the signed-in user's info and keeps what the other screens read back. */
	public static void requestInfo() {
		RequestParams params = new RequestParams();
		params.put("uid", VmaApp.getInstance().getRealId());
		ApiHttpClient.get("https://oa.vendor.example/index.php/api3/User/getinfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						UserInfoBean bean = JsonUtil.parseJsonToBean(new String(responseBody), UserInfoBean.class);
						// A body that does not parse, lacks data, or carries a state other than
						// NETWORK_SUCCESS is treated like a network failure.
						if (bean == null || bean.data == null
								|| !TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
							onGetInfoFail();
							return;
						}
						VmaApp app = VmaApp.getInstance();
						app.setAuthen(bean.data.authen);
						// An authen value of "2" counts as verified, matching getAuthenStatus.
						app.setISAuthen("2".equals(bean.data.authen));
						app.setAvatar(bean.data.avatar);
						app.setMoney(bean.data.money);
						// An empty realname keeps the name already stored instead of blanking it.
						if (!TextUtils.isEmpty(bean.data.realname)) {
							app.setRealName(bean.data.realname);
						}
						app.setHasEmployer(bean.data.employer != null && !bean.data.employer.isEmpty());
						if (sListener != null) {
							sListener.onGetInfoSuccess(bean);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						onGetInfoFail();
					}

					private void onGetInfoFail() {
						if (sListener != null) {
							sListener.onGetInfoFail();
						}
					}
				});
	}

	/**
	 * Maps the server's authen code to its label: "2" verified, "1" pending, "-1" rejected;
	 * anything else, null included, reads as not verified.
	 */
	public static String getAuthenStatus(String authen) {
		if ("2".equals(authen)) {
			return "已认证";
		} else if ("1".equals(authen)) {
			return "认证中";
		} else if ("-1".equals(authen)) {
			return "认证未通过";
		}
		return "未认证";
	}

	public static boolean isNetWorkConnected() {
		ConnectivityManager manager = (ConnectivityManager) VmaApp.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, which counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getString(int resId) {
		return VmaApp.applicationContext.getString(resId);
	}

	public static void showToast(Context context, String text) {
		ToastUtils.showToast(context, text);
	}

	public static void toActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** The phone book's numbers, with their names. */
	public static ArrayList<ContactBean> queryAllPhone() {
		ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
		Cursor cursor = VmaApp.applicationContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			ContactBean contact = new ContactBean();
			contact.name = cursor.getString(0);
			// Spaces and hyphens are stripped, so "123 4567-890" becomes "1234567890"; a null
			// number stays null.
			contact.phone = cursor.getString(1) == null ? null : cursor.getString(1).replace(" ", "").replace("-", "");
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/** A time of the given pattern as "HH:mm" today, "昨天 HH:mm" yesterday, or the date before that. */
	public static String formatDisplayTime(String time, String pattern) {
		try {
			Date date = new SimpleDateFormat(pattern).parse(time);
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
			// Formatting now as yyyyMMdd and parsing it back gives midnight at the start of today.
			long today = day.parse(day.format(new Date())).getTime();
			if (date.getTime() >= today) {
				return new SimpleDateFormat("HH:mm").format(date);
			} else if (date.getTime() >= today - 24 * 60 * 60 * 1000L) {
				return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
			}
			return dfymd.format(date);
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			return time;
		}
	}

	/** Turns the \\uXXXX escapes in a text into their characters. */
	public static String convertUnicode(String text) {
		Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement is needed because the decoded character may be $ or a backslash,
			// which appendReplacement would otherwise read as group syntax; for example, a
			// backslash, u and 0041 become "A".
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static int getStatusBarHeight() {
		int id = VmaApp.applicationContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no status_bar_height dimension.
		return id > 0 ? VmaApp.applicationContext.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Puts a dialog at the bottom of the screen, as wide as the screen. */
	public static void initButtomDialog(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
	}

	public static String mathAppend0(int number) {
		// Pads a single digit to two, so 7 gives "07" and 12 gives "12".
		return number < 10 ? "0" + number : String.valueOf(number);
	}
}
