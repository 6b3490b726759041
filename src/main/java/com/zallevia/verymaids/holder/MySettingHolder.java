/*
 * Settings menu screen: four rows and a sign-out button share one click handler. Depending on the
 * view, it opens SettingActivity on a sub-page chosen by an extra, runs a one-time background
 * cleanup, or signs the user out. Signing out wipes the default SharedPreferences and both
 * image-loader caches before moving to the sign-in screen. The only state is the hadClean flag,
 * which lives as long as this holder instance.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.SettingActivity;
import com.zallevia.verymaids.activity.SignInActivity;
import com.zallevia.verymaids.utils.KillProcessEngine;
import com.zallevia.verymaids.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MySettingHolder extends BaseHolder<Object> implements View.OnClickListener {

    // 清理是否已经进行过
    private boolean hadClean = false;

    public MySettingHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {

        View setting = View.inflate(mActivity, R.layout.content_setting, null);

        // 安全设置
        setting.findViewById(R.id.ll_setting_safe).setOnClickListener(this);
        // 关于天天有活
        setting.findViewById(R.id.ll_setting_home).setOnClickListener(this);
        // 后台清理
        setting.findViewById(R.id.ll_setting_kill_process).setOnClickListener(this);
        // 意见反馈
        setting.findViewById(R.id.ll_setting_suggest).setOnClickListener(this);
        // 注销
        setting.findViewById(R.id.btn_settting_sign_out).setOnClickListener(this);

        // The title view comes from the shared title bar in the inflated layout; the text comes
        // from string resources.
        initTitle(setting, VmaApp.applicationContext.getString(R.string.title_setting));

        return setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_safe://安全设置
                // All three sub-pages use the same SettingActivity. The KEY extra (KEY_SAFE,
                // KEY_SUGGEST or KEY_HOME) selects which content it shows.
                startNewActivity(SettingActivity.KEY_SAFE);
                break;

            case R.id.ll_setting_kill_process://后台清理
                doKillProcess();
                break;

            case R.id.ll_setting_suggest://意见反馈
                startNewActivity(SettingActivity.KEY_SUGGEST);
                break;
            case R.id.ll_setting_home://关于天天有活
                startNewActivity(SettingActivity.KEY_HOME);
                break;

            case R.id.btn_settting_sign_out://注销
                signOut();
                break;
        }
    }

    /**
     * 注销
     */
    private void signOut() {
        //登录信息
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VmaApp.applicationContext);
        //清空所有sp
        sp.edit().clear().commit();

        //清空缓存
        ImageLoader.getInstance().clearDiskCache();
        // Both the disk cache and the memory cache are cleared, so no image loaded during the
        // previous session is served from either one.
        ImageLoader.getInstance().clearMemoryCache();

        // This runs after commit(), which writes synchronously, so the sign-in screen starts with
        // the preferences already empty.
        goSignIn();
    }

    /**
     * 跳转到登录界面
     */
    private void goSignIn() {
        Intent intent = new Intent(mActivity, SignInActivity.class);
        mActivity.startActivity(intent);
        // This is called after startActivity, so the sign-in screen is already launched when
        // VmaApp.closeAllStart runs.
        VmaApp.getInstance().closeAllStart();
    }

    /**
     * 进入二级设置界面
     */
    private void startNewActivity(String extra) {
        Intent intent = new Intent(mActivity, SettingActivity.class);
        intent.putExtra(SettingActivity.KEY, extra);
        mActivity.startActivity(intent);
    }

    /**
     * 清理后台进程，只进行一次
     */
    private void doKillProcess() {
        // The first click runs KillProcessEngine.clear on this activity; every later click only
        // shows the toast. For example, click one cleans and click two shows the message.
        if (!hadClean) {
            KillProcessEngine engine = new KillProcessEngine();
            engine.clear(mActivity);
        } else {
            ToastUtils.showToast("您的手机已经非常干净");
        }
        // The flag is set on both paths, so it turns true after the first click and stays true
        // until a new MySettingHolder is built.
        hadClean = true;
    }

    /**
     * 初始化title
     */
    private void initTitle(View setting, String title_text) {
        TextView title = (TextView) setting.findViewById(R.id.title_start_text);
        title.setText(title_text);
    }

    @Override
    public void bindData(Object o) {

    }
}
