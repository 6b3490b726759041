/*
 * Shows the referral entry screen: the commission amount already earned, loaded from the server,
 * and a button that opens IntroduceActivity in its contacts mode. initHolderView inflates the
 * layout, binds the views through initView and only then starts the request. The asynchronous
 * response handler either writes the money text or shows a toast. No other state is kept between
 * calls.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.IntroduceActivity;
import com.zallevia.verymaids.bean.IntroduceMainBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 推荐入口 holder
 *
 */
public class IntroduceMainHolder extends BaseHolder<Object> implements View.OnClickListener {
    private TextView mMoney; //提成金额
    public IntroduceMainHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(mActivity, R.layout.content_introduce_main, null);
        // Views are bound before the request starts, so the response handler already has mMoney to
        // write into.
        initView(view);
        requestData();

        return view;
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        // The user is identified by the id from VmaApp.getRealId(), the same value the other
        // holders send.
        params.put("uid", VmaApp.getInstance().getRealId());
        ApiHttpClient.post("https://api.service.example/index.php/api3/action/suggest", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset and mapped to
                // IntroduceMainBean. Success is recognised only when state equals
                // ApiHttpClient.NETWORK_SUCCESS; any other state shows the server's own message
                // instead.
                String json = new String(bytes);
                IntroduceMainBean bean = JsonUtil.parseJsonToBean(json, IntroduceMainBean.class);
                if (TextUtils.equals(bean.state, ApiHttpClient.NETWORK_SUCCESS)) {
                    mMoney.setText(bean.data.money);
                } else {
                    ToastUtils.showToast(bean.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a transport or HTTP failure a generic no-result string is shown, and the
                // money text keeps its layout default.
                ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));

            }
        });
    }

    private void initView(View view) {
        mMoney = (TextView) view.findViewById(R.id.tv_introduce_had_get_money);
        view.findViewById(R.id.btn_introduce).setOnClickListener(this);
    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_introduce://马上推荐
                goContacts();
                break;
        }
    }

    private void goContacts() {
        Intent intent = new Intent(mActivity, IntroduceActivity.class);
        // The extra tells IntroduceActivity which screen to show, here the one keyed KEY_CONTACTS.
        intent.putExtra(IntroduceActivity.KEY, IntroduceActivity.KEY_CONTACTS);
        mActivity.startActivity(intent);
    }
}
