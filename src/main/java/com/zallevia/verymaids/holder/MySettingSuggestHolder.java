/*
 * Feedback screen: lists the user's submitted feedback and the replies to it, and has a text box
 * with a send button. The list is loaded from the server when the view is built. Sending posts the
 * typed text and, on success, reloads the whole list from the server rather than appending
 * locally. SuggestAdapter keeps the entries and a parallel list of display times, with a fixed
 * image at position 0, so every data row is shifted by one.
 */
package com.zallevia.verymaids.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.bean.BaseBean;
import com.zallevia.verymaids.bean.ContentArrayBean;
import com.zallevia.verymaids.utils.JsonUtil;
import com.zallevia.verymaids.utils.ToastUtils;
import com.zallevia.verymaids.utils.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MySettingSuggestHolder extends BaseHolder<Object> implements View.OnClickListener {
    private ListView mSuggest_lv;
    private EditText mEt_suggest;
    private SuggestAdapter mAdapter;
    /**
     * This value is replaced in initHolderView before any request reads userId.
     */
    String userId = VmaApp.getInstance().getRealId();

    public MySettingSuggestHolder(Activity activity) {
        super(activity);
    }

    @Override
    public View initHolderView() {
        userId = VmaApp.getInstance().getRealId();// 父类构造方法里就会调用本方法，此时字段还未初始化
        View suggest = View.inflate(mActivity, R.layout.content_suggest, null);

        mSuggest_lv = (ListView) suggest.findViewById(R.id.lv_setting_suggest);
        mEt_suggest = (EditText) suggest.findViewById(R.id.et_setting_suggest);
        suggest.findViewById(R.id.btn_setting_suggest).setOnClickListener(this);
        mAdapter = new SuggestAdapter();
        // The adapter is attached before requestSuggestList runs, so the response always has an
        // adapter to fill.
        mSuggest_lv.setAdapter(mAdapter);

        requestSuggestList();

        initTitle(suggest, VmaApp.applicationContext.getString(R.string.title_suggest));

        return suggest;
    }

    /**
     * 初始化title
     */
    private void initTitle(View suggest, String title_text) {
        TextView title = (TextView) suggest.findViewById(R.id.title_start_text);
        title.setText(title_text);
    }

    @Override
    public void bindData(Object o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_suggest://发送意见反馈
                sendSuggest();
                break;
        }
    }
    /**
     * 获取用户提交过或者管理员回复的意见反馈内容
     */
    private void requestSuggestList() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        ApiHttpClient.post("https://api.service.example/index.php/api3/User/showOpinion", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                System.out.println("获得用于显示的数据:"+json);
                BaseBean baseBean = JsonUtil.parseJsonToBean(json, BaseBean.class);

                // The body is parsed twice: first as BaseBean to read the state, then, only on
                // success, as ContentArrayBean to get the entry list. A non-success state is
                // ignored without a toast, and the list stays as it was.
                if (TextUtils.equals(baseBean.state,ApiHttpClient.NETWORK_SUCCESS)){
                    ContentArrayBean bean = JsonUtil.parseJsonToBean(json, ContentArrayBean.class);
                    // addData replaces rather than appends, so each reload shows exactly the
                    // server's current list.
                    mAdapter.addData(bean.data);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(VmaApp.applicationContext.getString(R.string.noresult));

            }
        });
    }

    /**
     * 提交自己的意见反馈内容
     */
    private void sendSuggest() {
        final String content = mEt_suggest.getText().toString().trim();
        // The input is cleared as soon as sending starts, whatever the result; the text travels on
        // in content.
        mEt_suggest.setText("");
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("content", content);
        ApiHttpClient.post("https://api.service.example/index.php/api3/User/addOpinion", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                System.out.println(json);
                BaseBean baseBean = JsonUtil.parseJsonToBean(json, BaseBean.class);
                if (TextUtils.equals(baseBean.state,ApiHttpClient.NETWORK_SUCCESS)){
                    // On success the whole list is fetched again, so the new entry appears with
                    // the time the server gives it.
                    requestSuggestList();
                }else{
                    ToastUtils.showToast(baseBean.message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.showToast(VmaApp.applicationContext.getResources().getString(R.string.noresult));
            }
        });
    }

    /**
     * Adapter with one header row: position 0 is the image from initJYFView, and position p ≥ 1
     * shows contentList[p-1] with timeList[p-1]. After processTimeList, timeList always has the
     * same length as contentList.
     */
    private class SuggestAdapter extends BaseAdapter {

        /**
         * Entries are kept in the order the server returns them and are replaced as a whole by
         * addData.
         */
        private List<BaseBean.ContentBean> contentList;
        // 每条内容要显示的时间(秒)，-1 表示不显示
        private List<Long> timeList;

        public SuggestAdapter() {
            contentList = new ArrayList<BaseBean.ContentBean>();
            timeList = new ArrayList<Long>();
        }

        @Override
        public int getCount() {
            // The extra row is the header image, so an empty list still shows one row.
            return contentList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up through getItem; getView reads contentList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addData(List<BaseBean.ContentBean> data) {
            // Clearing first makes each call a full replacement of the list.
            contentList.clear();
            contentList.addAll(data);

            // This must run before notifyDataSetChanged, since getView reads timeList at the same
            // index as contentList.
            processTimeList();

            notifyDataSetChanged();

            // Integer.MAX_VALUE asks the list to scroll toward its end after new data arrives.
            mSuggest_lv.smoothScrollToPosition(Integer.MAX_VALUE);

        }

        // 与上一条相隔超过两分钟才显示时间
        private void processTimeList() {
            // ctime values are seconds. For example, entries at 1000, 1100 and 1300 give a
            // timeList of 1000, -1, 1300. The first entry always keeps its time. 1100−1000=100 is
            // not over 120, so it is hidden; 1300−1100=200 is over 120, so it is shown. Each entry
            // is compared with the one just before it, not with the last shown time.
            timeList.clear();
            for (int i = 0; i < contentList.size(); i++) {
                BaseBean.ContentBean current = contentList.get(i);
                // timeList is empty only when i is 0, so this branch handles the first entry.
                if (timeList.size() == 0) {
                    timeList.add(Long.valueOf(current.ctime));
                } else {
                    BaseBean.ContentBean old = contentList.get(i - 1);
                    if (Integer.valueOf(current.ctime)-Integer.valueOf(old.ctime)>2*60) {
                        timeList.add(Long.valueOf(current.ctime));
                    } else {
                        timeList.add(-1L);
                    }
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            switch (position) {
                case 0:
                    view = initJYFView();
                    break;

                default:
                    // position - 1 maps a list row back to its entry, so row 1 shows
                    // contentList[0].
                    BaseBean.ContentBean bean = contentList.get(position - 1);
                    view = View.inflate(mActivity, R.layout.item_setting_suggest, null);
                    TextView text = (TextView) view.findViewById(R.id.tv_item_suggest_text);
                    TextView time = (TextView) view.findViewById(R.id.tv_item_suggest_time);
                    text.setText(bean.content);
                    initTimeView(time,position);
                    break;
            }

            return view;
        }

        private ImageView initJYFView() {
            // The drawable is set as the background, so it fills the whole bounds of the view.
            ImageView iv = new ImageView(mActivity);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            Drawable drawable = VmaApp.applicationContext.getResources().getDrawable(R.drawable.ic_setting_suggest);
            iv.setBackgroundDrawable(drawable);

            return iv;
        }

        private void initTimeView(TextView tv,int position) {
            // Seconds times 1000 gives milliseconds, and the -1 marker becomes -1000, which is
            // tested below. For example, 1300 becomes 1300000.
            long time = timeList.get(position-1) * 1000;

            if (time == -1000) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                // The output is month-day, three spaces, then 24-hour time in the device's default
                // time zone. For example, 1300000 ms in UTC reads "01-01   00:21:40".
                SimpleDateFormat format = new SimpleDateFormat("MM-dd   HH:mm:ss");
                String t = format.format(time);
                tv.setText(t);
            }
        }
    }
}
