/*
 * Driver home screen: it loads the open order ids from api/order/home and shows them one page at a
 * time in a gallery backed by OrderMainAdapter. Each order's detail is fetched only when its page
 * is first selected. The selected index is kept in positionFlag, which both the accept button
 * check and doOrder read, so accepting is blocked until that entry's detail has arrived.
 * Broadcasts can close the screen (logout) or reload the list (push), and onResume refreshes the
 * unpaid-count badge. initData reads the views that initView assigns, so initView must run first.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.adapter.OrderMainAdapter;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.domain.CountParserBean;
import com.lornera.chenjunwuliudriver.domain.MainpageOrderParserBean;
import com.lornera.chenjunwuliudriver.domain.OrderDetailParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.chenjunwuliudriver.view.custom.SlideOnePageGallery;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity {

    /**
     * The receiver listens for this action but takes no action on it.
     */
    public static final String ACTION = "com.lornera.chenjunwuliudriver.view.activity.main.MainActivity";
    /**
     * A broadcast with this action finishes the home screen.
     */
    public static final String ACTION_LOGINOUT = "com.lornera.chenjunwuliudriver.view.activity.MainActivity.ACTION_LOGINOUT";

    /**
     * A broadcast with this action reloads the order list through getData.
     */
    public static final String ACTION_PUSH = "com.lornera.chenjunwuliudriver.view.activity.MainActivity.push";

    private SlideOnePageGallery topGallery;

    private OrderMainAdapter myAdapter;

    private Button btn_do_order;

    /**
     * Index of the gallery page last passed to getDetail(int), starting at 0; doOrder builds its
     * waybillId from the adapter entry at this index.
     */
    private int positionFlag = 0;
    private TextView homepage_tv_all_num;
    private TextView homepage_tv_current_num;
    private int page = 1;
    private int pageSize = 20;
    private LinearLayout data_lay;
    private LinearLayout empty_lay;
    private TextView tv_no_pay;
    private ImageView btn_news;

    /**
     * 注册广播接收者
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION.equals(intent.getAction())) {
            } else if (ACTION_LOGINOUT.equals(intent.getAction())) {
                finish();
            } else if (ACTION_PUSH.equals(intent.getAction())) {
                getData();
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGINOUT);
        filter.addAction(ACTION);
        filter.addAction(ACTION_PUSH);
        // Must be balanced by the unregisterReceiver call in onDestroy, or the receiver leaks when
        // the activity is destroyed.
        registerReceiver(myReceiver, filter);

        doExit = true;
        data_lay = $(R.id.data_lay);
        empty_lay = $(R.id.empty_lay);
        tv_no_pay = $(R.id.tv_no_pay);
        btn_news = $(R.id.btn_news);
        btn_news.setOnClickListener(this);
        findViewById(R.id.lay_no_pay).setOnClickListener(this);
        homepage_tv_all_num = $(R.id.homepage_tv_all_num);
        homepage_tv_current_num = $(R.id.homepage_tv_current_num);
        btn_do_order = (Button) findViewById(R.id.btn_do_order);
        btn_do_order.setOnClickListener(this);

        findViewById(R.id.main_empty_lay).setOnClickListener(this);

        topGallery = (SlideOnePageGallery) findViewById(R.id.home_top_gallery); // 轮播条
        topGallery.setCallbackDuringFling(true); // 滑动过程中也回调选中事件
    }

    @Override
    protected void initData() {
        initUserBtn();
        initMoreBtn();
        // The list starts empty and getData fills it; the handler lets the adapter show a progress
        // dialog (message 1) or dismiss it (message 2).
        myAdapter = new OrderMainAdapter(this, new ArrayList<MainpageOrderParserBean>(), handler);
        topGallery.setAdapter(myAdapter);
        getData();
        //判断有没有休息
        Utility.shangxiabanManager(this);

        // The data layout is shown before the response arrives; the getData callback switches to
        // the empty layout when there are no orders or the request fails.
        data_lay.setVisibility(View.VISIBLE);
        empty_lay.setVisibility(View.GONE);

        // 轮播条状态监听接口
        topGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Each selection, including one made during a fling, updates the counters and
                // records positionFlag.
                getDetail(position);
                Log.i(TAG, "positionFlag:" + positionFlag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getNewsSize();
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so the badge is current again after returning from
        // CountInfoActivity.
        getNoPayCount();
        super.onResume();
    }

    /**
     * Shows the page counter as position+1 of the list size (position 2 of 5 shows 3 and 5), then
     * fetches the detail only if this entry has none, so revisiting a page sends no new request.
     * position must be below the list size, or get() throws.
     */
    void getDetail(int position) {
        homepage_tv_current_num.setText("" + (position + 1));
        Logger.I("wshy", "myAdapter.getList().size(): " + myAdapter.getList().size());
        homepage_tv_all_num.setText("" + myAdapter.getList().size());
        if (myAdapter.getList().get(position).getDetail() == null) {
            getDetail(position, myAdapter.getList().get(position).getOrderid());
        }
        positionFlag = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_do_order:
                // Accepting needs the selected order's detail. Until the list and the detail
                // arrive, a tap only shows a "please wait" toast.
                if (myAdapter.getCount() <= positionFlag || myAdapter.getList().get(positionFlag).getDetail() == null) {
                    showToastShort("正在请求数据，请稍后");
                } else {
                    doOrder();
                }
                break;
            case R.id.lay_no_pay:
                startActivity(new Intent(this, CountInfoActivity.class));
                break;
            case R.id.btn_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            // Tapping the empty placeholder retries the order list request.
            case R.id.main_empty_lay:
                getData();
                break;
        }
    }

    // 左上角按钮，进入设置
    void initUserBtn() {
        FrameLayout common_title_btn_back = (FrameLayout) findViewById(R.id.common_title_btn_back);
        common_title_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        common_title_btn_back.setVisibility(View.VISIBLE);
        ImageView iv_title_back = (ImageView) findViewById(R.id.iv_title_btn_back);
        iv_title_back.setImageResource(R.mipmap.icon_menu_head);
    }

    /**
     * Turns the right title button into an entry point to OrderActivity with the "more" icon.
     */
    void initMoreBtn() {
        FrameLayout common_title_btn_right = (FrameLayout) findViewById(R.id.common_title_btn_right);
        common_title_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OrderActivity.class));
            }
        });
        common_title_btn_right.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.common_title_btn_right_iv)).setImageResource(R.mipmap.icon_more_2);
    }

    //首页订单信息
    private void getData() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            bean.setRequestUrl("api/order/home" + "?page=" + 1 + "&size=" + 1000);
            bean.setNeedSetCookie(true);
            bean.setHttpType(2);
            bean.setNeedEncrypting(false);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback() {
                @Override
                public void processData(int statusCode, Object response, String json) {
                    if (statusCode == ComParams.SUCCESS_CODE) {
                        List<MainpageOrderParserBean> orderData = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(json);
                            Logger.I("wshy", "array : " + array.length());
                            // An empty array such as [] goes to the else branch and shows the
                            // empty layout.
                            if (array != null && array.length() > 0) {
                                MainpageOrderParserBean bean;
                                for (int i = 0; i < array.length(); i++) {
                                    bean = new MainpageOrderParserBean();
                                    bean.setOrderid("" + array.get(i));
                                    orderData.add(bean);
                                }
                                myAdapter.addData(orderData);
                                data_lay.setVisibility(View.VISIBLE);
                                empty_lay.setVisibility(View.GONE);
                                // Shows the first page again and loads its detail and counters
                                // without waiting for a gallery selection.
                                topGallery.setSelection(0);
                                getDetail(0);
                            } else {
                                data_lay.setVisibility(View.GONE);
                                empty_lay.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            data_lay.setVisibility(View.GONE);
                            empty_lay.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }

                    } else {
                        // The empty layout is shown only when judgeStatusCode returns false.
                        if (!Utility.judgeStatusCode(MainActivity.this, statusCode, json)) {
                            data_lay.setVisibility(View.GONE);
                            empty_lay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取订单详情
    private void getDetail(final int position, String orderId) {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            bean.setRequestDataMap(map);
            bean.setRequestUrl("api/order/" + orderId);
            bean.setHttpType(1);
            bean.setParseClass(OrderDetailParserBean.class);
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<OrderDetailParserBean>() {
                @Override
                public void processData(int statusCode, OrderDetailParserBean response, String json) {
                    if (statusCode == ComParams.SUCCESS_CODE && response != null) {
                        myAdapter.getList().get(position).setDetail(response);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        Utility.judgeStatusCode(MainActivity.this, statusCode, json);
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                public void run() {
                }
            }, 200);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData();
    }


    //接单
    public void doOrder() {
        try {
            // Removing the click listener stops repeated taps from sending a second accept while
            // the request is pending; the callback puts it back whatever the status.
            btn_do_order.setOnClickListener(null);
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            // The waybillId is the id of the currently selected entry, positionFlag.
            bean.setRequestUrl("api/order" + "?waybillId=" + myAdapter.getItem(positionFlag).getOrderid());
            bean.setNeedEncrypting(false);
            bean.setHttpType(3);
            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                public void processData(int statusCode, BaseParserBean parserObject, String json) {
                    btn_do_order.setOnClickListener(MainActivity.this);
                    if (statusCode == ComParams.SUCCESS_CODE) {
                        showToastShort("恭喜您接单");
                        // getData only starts a request here, so the next line still reads the
                        // accepted order's id; positionFlag is reset to 0 only later, when the
                        // list response calls getDetail(0).
                        getData();
                        startActivity(new Intent(MainActivity.this, OrderDetailActivity.class).putExtra("id", "" + myAdapter.getItem(positionFlag).getOrderid()).putExtra("from", "need_recommend"));

                    } else if (statusCode == 503) {
                        showToastShort(json);
                    } else if (statusCode == 400) {
                        showToastShort(json);
                        getData();
                    } else {
                        Utility.judgeStatusCode(MainActivity.this, statusCode, json);
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }


    /**
     * Receives the adapter's messages: 1 shows the progress dialog, 2 dismisses it, and other
     * codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgressDialog();
                    break;
                case 2:
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * The response body itself is the count text, e.g. "3" is shown in a visible badge. An empty
     * body or "0" hides the badge.
     */
    private void getNoPayCount() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            bean.setRequestUrl("api/report/noPay");
            bean.setHttpType(0);
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<CountParserBean>() {
                @Override
                public void processData(int statusCode, CountParserBean response, String json) {
                    try {
                        if (statusCode == ComParams.SUCCESS_CODE) {


                            tv_no_pay.setText(json);
                            if (Utility.isNull(json) || "0".equals(json)) {
                                tv_no_pay.setVisibility(View.GONE);
                            } else {
                                tv_no_pay.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (!Utility.judgeStatusCode(MainActivity.this, statusCode, json)) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every advert (page 1, size 10000) and compares their number with SP_NEWS_COUNT saved
     * from the last check. The news button is shown when the saved value is 0 or the count has
     * grown, e.g. saved 4 and now 6. Otherwise it is hidden. The new count is then saved, so a
     * later check that still finds 6 hides the button.
     */
    private void getNewsSize() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("page", 1);
            map.put("size", 10000);
            bean.setRequestDataMap(map);
            bean.setRequestUrl("api/advert");
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);
            bean.setHttpType(2);
            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int statusCode, BaseParserBean response, String json) {
                    try {
                        if (statusCode == ComParams.SUCCESS_CODE) {
                            if (Utility.isNotNull(json)) {
                                JSONArray ja = new JSONArray(json);
                                int lenght = Utility.getIntFromMainSP(MainActivity.this, "SP_NEWS_COUNT", 0);
                                if (lenght == 0 || ja.length() > lenght) {
                                    btn_news.setVisibility(View.VISIBLE);
                                } else {
                                    btn_news.setVisibility(View.GONE);
                                }
                                Utility.saveIntToMainSP(MainActivity.this, "SP_NEWS_COUNT", ja.length());
                            }
                        } else {
                            if (!Utility.judgeStatusCode(MainActivity.this, statusCode, json)) {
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
