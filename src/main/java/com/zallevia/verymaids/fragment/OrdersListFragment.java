/*
 * Shows the logged-in worker's orders as a pull-to-refresh list and loads them page by page from a
 * remote order API, filtered by a status value picked in a radio group. Three request paths share
 * one paging counter and the same backing lists: getData reloads from scratch behind a progress
 * view, pull-down reloads page one, and pull-up appends the next page. Each success turns every
 * returned Data record into a display map in data_list and an Order in orderList, in step with
 * list, so one index picks the same order in all three. OrderAdapter draws rows from data_list,
 * and a row tap hands the matching Data and Order to the detail screen.
 */
package com.zallevia.verymaids.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallevia.verymaids.R;
import com.zallevia.verymaids.VmaApp;
import com.zallevia.verymaids.activity.LoginActivity;
import com.zallevia.verymaids.activity.OrdersDetailActivity;
import com.zallevia.verymaids.bean.order.Data;
import com.zallevia.verymaids.bean.order.OrderResponse;
import com.zallevia.verymaids.domain.Order;
import com.zallevia.verymaids.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 订单
 * 
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class OrdersListFragment extends Fragment {
    // Row maps read by OrderAdapter, keyed "otype", "type", "custom", "price", "time",
    // "starttime", "address" and "getstatus". It must keep the same length and order as list and
    // orderList, because a tap indexes all three with one position.
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    // Shared pattern for turning server timestamps into text. The adapter later parses those
    // strings back with this same pattern, so changing it here changes both ends.
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Shorter month-day and hour-minute pattern, used only for the time label on non-type-3 rows.
    private SimpleDateFormat dfitem = new SimpleDateFormat("MM月dd日 HH:mm");
    private OrderAdapter orderAdapter;
    // Order objects built alongside data_list. A tap stores the matching one on the app singleton
    // before opening the detail screen.
    List<Order> orderList = new ArrayList<Order>();
    // Status filter sent with every request. The radio group sets it to "" for btn_0 and to "1"
    // for btn_2.
    private String status = "";
    private PullToRefreshListView mPullRefreshListView;
    private ListView order_lv;
    // Wires up the pull-to-refresh list, its two refresh handlers, the row tap handler and the
    // status radio group. It reads views through getView(), so it must run after onCreateView has
    // returned the layout.
    private void initView() {
        gson = new Gson();
        mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.order_prlv);
        // BOTH lets the user pull down to reload and pull up to load more, and these two gestures
        // reach the two callbacks below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setAlwaysDrawnWithCacheEnabled(true);
        // Shown in place of the list whenever the adapter reports zero rows.
        mPullRefreshListView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.order_data_none, null));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 执行加载数据或刷新操作
                // 显示最后更新的时间标签
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Pull-down always restarts at page one. The success handler then increments the
                // counter, so a later pull-up asks for page two.
                currentPage = 1;
                // 刷新时显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // get加载数据
                AsyncHttpClient sendclient = new AsyncHttpClient();
                RequestParams sendparams = new RequestParams();
                Log.e("currentPage", currentPage + "");
                // Same query as getData and pull-up: the user id from the app singleton, the
                // current status filter and the page number.
                sendparams.put("uid", VmaApp.getInstance().getRealId());
                sendparams.put("status", status);
                sendparams.put("page", currentPage + "");
                sendclient.get("https://orders.example/index.php?s=Api/Service/empGetorder", sendparams,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                Log.e("json", responseString);
                                // Ends the pull animation on failure too; without this the header
                                // would keep showing its refreshing state.
                                mPullRefreshListView.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                // Routes the JSON-body failure into the string variant, so the
                                // cleanup lives in one place.
                                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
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
                                // Advances the page counter before parsing, so it now names the
                                // next page that pull-up will fetch.
                                currentPage++;
                                // A pull-down replaces the whole list, so all three backing lists
                                // are emptied first. If the state is not "1" they stay empty and
                                // the empty view appears.
                                orderList.clear();
                                data_list.clear();
                                list.clear();
                                OrderResponse orderResponse = gson.fromJson(response.toString(), OrderResponse.class);
                                if (orderResponse.getState().equals("1")) {
                                    // The response list replaces list by reference instead of
                                    // being copied into it; later pull-ups append to this object.
                                    list = orderResponse.getData();
                                    if (list.size() > 0) {
                                        for (Data data : list) {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("otype", data.getOrdertype());
                                            map.put("type", data.getOrdertype_name());
                                            map.put("custom", data.getRealname());
                                            map.put("price", data.getDetail() == null ? ""
                                                    : data.getDetail().getPrice_range());
                                            // Server times are in seconds. Appending "000" turns
                                            // them into milliseconds for the formatter, so a raw
                                            // value of 12 becomes 12000 ms.
                                            map.put(
                                                    "time",
                                                    df.format(Long
                                                            .parseLong(data.getFacetime() + "000")));
                                            map.put("starttime", data.getDetail() == null ? ""
                                                    : data.getDetail().getStarttime());
                                            map.put("address", data.getAddress_name());
                                            map.put("getstatus", data.getGetstatus());
                                            data_list.add(map);

                                            Order order = new Order();
                                            order.setCtime(df
                                                    .format(Long
                                                            .parseLong(data.getCtime() + "000")));
                                            order.setOrdersn(data.getOrdersn());
                                            order.setOrdertype(data.getOrdertype() + "");
                                            order.setUid(data.getUid() + "");
                                            order.setTotal_fee(data.getDetail() == null ? "" : data.getDetail().getPrice_range());
                                            order.setRealname(data.getRealname());
                                            order.setOrdertype_name(data.getOrdertype_name());
                                            order.setInterview(df.format(Long.parseLong(data
                                                    .getFacetime()+"000")));
                                            order.setInaddress(data.getInter_addr());
                                            // The nested detail object is kept on the Order as a
                                            // JSON string; a null detail becomes the JSON text
                                            // null.
                                            order.setDetail(gson.toJson(data.getDetail()));
                                            order.setStatus(data.getStatus()+"");
                                            // getstate takes the raw status number, while status
                                            // takes its text form.
                                            order.setGetstate(data.getStatus());
                                            orderList.add(order);

                                        }
                                    } else {

                                        // The rows were already cleared above, so the empty view
                                        // shows alongside this message.
                                        ToastUtils.showToast(getActivity(), "暂无数据!");
                                    }

                                }
                                // Redraws the rows and stops the pull animation whether or not the
                                // state was "1".
                                orderAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();

                            }

                        });
            }

            // 执行加载更多操作
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // get加载数据
                AsyncHttpClient sendclient = new AsyncHttpClient();
                RequestParams sendparams = new RequestParams();
                Log.e("currentPage", currentPage + "");
                sendparams.put("uid", VmaApp.getInstance().getRealId());
                sendparams.put("status", status);
                sendparams.put("page", currentPage + "");
                sendclient.get("https://orders.example/index.php?s=Api/Service/empGetorder", sendparams,
                        new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                Log.e("json", responseString);
                                mPullRefreshListView.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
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
                                Log.e("response.toString()", response.toString());
                                // Unlike pull-down, nothing is cleared here; the new page's rows
                                // are appended after the existing ones.
                                currentPage++;
                                OrderResponse orderResponse = gson.fromJson(response.toString(), OrderResponse.class);
                                if (orderResponse.getState().equals("1")) {
                                    List<Data> listmore = orderResponse.getData();
                                    if (listmore.size() > 0) {
                                        for (Data data : listmore) {
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            map.put("otype", data.getOrdertype());
                                            map.put("type", data.getOrdertype_name());
                                            map.put("custom", data.getRealname());
                                            map.put("price", data.getDetail() == null ? ""
                                                    : data.getDetail().getPrice_range());
                                            map.put(
                                                    "time",
                                                    df.format(Long
                                                            .parseLong(data.getFacetime() + "000")));
                                            map.put("starttime", data.getDetail() == null ? ""
                                                    : data.getDetail().getStarttime());
                                            map.put("address", data.getAddress_name());
                                            map.put("getstatus", data.getGetstatus());
                                            data_list.add(map);
                                            Order order = new Order();
                                            order.setCtime(df
                                                    .format(Long
                                                            .parseLong(data.getCtime() + "000")));
                                            order.setOrdersn(data.getOrdersn());
                                            order.setOrdertype(data.getOrdertype() + "");
                                            order.setUid(data.getUid() + "");
                                            order.setTotal_fee(data.getDetail() == null ? "" : data.getDetail().getPrice_range());
                                            order.setRealname(data.getRealname());
                                            order.setOrdertype_name(data.getOrdertype_name());
                                            order.setInterview(df.format(Long.parseLong(data
                                                    .getFacetime()+"000")));
                                            order.setInaddress(data.getInter_addr());
                                            order.setDetail(gson.toJson(data.getDetail()));
                                            order.setStatus(data.getStatus()+"");
                                            order.setGetstate(data.getStatus());
                                            orderList.add(order);
                                            // list is appended as well, so it keeps the same
                                            // indexes as data_list and orderList.
                                            list.add(data);
                                        }
                                    } else {

                                        // A "1" state with no rows and any other state both show
                                        // the same message. currentPage has still advanced in both
                                        // cases.
                                        ToastUtils.showToast(getActivity(), "没有更多数据");
                                    }

                                } else {

                                    ToastUtils.showToast(getActivity(), "没有更多数据");
                                }

                                orderAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();

                            }

                        });

            }
        });

        // The inner ListView that actually holds the adapter and the rows.
        order_lv = mPullRefreshListView.getRefreshableView();
        // A fully transparent selector hides the default press highlight.
        order_lv.setSelector(new ColorDrawable(0));
        // Registers the inner list for a long-press context menu.
        registerForContextMenu(order_lv);
        orderAdapter = new OrderAdapter();
        order_lv.setAdapter(orderAdapter);
        order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Taps need a non-empty user name on the app singleton; otherwise the user is
                 // sent to the login screen.
                 if (VmaApp.getInstance().getUserName() != null && !"".equals(VmaApp.getInstance().getUserName())) {

                // The tap position runs one ahead of the index in list and orderList, so position
                // - 1 picks the tapped order.
                Log.e("data.get(position-1).get(getstatus).toString()", list.get(position - 1).getGetstatus()+"---"+position);
                // Type 3 orders open only when getstatus is 1. Any other value shows a "too late"
                // message, which matches the gray mark the adapter draws for getstatus 0.
                if (list.get(position - 1).getOrdertype()==3) {
                    if (list.get(position - 1).getGetstatus()==1) {
                        // The detail screen gets the Order through the app singleton, and the raw
                        // Data plus the status filter through the intent.
                        VmaApp.getInstance().setcOrder(orderList.get(position-1));
                        Intent intent = new Intent();
                        Bundle mBundle = new Bundle();
                        // The cast requires Data to implement Serializable; otherwise it throws
                        // ClassCastException.
                        mBundle.putSerializable("data", (Serializable) list.get(position - 1));
                        mBundle.putString("status", status);
                        intent.putExtras(mBundle);
                        intent.setClass(getActivity(), OrdersDetailActivity.class);
                        getActivity().startActivity(intent);
                    }else{
                        ToastUtils.showToast(getActivity(), "来晚了");
                    }
                    
                } else {
                    // Every other order type opens the detail screen without the getstatus check.
                    VmaApp.getInstance().setcOrder(orderList.get(position-1));
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", (Serializable) list.get(position - 1));
                    mBundle.putString("status", status);
                    intent.putExtras(mBundle);
                    intent.setClass(getActivity(), OrdersDetailActivity.class);
                    getActivity().startActivity(intent);
                }

                     
                }else{
                    Toast.makeText(getActivity(), "请先登录!"		, Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    
                }
            }
        });
        rg_ol_status = (RadioGroup) getView().findViewById(R.id.rg_ol_status);
        rg_ol_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("onCheckedChanged", "onCheckedChanged");
                // Any other checked id leaves status unchanged but still reloads below.
                switch (checkedId) {
                case R.id.btn_0:
                    status = "";
                    break;

                case R.id.btn_2:
                    status = "1";
                    break;
                }

                // A filter change restarts at page one and reloads through getData, which clears
                // the old rows.
                currentPage = 1;
                getData(status, currentPage);
            }
        });
        btn_0 = (RadioButton)getView().findViewById(R.id.btn_0);
        // Looked up on the activity, not on the fragment's view, so the progress view is part of
        // the host layout.
        ll_process=(LinearLayout)getActivity().findViewById(R.id.ll_process);
    }

    private Gson gson;
    private RadioGroup rg_ol_status;
    private RadioButton btn_0;
    // Shared by all three request paths. Each success moves it on by one, so after a load it names
    // the next page to request.
    private int currentPage = 1;
    // Raw Data records in the same order as data_list and orderList. The tap handler reads
    // ordertype and getstatus from here and passes the record on.
    private List<Data> list = new ArrayList<Data>();
    private LinearLayout ll_process;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout with the pull-to-refresh list and the status radio group. Passing false leaves
        // attaching the view to the fragment framework.
        return inflater.inflate(R.layout.fragment_orders_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment's views exist from here on, which initView needs for its getView() lookups.
        initView();

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
    	// Showing the fragment again after it was hidden restarts at page one and reloads through
    	// setRadio.
    	super.onHiddenChanged(hidden);
    	Log.e("OrdersListFragment", "onHiddenChanged"+ hidden);
    	if(!hidden){
    		Log.e("onHiddenChanged", "true");
    		 currentPage = 1;
    		 setRadio();
    	}
    	
  	}
    @Override
    public void onResume()
    {
     // Every resume reloads page one, so returning from the detail or login screen shows fresh
     // data.
     super.onResume();
     Log.e("OrdersListFragment", "onResume...");
     	currentPage = 1;
		 setRadio();
    } 
    // Reloads under the "all" filter. If btn_0 is already checked, no change event would fire, so
    // getData is called directly. Otherwise checking it fires onCheckedChanged, which sets status
    // to "" and calls getData, so only one request is sent. Before initView has run btn_0 is null,
    // and nothing happens.
    public void setRadio(){
        if (btn_0!=null) {
        	if(btn_0.isChecked()){
        		getData(status, currentPage);
        	}else{
        		btn_0.setChecked(true);
        	}
        }

    }
    // Full reload: hides the list behind the progress view, asks for page _currentPage with the
    // given status, and on success replaces all three backing lists with the response. Success and
    // failure both hide the progress view and show the list again. The status parameter shadows
    // the field, and the callers pass the field itself.
    public void getData(String status,int _currentPage){
        ll_process.setVisibility(View.VISIBLE);
        mPullRefreshListView.setVisibility(View.GONE);
        AsyncHttpClient sendclient = new AsyncHttpClient();
        RequestParams sendparams = new RequestParams();
        sendparams.put("uid", VmaApp.getInstance().getRealId());
        sendparams.put("status", status);
        // Unlike the pull handlers, the page goes in as an int; RequestParams sends it as text
        // either way.
        sendparams.put("page", _currentPage);

        sendclient.get("https://orders.example/index.php?s=Api/Service/empGetorder", sendparams, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("onFailure", responseString);
                // Failure restores the list view, so the user can pull to retry.
                ll_process.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onStart() {
                super.onStart();
                
                mPullRefreshListView.setShowViewWhileRefreshing(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ll_process.setVisibility(View.GONE);
                // Cleared before parsing, so a state other than "1" leaves no rows and the empty
                // view shows.
                orderList.clear();
                data_list.clear();
                list.clear();
                currentPage++;
                OrderResponse orderResponse = gson.fromJson(response.toString(), OrderResponse.class);
                mPullRefreshListView.setVisibility(View.VISIBLE);
                if (orderResponse.getState().equals("1")) {

                    list = orderResponse.getData();

                    // There is no size check here, unlike the pull handlers, so an empty page just
                    // leaves the list empty without a toast.
                    for (Data data : list) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("otype", data.getOrdertype());
                        map.put("type", data.getOrdertype_name());
                        map.put("custom", data.getRealname());
                        map.put("price", data.getDetail() == null ? "" : data.getDetail().getPrice_range());
                        map.put("time", df.format(Long.parseLong(data.getFacetime() + "000")));
                        map.put("starttime", data.getDetail() == null ? "" : data.getDetail().getStarttime());
                        map.put("address", data.getAddress_name());
                        map.put("getstatus", data.getGetstatus());
                        data_list.add(map);
                        Order order = new Order();
                        order.setCtime(df
                                .format(Long
                                        .parseLong(data.getCtime() + "000")));
                        order.setOrdersn(data.getOrdersn());
                        order.setOrdertype(data.getOrdertype() + "");
                        order.setUid(data.getUid() + "");
                        order.setTotal_fee(data.getDetail() == null ? "" : data.getDetail().getPrice_range());
                        order.setRealname(data.getRealname());
                        order.setOrdertype_name(data.getOrdertype_name());
                        order.setInterview(df.format(Long.parseLong(data
                                .getFacetime()+"000")));
                        order.setInaddress(data.getInter_addr());
                        order.setDetail(gson.toJson(data.getDetail()));
                        order.setStatus(data.getStatus()+"");
                        order.setGetstate(data.getStatus());
                        orderList.add(order);
                    }
                }

                orderAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();

            }

        });
    
    }

    // Adapter over data_list only. Each row reads its own map and never touches list or orderList.
    class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data_list.size();
        }

        @Override
        public Object getItem(int position) {
            return data_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0; the tap handler relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            // View holder: the child views are looked up once per inflated row, then reused on
            // recycled rows through the view's tag.
            if (convertView == null) {
                listItemView = new ListItemView();
                // 获取list_item布局文件的视图
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_orders_list, null);

                listItemView.itype = (ImageView) convertView.findViewById(R.id.i_o_l_i_type);

                listItemView.type = (TextView) convertView.findViewById(R.id.i_o_l_type);
                listItemView.custom = (TextView) convertView.findViewById(R.id.i_o_l_custom);
                listItemView.time = (TextView) convertView.findViewById(R.id.i_o_l_time);
                listItemView.i_o_l_qd= (TextView) convertView.findViewById(R.id.i_o_l_qd);
                listItemView.i_o_l_gs=(ImageView)convertView.findViewById(R.id.i_o_l_gs);
                // Saves the label's layout background, so a recycled row can be reset before any
                // type-3 mark is drawn.
                listItemView.qd_bg = listItemView.i_o_l_qd.getBackground();
                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // The "type" value is read with no null fallback, unlike "custom", which falls back to
            // "".
            listItemView.type.setText(data_list.get(position).get("type").toString());
            listItemView.custom.setText(data_list.get(position).get("custom") == null ? "" : data_list.get(position)
                    .get("custom").toString());

            // a recycled row drops the marks of the taken order it showed
            listItemView.i_o_l_qd.setBackgroundDrawable(listItemView.qd_bg);
            listItemView.i_o_l_gs.setVisibility(View.GONE);
            // Type 3 rows show the detail start time as stored. Other rows reformat "time" from
            // the df pattern to the shorter dfitem pattern.
            if (data_list.get(position).get("otype").toString().equals("3")) {
                listItemView.time
                        .setText(data_list.get(position).get("starttime") == null ? "" : data_list.get(position)
                                .get("starttime").toString());
                // A getstatus of 0 grays the label and shows the taken mark. Any other value keeps
                // the reset state from just above.
                if (Integer.parseInt(data_list.get(position).get("getstatus").toString())==0) {
                	listItemView.i_o_l_qd
                    .setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_shape_round_gray));
                	listItemView.i_o_l_gs.setVisibility(View.VISIBLE);
				}
            } else {

                // Parses the text that df produced during loading. A parse failure only prints the
                // stack trace, and a recycled row keeps its previous time text.
                try {
                    listItemView.time
                            .setText(data_list.get(position).get("time") == null ? "" : dfitem.format(df
                                    .parse(data_list.get(position).get("time").toString())));
                    
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Picks the icon for types 1 to 5. Any other type keeps whatever icon a recycled row
            // already showed.
            switch (Integer.parseInt(data_list.get(position).get("otype").toString())) {
            case 1:

                listItemView.itype.setImageDrawable(getResources().getDrawable(R.drawable.ic_o_d_t1));

                break;
            case 2:

                listItemView.itype.setImageDrawable(getResources().getDrawable(R.drawable.ic_o_d_t2));

                break;
            case 3:

                listItemView.itype.setImageDrawable(getResources().getDrawable(R.drawable.ic_o_d_t3));

                break;
            case 4:

                listItemView.itype.setImageDrawable(getResources().getDrawable(R.drawable.ic_o_d_t4));

                break;
            case 5:

                listItemView.itype.setImageDrawable(getResources().getDrawable(R.drawable.ic_o_d_t5));

                break;
            default:

                break;
            }

            // 动画
            ViewHelper.setScaleX(convertView, 0.5f);
            // Each bind, including a recycled row scrolling back in, starts the row at half size
            // and springs it to full size with an overshoot over 350 ms.
            ViewHelper.setScaleY(convertView, 0.5f);
            ViewPropertyAnimator.animate(convertView).scaleX(1)
                    .setInterpolator(new OvershootInterpolator()).setDuration(350).start();
            ViewPropertyAnimator.animate(convertView).scaleY(1)
                    .setInterpolator(new OvershootInterpolator()).setDuration(350).start();
            return convertView;
        }

    }

    // Holds one row's child views and is stored as the row's tag. qd_bg keeps the label's first
    // background for resets.
    class ListItemView { // 自定义控件集合

        public ImageView itype;
        public ImageView i_o_l_gs;
        public TextView type;
        public TextView custom;
        public TextView time;
        public TextView price;
        public TextView i_o_l_qd;
        public Drawable qd_bg;
    }
}
