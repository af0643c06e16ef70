/*
 * Lists the driver's orders for one state, which is passed in through getInstance's arguments and
 * read back in initView. The list pages through the server: pull-to-refresh loads page 1, reaching
 * the last row loads the next page, and getOrderData builds the query, parses the JSON array with
 * Gson and feeds the adapter. The fields page, pageFlag and netWorking are shared between the
 * listeners and the reply callback and decide whether another page may be requested. For "no_pay",
 * all rows come in one request and pulling is disabled.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.adapter.OrderItemAdapter;
import com.lornera.chenjunwuliudriver.domain.OrderParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseFragment;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的运单列表
 */
public class OrderChildFragment extends BaseFragment{
	
	private TextView tv_nodata;
	public String state = "";
	private PullToRefreshListView pullToRefreshListView;
	private OrderItemAdapter myAdapter;
	private ListView listView;
	private final String TAG = OrderChildFragment.class.getSimpleName();
	/**
	 * Pages start at 1; page is the last page that arrived, and load-more asks for the next. pageFlag
	 * stays true only while the last reply held exactly size rows, and load-more runs only while it
	 * is true and no request is in flight.
	 */
	private int page = 1;
    private int size = 20;
    private boolean pageFlag = true;
    private boolean netWorking = false;

	/**
	 * The state goes into the arguments bundle, which Android keeps when it recreates the
	 * fragment; initView reads it back.
	 */
	public static OrderChildFragment getInstance(String state) {
		OrderChildFragment fragment = new OrderChildFragment();
		Bundle bundle = new Bundle();
		bundle.putString("state", state);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_child, null);
		pullToRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		state = getArguments().getString("state");
		tv_nodata = (TextView) contentView.findViewById(R.id.empty_data);
		// Empty until a reply arrives, so the empty view shows nothing during the first load
		// instead of "没有数据".
		tv_nodata.setText("");
		listView = pullToRefreshListView.getRefreshableView();
		listView.setEmptyView(tv_nodata);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reset before fetching so a refresh restarts paging; because the request is for
				// page 1, the reply replaces the list rather than appending to it.
				page = 1;
				getOrderData(1,state);
			}

		});
		
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Blocks a duplicate request when the last-row callback fires again while a page
                // is loading, and stops paging once a short page has arrived.
                if (pageFlag && !netWorking) {
                    getOrderData(page + 1,state);
                }
            }
        });

        if("no_pay".equals(state)){
            // This state fetches all its rows at once, so neither pull nor load-more is needed.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The click position counts header rows of the list view, so they are subtracted
				// to index the adapter's data; with one header, the first order arrives as
				// position 1 and maps to 0.
				position = position - listView.getHeaderViewsCount();
				startActivity(new Intent(getActivity(),
						OrderDetailActivity.class).putExtra("id",
						"" + myAdapter.getList().get(position).getId()));
			}
		});
	}

	@Override
	protected void initData(LayoutInflater inflater) {
		myAdapter = new OrderItemAdapter(getActivity(),new ArrayList<OrderParserBean>());
		listView.setAdapter(myAdapter);
		// Entering the refreshing state runs the refresh listener set in initView, which makes the
		// first request for page 1.
		pullToRefreshListView.setRefreshing(false);
	}

	@Override
	public void doWhenActive() {

	}

	@Override
	public void onClick(View v) {

	}

	public void myrefresh() {
		if (pullToRefreshListView!=null) {
			// Reloads the list the same way initData starts it, through the refresh listener, so
			// paging restarts at page 1.
			pullToRefreshListView.setRefreshing(false);
		}
	}

	/**
	 * 获取订单信息
	 * @param page 页码
	 * @param state 运单状态
	 */
	private void getOrderData(int page, String state) {
        // Set before the request so load-more stays blocked until the callback clears it.
        netWorking = true;
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(getActivity());
            bean.setNeedSetCookie(true);
            bean.setNeedEncrypting(false);
            // Three URL shapes: "no_pay" asks for page 1 with size 10000, "pay" filters by
            // payStatus, and any other state, such as "underway" or "signing", filters by
            // logisticsState; for example, "signing" at page 2 gives
            // api/order?logisticsState=signing&page=2&size=20.
            if("no_pay".equals(state)){
                bean.setRequestUrl("api/order?payStatus="+state +"&page=1&size=10000");
            } else if("pay".equals(state)){
                bean.setRequestUrl("api/order?payStatus="+state +"&page="+page+"&size="+size);
            } else {
                bean.setRequestUrl("api/order?logisticsState=" + state + "&page=" + page + "&size=" + size);
            }
            bean.setHttpType(2);
            serverDataManager.getDataFromServerHttpGet(bean,
                    new DataCallback<OrderParserBean>() {

                        @Override
                        public void processData(int statusCode, OrderParserBean data, String json) {
                            // Cleared first, whatever the status, so that load-more opens again
                            // and the refreshing indicator ends.
                            netWorking = false;
                            pullToRefreshListView.onRefreshComplete();
                            Log.i(TAG ,"json:"+json);
                            if (statusCode == ComParams.SUCCESS_CODE && Utility.isNotNull(json)) {
                                try {
                                    // The body is a bare JSON array of orders, and each object is
                                    // mapped to an OrderParserBean one by one.
                                    JSONArray ja = new JSONArray(json);
                                    List<OrderParserBean> bean = new ArrayList<OrderParserBean>();
                                    for(int i=0;i<ja.length();i++){
                                        bean.add(new Gson().fromJson(ja.getJSONObject(i).toString(), OrderParserBean.class));
                                    }

                                    // A reply shorter than size is taken as the last page. For
                                    // example, with size 20, a reply of 20 allows another page,
                                    // and a reply of 13 stops paging. A "no_pay" reply already
                                    // holds every row.
                                    if(ja == null || ja.length() != size || "no_pay".equals(state)){
                                        pageFlag = false;
                                    } else {
                                        pageFlag = true;
                                    }

                                    // A first-page reply replaces the list; later pages append to
                                    // it.
                                    if(page==1){
                                        myAdapter.resetData();
                                    }
                                    // The field is updated only after a page has parsed, so a
                                    // failed load-more asks for the same page next time; the
                                    // parameter shadows the field, hence the qualified name.
                                    OrderChildFragment.this.page = page;
                                    myAdapter.addData(bean);
                                    // The empty text is set only once a successful reply leaves
                                    // the adapter empty.
                                    if(myAdapter.getData()==null|| myAdapter.getData().size() == 0){
                                        tv_nodata.setText("没有数据");
                                    }

                                } catch (JSONException e) {
                                     e.printStackTrace();
                                     pullToRefreshListView.onRefreshComplete();
                                }

                            } else if (statusCode == 500) {
                                showToastShort("网络异常");
                            }
                         }

                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
            pullToRefreshListView.onRefreshComplete();
        }
	}
}
