/*
 * Add-bank-card screen: collects the holder's name and the card number and checks both. It then
 * looks up the bank from the number's first six characters through BankInfo and hands the name,
 * number and bank name to MyWalletActivity's card-info page. When VmaApp already has a real name,
 * the name field is filled with it and cannot be edited. The screen finishes itself after
 * launching the next page.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.MyWalletActivity;
import com.zallevia.verymaids.utils.BankInfo;
import com.zallevia.verymaids.utils.ToastUtils;

public class MyWalletAddCardHolder extends BaseHolder<Object> implements View.OnClickListener {
    private EditText mName;
    private EditText mNum;
    private String mRealName;

    public MyWalletAddCardHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {

        View view = View.inflate(mActivity, R.layout.content_my_wallet_card_addcard, null);

        initTitle(view);
        initView(view);

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_my_wallet_pay_pwd).setOnClickListener(this);
        mName = (EditText) view.findViewById(R.id.et_my_wallet_add_card_name);
        mNum = (EditText) view.findViewById(R.id.et_my_wallet_add_card_num);

        // An empty or null real name leaves the name field editable for the user to type.
        mRealName = VmaApp.getInstance().getRealName();
        if (!TextUtils.isEmpty(mRealName)) {
            mName.setText(mRealName);
            mName.setEnabled(false);
        }
    }

    private void initTitle(View view) {
        ((TextView) view.findViewById(R.id.title_start_text)).setText("添加银行卡");
    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_wallet_pay_pwd:
                matchCardNum();
                break;
        }
    }

    private void matchCardNum() {
        String num = mNum.getText().toString().trim();
        // mRealName is read again from the field, so goCardInfo sends the locked or typed value.
        mRealName = mName.getText().toString().trim();

        if (TextUtils.isEmpty(num) || TextUtils.isEmpty(mRealName)) {
            ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.toast_no_res));
        } else {
            // At least seven characters are needed. For example, "123456" is rejected, while
            // "1234567" passes with the prefix "123456".
            if (num.length() <= 6) {
                ToastUtils.showToast("无效的银行卡号");
                return;
            }

            // 卡号前六位用于识别发卡银行
            String subNum = num.substring(0, 6);
            String bankName = BankInfo.getNameOfBank(subNum);

            goCardInfo(bankName, num);
        }
    }

    /**
     * 进入银行卡信息填写界面
     */
    private void goCardInfo(String bankName,String num) {
        Intent intent = new Intent(mActivity, MyWalletActivity.class);
        // KEY_CARD_CARDINFO selects the card-info page; the bank name, number and holder name are
        // passed under "bank", "bankCard" and "realname".
        intent.putExtra(MyWalletActivity.KEY, MyWalletActivity.KEY_CARD_CARDINFO);
        intent.putExtra("bank", bankName);
        intent.putExtra("bankCard", num);
        intent.putExtra("realname",mRealName);

        mActivity.startActivity(intent);
        // Finishing removes this screen, so going back from the card-info page does not return
        // here.
        mActivity.finish();
    }
}
