/*
 * Password-change screen with three input fields and one confirm button. On click the values are
 * trimmed and checked for emptiness, then the user id and all three values are posted to the
 * server. The server's message is shown whatever the outcome. Only a success state clears the
 * stored login password and closes the hosting activity.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MySettingSafeHolder extends BaseHolder<Object> implements View.OnClickListener {
    private EditText mPre_pwd;
    private EditText mNew_pwd;
    private EditText mComfrim_pwd;

    public MySettingSafeHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {
        View safe = View.inflate(mActivity, R.layout.content_safe, null);

        // These fields are read again each time comfrimChangePwd runs, so the current text is what
        // gets sent.
        mPre_pwd = (EditText) safe.findViewById(R.id.et_setting_content_safe_pre_pwd);
        mNew_pwd = (EditText) safe.findViewById(R.id.et_setting_content_safe_new_pwd);
        mComfrim_pwd = (EditText) safe.findViewById(R.id.et_setting_content_safe_comfrim_new_pwd);
        safe.findViewById(R.id.btn_setting_content_safe).setOnClickListener(this);

        initTitle(safe, VmaApp.applicationContext.getString(R.string.title_safe));

        return safe;
    }

    /**
     * 初始化title
     */
    private void initTitle(View safe, String title_text) {
        TextView title = (TextView) safe.findViewById(R.id.title_start_text);
        title.setText(title_text);
    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_content_safe://确定更改密码
                comfrimChangePwd();
                break;
        }
    }

    private void comfrimChangePwd() {
        // Trimming removes leading and trailing spaces, so "  abc " is sent as "abc", and a field
        // holding only spaces counts as empty.
        String pre_pwd = mPre_pwd.getText().toString().trim();
        String new_pwd = mNew_pwd.getText().toString().trim();
        String comfrim_pwd = mComfrim_pwd.getText().toString().trim();

        // Any empty field stops here with a toast and no request. The new and confirm values are
        // not compared locally; both are posted as typed.
        if (TextUtils.isEmpty(pre_pwd) || TextUtils.isEmpty(new_pwd) || TextUtils.isEmpty(comfrim_pwd)) {
            ToastUtils.showToast(VmaApp.applicationContext.getResources().getString(R.string.toast_no_res));
        } else {
            String userId = VmaApp.getInstance().getRealId();
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("oldPasswd", pre_pwd);
            params.put("newPasswd", new_pwd);
            params.put("confirmPasswd", comfrim_pwd);
            ApiHttpClient.post("https://api.service.example/index.php/api3/Login/upPassword", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String json = new String(bytes);
                    System.out.println("修改密码:"+json);

                    BaseBean baseBean = JsonUtil.parseJsonToBean(json, BaseBean.class);
                    // The toast is shown before the state check, so the user sees the server's
                    // text on both success and refusal.
                    ToastUtils.showToast(baseBean.message);

                    if (TextUtils.equals(baseBean.state,ApiHttpClient.NETWORK_SUCCESS)) {
                        VmaApp.getInstance().setPassword("");//修改密码成功后，将用户的登录密码清空
                        // The activity is closed only after a success. On refusal the fields stay
                        // filled for another try.
                        mActivity.finish();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A network failure leaves the screen and its fields untouched.
                    ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));
                }
            });
        }
    }
}
