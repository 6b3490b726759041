/*
 * Shows the signed-in user's profile tab: name, phone, age, balance, verification state, avatar
 * and a message count, with buttons that open related screens. initView binds the views once from
 * onActivityCreated. initData then refreshes them from the server each time the fragment resumes
 * or becomes visible again. The server response also writes the profile into the VmaApp singleton
 * and into the authen field, which onClick later reads to decide whether verification may start.
 * Every button first requires a non-empty user name in VmaApp and otherwise opens the login
 * screen.
 */
package com.zallevia.verymaids.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.AyiActActivity;
import com.zallevia.verymaids.activity.AyiAuthenActivity;
import com.zallevia.verymaids.activity.AyiInfoActivity;
import com.zallevia.verymaids.activity.AyiMessageActivity;
import com.zallevia.verymaids.activity.EvaluationMainActivity;
import com.zallevia.verymaids.activity.LoginActivity;
import com.zallevia.verymaids.activity.MyPhotoActivity;
import com.zallevia.verymaids.activity.MyVideoActivity;
import com.zallevia.verymaids.db.DBHelper;
import com.zallevia.verymaids.utils.Constant;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.widget.MyEvaPopupWindow;
import com.zallevia.verymaids.widget.MyPopupWindow;
import com.zallevia.verymaids.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements OnClickListener {
    private Button btn_logout;
    private LinearLayout ll_my_authen;
    private RoundImageView iv_my_avatar;
    private TextView tv_my_realname, tv_my_phone, tv_my_money, tv_my_authen, tv_my_age, tv_my_type;
    /**
     * Static, so every instance of this fragment shares it and other classes can reach it.
     * initData's response overwrites whatever text it holds.
     */
    public static TextView tv_itemcount;
    private Button btn_cp, btn_hd, btn_xx, btn_pz, btn_authen;
    MyPopupWindow myPopWindow;
    MyEvaPopupWindow myEvaPopWindow;
    /**
     * Verification code from the last successful profile response. It is null until one arrives,
     * and onClick treats that as not verified.
     */
    private String authen;
    /**
     * Avatar URL from the last successful response, read by the next initData call; it is empty
     * until then.
     */
    String avatar = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the restored state carries a true isConflict flag, nothing is bound: both the count
        // view and initView are skipped.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        tv_itemcount = (TextView) getView().findViewById(R.id.tv_itemcount);
        // The count here is read from the data field through a newly constructed activity object.
        // The server response later replaces it with the local database count.
        AyiMessageActivity ayiMessageActivity = new AyiMessageActivity();
        tv_itemcount.setText(ayiMessageActivity.data.size() + "条");
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {  
        super.onHiddenChanged(hidden);  
        Log.e("onHiddenChanged", hidden+"");
        // Only a change to visible triggers a refresh; hiding the fragment just logs.
        if (!hidden) {
         Log.e("onHiddenChanged", "true");
         initData();
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Log.e("MyFragmentonResume", "true...");
    	// initData runs on every resume, so each return to this screen issues a new profile
    	// request.
    	initData();
    }
    
    private void initView() {
        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        ll_my_authen = (LinearLayout) getView().findViewById(R.id.ll_my_authen);
        ll_my_authen.setOnClickListener(this);
        iv_my_avatar = (RoundImageView) getView().findViewById(R.id.iv_my_avatar);
        iv_my_avatar.setOnClickListener(this);
        tv_my_realname = (TextView) getView().findViewById(R.id.tv_my_realname);
        tv_my_phone = (TextView) getView().findViewById(R.id.tv_my_phone);
        tv_my_money = (TextView) getView().findViewById(R.id.tv_my_money);
        tv_my_authen = (TextView) getView().findViewById(R.id.tv_my_authen);
        tv_my_age = (TextView) getView().findViewById(R.id.tv_my_age);
        tv_my_type = (TextView) getView().findViewById(R.id.tv_my_type);
        btn_authen = (Button) getView().findViewById(R.id.btn_authen);
        btn_authen.setOnClickListener(this);
        btn_cp = (Button) getView().findViewById(R.id.btn_cp);
        btn_cp.setOnClickListener(this);
        btn_hd = (Button) getView().findViewById(R.id.btn_hd);
        btn_hd.setOnClickListener(this);
        btn_xx = (Button) getView().findViewById(R.id.btn_xx);
        btn_xx.setOnClickListener(this);
        btn_pz = (Button) getView().findViewById(R.id.btn_pz);
        btn_pz.setOnClickListener(this);
        
        Log.e("chinese.length", "中文".length()+"");
    }

    /**
     * Refreshes the profile from the server and draws the avatar. The request is asynchronous, so
     * the avatar branch below runs before the response sets avatar, and it uses the value from the
     * previous call, or "" on the first call; the response draws the avatar it brings.
     */
    public void initData() {
        final AsyncHttpClient sendclient = new AsyncHttpClient();
        RequestParams sendparams = new RequestParams();
        // The request is keyed by the real id held in VmaApp, and a successful response may
        // replace that id through setRealId.
        sendparams.put("uid", VmaApp.getInstance().getRealId());
        sendclient.get("https://service.example/index.php?s=Api/User/getinfo/",
                sendparams, new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Log.e("onFailure", responseString);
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
                        // a tab left before the answer shows nothing
                        if (!isAdded()) {
                            return;
                        }
                        // Refreshes the count from the local message table. This needs a DBHelper
                        // to have been constructed already, so that getInstance is not null.
                        tv_itemcount.setText(DBHelper.getInstance().list().size() + "条");
                        Log.e("getinfo", response.toString());
                        try {
                            // A state of "1" means success. Any other state shows the server's
                            // message in a toast and leaves the views unchanged.
                            if ("1".equals(response.getString("state"))) {
                                JSONObject data = response.getJSONObject("data");
                                String realname = data.getString("realname");
                                String realid = data.getString("id");
                                String money = data.getString("money");
                                String score = data.getString("score");
                                authen = data.getString("authen");
                                // The value is discarded, but getString throws JSONException when
                                // the key is absent, so a response without empcan skips the rest
                                // of this block.
                                data.getString("empcan");
                                avatar = data.getString("avatar");
                                // The remote avatar is drawn only when no local PNG named after
                                // the user name exists, so a saved local picture takes precedence.
                                if (!new File(Constant.FILE_PATH + VmaApp.getInstance().getUserName() + ".png").exists()) {
                                    ImageLoader.getInstance().displayImage(avatar, iv_my_avatar);
                                }
                                VmaApp.getInstance().setRealName(realname);
                                VmaApp.getInstance().setRealId(realid);
                                VmaApp.getInstance().setMoney(money);
                                VmaApp.getInstance().setScore(score);
                                VmaApp.getInstance().setAuthen(authen);
                                // Only "2" counts as verified in VmaApp; "1", "-1" and any other
                                // code all store false.
                                if (authen.equals("2"))
                                    VmaApp.getInstance().setISAuthen(true);
                                else
                                    VmaApp.getInstance().setISAuthen(false);
                                // Only the "2" branch shows the real balance and clears the type
                                // line, while "1" and "-1" show a zero balance. The "-1" and
                                // fallback branches leave the age text as it was.
                                if (authen.equals("2")) {
                                    tv_my_realname.setText(VmaApp.getInstance().getRealName());
                                    tv_my_phone.setText("手机号:" + VmaApp.getInstance().getUserName());
                                    tv_my_age.setText(data.getString("age") + "岁");
                                    tv_my_authen.setText("已认证");
                                    tv_my_money.setText(money + "元");
                                    tv_my_type.setText("");
                                } else if (authen.equals("1")) {
                                    tv_my_realname.setText(VmaApp.getInstance().getRealName());
                                    tv_my_phone.setText("手机号:" + VmaApp.getInstance().getUserName());
                                    tv_my_age.setText(data.getString("age") + "岁");
                                    tv_my_authen.setText("认证中");
                                    tv_my_money.setText("0元");
                                } else if (authen.equals("-1")) {
                                    tv_my_realname.setText(VmaApp.getInstance().getRealName());
                                    tv_my_phone.setText("手机号:" + VmaApp.getInstance().getUserName());
                                    tv_my_authen.setText("认证未通过");
                                    tv_my_money.setText("0元");
                                } else {
                                    // Any code other than "2", "1" or "-1", including an empty
                                    // string, clears the name and shows the unverified label.
                                    tv_my_realname.setText("");
                                    tv_my_phone.setText("手机号:" + VmaApp.getInstance().getUserName());
                                    tv_my_authen.setText("未认证");
                                    tv_my_money.setText("0元");
                                }
                            } else {
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        // Runs right after the request is queued and before its response. A local file wins;
        // otherwise the URL kept from the previous response is used.
        File avatarFile = new File(Constant.FILE_PATH + VmaApp.getInstance().getUserName() + ".png");
        if (avatarFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(Constant.FILE_PATH + VmaApp.getInstance().getUserName() + ".png");
            iv_my_avatar.setImageBitmap(bitmap);
        } else if (avatar != null && !"null".equals(avatar) && !"".equals(avatar)) {
            Log.e("avatar...", avatar);
            ImageLoader.getInstance().displayImage(avatar, iv_my_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        // Users with no user name are sent to login whichever view was tapped.
        if (VmaApp.getInstance().getUserName() != null && !"".equals(VmaApp.getInstance().getUserName())) {
            switch (v.getId()) {
                case R.id.ll_my_authen:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AyiInfoActivity.class);
                    // The extra carries the literal word avatar, not the URL.
                    intent.putExtra("avatar", "avatar");
                    startActivity(intent);
                    break;
                case R.id.btn_xx:
                    getActivity().startActivity(new Intent(getActivity(), AyiMessageActivity.class));
                    break;
                case R.id.btn_pz:
                    // A new popup is built on each tap and kept in the field so itemsOnClick can
                    // dismiss it. It is anchored to the activity's view with id main.
                    myPopWindow = new MyPopupWindow(getActivity(), itemsOnClick);
                    myPopWindow.showAtLocation(getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_hd:
                    getActivity().startActivity(new Intent(getActivity(), AyiActActivity.class));
                    break;
                case R.id.btn_cp:
                    myEvaPopWindow = new MyEvaPopupWindow(getActivity(), evaItemsOnClick);
                    myEvaPopWindow.showAtLocation(getActivity().findViewById(R.id.main), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.btn_authen:
                    // authen is null before the first successful response, so this check fails and
                    // the verification screen opens.
                    if ("2".equals(authen)) {
                        ToastUtils.showToast(getActivity(), "已认证不能再次认证");
                    } else {
                        startActivity(new Intent(getActivity(), AyiAuthenActivity.class));
                    }
                    break;
            }
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Handles buttons in MyPopupWindow. It relies on myPopWindow having been assigned in onClick
     * before the popup was shown.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            myPopWindow.dismiss();
            Intent intent = new Intent();
            switch (v.getId()) {
                // The take-photo id opens the photo screen, and the pick-photo id opens the video
                // screen.
                case R.id.btn_take_photo:
                    intent.setClass(getActivity(), MyPhotoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_pick_photo:
                    intent.setClass(getActivity(), MyVideoActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles buttons in MyEvaPopupWindow. Every tap dismisses the popup first, and only the view
     * with id btn_take_photo then acts, opening the evaluation screen.
     */
    private OnClickListener evaItemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            myEvaPopWindow.dismiss();
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    intent.setClass(getActivity(), EvaluationMainActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to outState, so this method never sets the isConflict flag checked on
        // creation.
        super.onSaveInstanceState(outState);
    }

}
