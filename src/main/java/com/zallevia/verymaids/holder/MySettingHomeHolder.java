/*
 * About page: inflates the home layout, writes the app's version name from the PackageManager
 * entry for its own package into a text view, and sets the page title.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;

public class MySettingHomeHolder extends BaseHolder<Object> {
    public MySettingHomeHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {
        View home = null;
        PackageManager manager = mActivity.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 is enough, since only versionName is read.
            info = manager.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        home = View.inflate(mActivity, R.layout.content_home, null);
        // If the lookup failed, info stays null and the text view keeps the layout's default text.
        if (info != null) {
            TextView tv = (TextView) home.findViewById(R.id.tv_setting_home);
            // For example, a versionName of "1.2" gives "天天有活·版本V1.2".
            tv.setText("天天有活·版本V"+ info.versionName);
        }

        initTitle(home, VmaApp.applicationContext.getString(R.string.title_home));

        return home;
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
}
