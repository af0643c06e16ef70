/*
 * Paged list of messages from api/advert shown in a pull-to-refresh list. A pull resets pageIndex
 * to 1 so the response replaces the list. Reaching the last item loads the next page, but only
 * while the last page was full (pageFlag) and no request is pending (netWorking). Tapping a row
 * opens NewsDetailActivity with that message's id.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.adapter.NewsAdapter;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.domain.NewsParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class NewsActivity extends BaseActivity {
    private PullToRefreshListView mPullToRefreshListView;
    private NewsAdapter myAdapter;
    private TextView tv_nodata;
    /**
     * Next page to request; it advances only after a successful response, so after a failure the
     * same page is requested again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True while the last page returned exactly pageSize items, meaning more pages may exist.
     */
    private boolean pageFlag = true;

    /**
     * Set when a request starts and cleared in its callback, so end-of-list events cannot start
     * overlapping loads.
     */
    private boolean netWorking = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news);
        tv_nodata = (TextView) findViewById(R.id.empty_data);
        tv_nodata.setText("");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullToRefreshListView.setEmptyView(tv_nodata);
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Restarting at page 1 makes the callback clear the adapter before adding the
                // fresh items.
                pageIndex = 1;
                getData();
            }
        });
        // Add an end-of-list listener
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (pageFlag && !netWorking) {
                    getData();
                }
            }
        });

        myAdapter = new NewsAdapter(this);
        mPullToRefreshListView.setAdapter(myAdapter);
    }

    @Override
    protected void initData() {
        setTitle("消息管理");
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                // List positions count header views, so the header count is subtracted to get the
                // adapter index, e.g. position 1 with one header maps to item 0.
                String id = myAdapter.getItem(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount()).getId() + "";
                startActivity(new Intent(NewsActivity.this, NewsDetailActivity.class).putExtra("id", id));
            }
        });
        // Starts a refresh without scrolling, which runs the refresh listener above; this is how
        // the first page gets loaded.
        mPullToRefreshListView.setRefreshing(false);
        showBackBtn();
    }

    @Override
    public void onClick(View v) {
    }

    private void getData() {
        netWorking = true;
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("page", pageIndex);
            map.put("size", pageSize);
            bean.setRequestDataMap(map);
            bean.setRequestUrl("api/advert");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setHttpType(2);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int statusCode, BaseParserBean response, String json) {
                    try {
                        // Cleared before anything else, so every outcome, including a parse error,
                        // ends the refresh and allows the next load.
                        netWorking = false;
                        mPullToRefreshListView.onRefreshComplete();
                        if (statusCode == ComParams.SUCCESS_CODE) {
                            if (Utility.isNotNull(json)) {
                                JSONArray ja = new JSONArray(json);
                                List<NewsParserBean> bean = new ArrayList<>();
                                for (int i = 0; i < ja.length(); i++) {
                                    bean.add(new Gson().fromJson(ja.getJSONObject(i).toString(), NewsParserBean.class));
                                }
                                // With pageSize 20, a page of 20 items keeps loading enabled,
                                // while a page of 7 marks the end.
                                if (ja != null && ja.length() == pageSize) {
                                    pageFlag = true;
                                } else {
                                    pageFlag = false;
                                }
                                if (pageIndex == 1) {
                                    myAdapter.clearData();
                                }
                                pageIndex++;
                                myAdapter.setData(bean);
                                // The no-data text is set only when the adapter holds nothing
                                // after this page.
                                if (myAdapter.getData() == null || myAdapter.getData().size() == 0)
                                    tv_nodata.setText("没有找到司机");
                            } else {
                                showToastShort("获取信息失败");
                            }
                        } else {
                            if (!Utility.judgeStatusCode(NewsActivity.this, statusCode, json)) {
                                showToastShort("获取信息失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
