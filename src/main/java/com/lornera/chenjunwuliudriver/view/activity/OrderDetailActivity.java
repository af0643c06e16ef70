/*
 * Shows a driver one freight order fetched from the server by the id passed in the intent, and
 * drives the actions the order's current state allows. getData requests the order, setContent
 * fills the views and rewires the bottom button and the title-bar pay entry for that state, and
 * clicks then either call doOrder, open the signing or payment screens, place calls, open a map
 * screen or replay a voice note. The last loaded response sits in orderbean, which every click
 * path reads. Reloads happen after a new intent, a push broadcast, a successful accept, or a
 * RESULT_OK return from the signing or payment screen.
 */
package com.lornera.chenjunwuliudriver.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.chenjunwuliudriver.common.ComParams;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.control.helper.MyMediaPlayHelperAsync;
import com.lornera.chenjunwuliudriver.domain.BaseParserBean;
import com.lornera.chenjunwuliudriver.domain.OrderDetailParserBean;
import com.lornera.chenjunwuliudriver.view.activity.main.BaseActivity;
import com.lornera.chenjunwuliudriver.view.custom.CustomDialog;
import com.lornera.elementlib.common.Logger;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;

import java.util.Date;
import java.util.LinkedHashMap;

public class OrderDetailActivity extends BaseActivity {

    private ScrollView content_lay;
    private LinearLayout bottom_lay;
    private TextView btn_commit;
    private ProgressBar progress_record;
    private TextView record_time;
    private TextView record_tv;
    private LinearLayout record_lay;
    private LinearLayout colse_lay;
    private TextView detail_from;
    private TextView detail_to;
    private TextView tv_distance;
    private ImageView btn_location_start;
    private ImageView btn_location_end;
    private TextView detail_time;
    private TextView detail_no;
    private TextView tv_pay_type;
    private TextView tv_pay_loads;
    private TextView tv_pay_price;
    private TextView tv_pay_state;
    private TextView tv_shouhuoren;
    private TextView tv_shouhuoren_phone;
    private TextView tv_fahuoren;
    private TextView tv_fahuoren_phone;
    private ImageView btn_shouhuoren_phone;
    private ImageView btn_fahuoren_phone;
    private TextView tv_need_banyun;
    private TextView tv_need_huidan;
    private TextView tv_daishouhuokuan;
    private TextView tv_daishou_price;
    private LinearLayout tv_daishou_price_lay;
    private TextView tv_remark;
    private SeekBar progress_1, progress_2;
    private TextView tv_close;

    /**
     * Set when the launching intent carries a "from" extra, whatever its value; after the next
     * successful load it asks for a one-time payment-method dialog, and it is cleared once that
     * dialog is shown or the order is accepted.
     */
    private boolean recommendFlag = false;
    /**
     * Order id used to build the request path; it is replaced in onNewIntent so the same screen
     * can switch to another order.
     */
    private String id = "";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        recommendFlag = false;
        if (getIntent().hasExtra("from")) {
            recommendFlag = true;
        }
        id = getIntent().getStringExtra("id");
        tv_fahuoren = $(R.id.tv_fahuoren);
        tv_pay_state = $(R.id.tv_pay_state);
        tv_fahuoren_phone = $(R.id.tv_fahuoren_phone);
        btn_fahuoren_phone = $(R.id.btn_fahuoren_phone);
        progress_record = $(R.id.progress_record);
        record_time = $(R.id.record_time);
        record_tv = $(R.id.record_tv);
        record_lay = $(R.id.record_lay);
        tv_distance = $(R.id.tv_distance);
        btn_location_end = $(R.id.btn_location_end);
        btn_location_start = $(R.id.btn_location_start);
        record_tv.setOnClickListener(this);
        btn_location_end.setOnClickListener(this);
        btn_location_start.setOnClickListener(this);
        tv_close = $(R.id.tv_close);
        tv_daishou_price_lay = $(R.id.tv_daishou_price_lay);
        colse_lay = $(R.id.colse_lay);
        detail_from = $(R.id.detail_from);
        detail_to = $(R.id.detail_to);
        detail_time = $(R.id.detail_time);
        detail_no = $(R.id.detail_no);
        tv_pay_type = $(R.id.tv_pay_type);
        tv_pay_loads = $(R.id.tv_pay_loads);
        tv_pay_price = $(R.id.tv_pay_price);
        tv_shouhuoren = $(R.id.tv_shouhuoren);
        tv_shouhuoren_phone = $(R.id.tv_shouhuoren_phone);
        tv_need_banyun = $(R.id.tv_need_banyun);
        tv_need_huidan = $(R.id.tv_need_huidan);
        tv_daishouhuokuan = $(R.id.tv_daishouhuokuan);
        tv_daishou_price = $(R.id.tv_daishou_price);
        tv_remark = $(R.id.tv_remark);
        btn_shouhuoren_phone = $(R.id.btn_shouhuoren_phone);
        progress_1 = $(R.id.progress_1);
        progress_2 = $(R.id.progress_2);
        // Both seek bars only display trip progress, so they are disabled to keep the driver from
        // dragging them.
        progress_1.setEnabled(false);
        progress_2.setEnabled(false);
        content_lay = $(R.id.content_lay);
        bottom_lay = $(R.id.bottom_lay);
        btn_commit = $(R.id.btn_commit);

        btn_fahuoren_phone.setOnClickListener(this);
        btn_shouhuoren_phone.setOnClickListener(this);
        // The loading spinner for the voice note stays hidden until a replay is requested and is
        // hidden again by handler h once playback starts.
        progress_record.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The id is swapped before getData runs, because the request path is built from this
        // field; recommendFlag is not reset here, so it keeps whatever value it had.
        id = intent.getStringExtra("id");
        getData();
        super.onNewIntent(intent);
    }

    @Override
    protected void initData() {
        setTitle("运单详情");
        showBackBtn();
        getData();
        // The receiver is registered here and unregistered in onDestroy, so each push broadcast
        // with this action reloads the order while the screen exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lornera.chenjunwuliudriver.view.activity.MainActivity.push");
        this.registerReceiver(this.myReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_fahuoren_phone:
                // Calling needs a loaded waybill and a non-empty number; otherwise the tap does
                // nothing.
                if (orderbean != null && orderbean.getWaybill() != null && !Utility.isNull(orderbean.getWaybill().getConsignorPhone())) {
                    Utility.callPhone(this, orderbean.getWaybill().getConsignorPhone());
                }
                break;
            case R.id.btn_shouhuoren_phone:
                if (orderbean != null && orderbean.getWaybill() != null && !Utility.isNull(orderbean.getWaybill().getConsigneePhone())) {
                    Utility.callPhone(this, orderbean.getWaybill().getConsigneePhone());
                }
                break;
            case R.id.record_tv:
                if (orderbean != null && orderbean.getWaybill() != null) {
                    // No empty check on the file name here, but record_tv sits inside record_lay,
                    // which setContent hides when the waybill has no audio file name.
                    doReplay(orderbean.getWaybill().getAudioRecordFileName());
                }
                break;
            case R.id.btn_location_start:
                // Both coordinates must be strictly positive to count as a known location; zero or
                // negative values show the "no location" toast instead of opening the map screen.
                if (orderbean != null && orderbean.getWaybill() != null && orderbean.getWaybill().getFromLat() > 0 && orderbean.getWaybill().getFromLng() > 0) {
                    intent = new Intent(OrderDetailActivity.this, CarLocationActivity.class)
                            .putExtra("lat", orderbean.getWaybill().getFromLat())
                            .putExtra("lng", orderbean.getWaybill().getFromLng())
                            .putExtra("address", orderbean.getWaybill().getFromDetail());
                    startActivity(intent);
                } else {
                    showToastLong("无位置信息");
                }
                break;
            case R.id.btn_location_end:
                if (orderbean != null && orderbean.getWaybill() != null && orderbean.getWaybill().getToLat() > 0 && orderbean.getWaybill().getToLng() > 0) {
                    intent = new Intent(OrderDetailActivity.this, CarLocationActivity.class)
                            .putExtra("lat", orderbean.getWaybill().getToLat())
                            .putExtra("lng", orderbean.getWaybill().getToLng())
                            .putExtra("address", orderbean.getWaybill().getToDetail());
                    startActivity(intent);
                } else {
                    showToastLong("无位置信息");
                }
                break;
            case R.id.btn_commit:
                if (orderbean != null) {
                    // Only two states act on the commit button: underway opens the signing screen
                    // with request code 1001, and inviting accepts the order through doOrder. In
                    // todepart and signing the listener is attached but no branch runs, so taps do
                    // nothing.
                    if (Utility.OrderState.underway.toString().equals(orderbean.getLogisticsState())) {
                        startActivityForResult(new Intent(OrderDetailActivity.this, WaybillSignActivity.class).putExtra("id", orderbean.getTransportOrder().getId() + ""), 1001);
                    } else if (Utility.OrderState.inviting.toString().equals(orderbean.getLogisticsState())) {
                        doOrder();
                    }
                }
                break;
        }
    }

    /**
     * Plays the waybill's voice note from the server and shows the spinner until playback actually
     * starts; nothing is done on completion.
     */
    private void doReplay(String voiceFilePath) {

        progress_record.setVisibility(View.VISIBLE);
        // The audio URL is the host_url string resource, then "file/", then the stored file name.
        MyMediaPlayHelperAsync.getInstance(this).playMusic(getResources().getString(R.string.host_url) + "file/" + voiceFilePath, new MyMediaPlayHelperAsync.PlayCompletion() {
            @Override
            public void onCompletion1() {

            }
        }, new MyMediaPlayHelperAsync.PlayStart() {
            @Override
            public void onStart1() {
                // The start callback hides the spinner through handler h instead of touching the
                // view itself.
                h.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Handles every message, whatever its what value, by hiding the voice-note spinner; the only
     * sender here uses message 1.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progress_record.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the signing screen (1001) or the payment screen (1002)
        // reloads the order; a cancelled return leaves the shown data as it was. Both also set the
        // static OrderActivity.isRefresh flag, state shared with that activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    OrderActivity.isRefresh = true;
                    getData();
                    break;
                case 1002:
                    OrderActivity.isRefresh = true;
                    getData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The action is checked again so that only this push action triggers a reload.
            if ("com.lornera.chenjunwuliudriver.view.activity.MainActivity.push".equals(intent.getAction())) {
                OrderDetailActivity.this.getData();
            }
        }
    };


    /**
     * Hides the details and bottom bar first, so stale data is not shown while the request runs;
     * they become visible again only when setContent gets a response with a waybill, so on failure
     * they stay hidden.
     */
    private void getData() {
        try {
            content_lay.setVisibility(View.GONE);
            bottom_lay.setVisibility(View.GONE);
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            bean.setRequestDataMap(map);
            bean.setRequestUrl("api/order/" + id);
            bean.setHttpType(1);
            bean.setParseClass(OrderDetailParserBean.class);
            bean.setNeedEncrypting(false);
            bean.setNeedSetCookie(true);

            serverDataManager.getDataFromServerHttpGet(bean, new DataCallback<OrderDetailParserBean>() {

                @Override
                public void processData(int status, OrderDetailParserBean bean, String msg) {
                    // A success status with a null body is treated like a failure and passed to
                    // judgeStatusCode.
                    if (status == ComParams.SUCCESS_CODE && bean != null) {

                        setContent(bean);
                        // The recommendation dialog is only checked after the content has been
                        // set, because it reads the pay method from orderbean.
                        if (recommendFlag) {
                            showRecommendDialog();
                        }
                    } else {
                        Utility.judgeStatusCode(OrderDetailActivity.this, status, msg);
                    }
                }

            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last response that had a waybill; null until the first such load, which is why every click
     * path checks it first.
     */
    OrderDetailParserBean orderbean;
    /**
     * Fills every view from the response, then maps the logistics state to the button text,
     * selected look and pay entry. A response without a waybill changes nothing except clearing
     * the button listener and hiding the close-reason row.
     */
    void setContent(OrderDetailParserBean bean) {
        // Clearing the listener first means completed, closed or unknown states, which never
        // reattach it, cannot keep a click action left over from an earlier load.
        btn_commit.setOnClickListener(null);
        colse_lay.setVisibility(View.GONE);
        if (bean.getWaybill() != null) {
            orderbean = bean;

            if (bean.getWaybill() != null) {
                // The voice row appears only when an audio file name exists, and its length is
                // shown with a trailing apostrophe, e.g. a length of 12 shows as 12'.
                if(Utility.isNotNull(bean.getWaybill().getAudioRecordFileName())){
                    record_lay.setVisibility(View.VISIBLE);
                    record_time.setText(bean.getWaybill().getAudioRecordFileLength() + "'");
                }else{
                    record_lay.setVisibility(View.GONE);
                }
                // The driven-distance label is shown only for a positive distance; zero or less
                // hides it.
                if(bean.getNowDistance() > 0){
                    tv_distance.setVisibility(View.VISIBLE);
                    tv_distance.setText("当前行驶距离："+bean.getNowDistance()+"公里");
                }else{
                    tv_distance.setVisibility(View.GONE);
                }
                // Both seek bars show the distance driven as a share of the waybill's total
                // distance, multiplied by 100 and cut to an int by the cast.
                progress_1.setProgress((int) (bean.getNowDistance()/bean.getWaybill().getDistance()*100));
                progress_2.setProgress((int) (bean.getNowDistance()/bean.getWaybill().getDistance()*100));
                detail_from.setText(bean.getWaybill().getFromDetail());
                detail_to.setText(bean.getWaybill().getToDetail());
                // The publish time is read as epoch milliseconds and formatted with Utility.sdf5.
                detail_time.setText(Utility.sdf5.format(new Date(bean.getWaybill().getPublishTime())));
                detail_no.setText("运单号：" + bean.getWaybill().getId());
                tv_pay_loads.setText(bean.getWaybill().getDistance() + "");
                // The price comes from the transport order when one exists, otherwise from the
                // waybill's discounted price.
                tv_pay_price.setText(bean.getTransportOrder() != null ? bean.getTransportOrder().getPrice() + "" : bean.getWaybill().getDiscountPrice() + "");
                tv_shouhuoren.setText(Utility.isNotNull(bean.getWaybill().getConsigneeName()) ? bean.getWaybill().getConsigneeName() : "--");
                tv_shouhuoren_phone.setText(Utility.isNotNull(bean.getWaybill().getConsigneePhone()) ? bean.getWaybill().getConsigneePhone() : "--");
                tv_fahuoren.setText(bean.getWaybill().getConsignorName());
                tv_fahuoren_phone.setText(bean.getWaybill().getConsignorPhone());
                tv_need_banyun.setVisibility(bean.getWaybill().isIsCarry() ? View.VISIBLE : View.GONE);
                tv_need_huidan.setVisibility(bean.getWaybill().isIsReceipt() ? View.VISIBLE : View.GONE);
                tv_daishouhuokuan.setVisibility(bean.getWaybill().isIsCollection() ? View.VISIBLE : View.GONE);
                // The collection row and its label share the isCollection flag, but the amount
                // text is set in every case, even when the row is hidden.
                tv_daishou_price_lay.setVisibility(bean.getWaybill().isIsCollection() ? View.VISIBLE : View.GONE);
                tv_daishou_price.setText(bean.getWaybill().getCollectionAmount() + "元");
                tv_remark.setText(Utility.isNull(bean.getWaybill().getRemark()) ? "无备注" : bean.getWaybill().getRemark());
                // A pay way matching none of the three known values leaves the pay-type text as it
                // was before.
                if (Utility.PriceModel.on_line.toString().equals(bean.getWaybill().getPayWay())) {
                    tv_pay_type.setText("在线支付");
                } else if (Utility.PriceModel.consignor_pay.toString().equals(bean.getWaybill().getPayWay())) {
                    tv_pay_type.setText("发货人付现");
                } else if (Utility.PriceModel.consignee_pay.toString().equals(bean.getWaybill().getPayWay())) {
                    tv_pay_type.setText("收货人付现");
                }
                // Only the exact no_pay value shows "unpaid"; any other value, null included,
                // shows "paid".
                if(Utility.PayStatus.no_pay.toString().equals(orderbean.getPayStatus())){
                    tv_pay_state.setText("未支付");
                }else{
                    tv_pay_state.setText("已支付");
                }
            }
            Logger.I("wshy", "bean.getLogisticsState() : " + bean.getLogisticsState());
            // States are compared as strings against the OrderState enum names; a state matching
            // none of them keeps the button's old text and leaves it without a listener.
            if (Utility.OrderState.inviting.toString().equals(bean.getLogisticsState())) {
                btn_commit.setSelected(true);
                btn_commit.setOnClickListener(this);
                btn_commit.setText("我要接单");
                dismissPayButton();
            } else if (Utility.OrderState.todepart.toString().equals(bean.getLogisticsState())) {
                btn_commit.setOnClickListener(this);
                btn_commit.setText("等待货主确认发车");
                btn_commit.setSelected(false);
                dismissPayButton();
            } else if (Utility.OrderState.underway.toString().equals(bean.getLogisticsState())) {
                btn_commit.setOnClickListener(this);
                btn_commit.setText("提交签收");
                btn_commit.setSelected(true);
                showPayButton();
            } else if (Utility.OrderState.signing.toString().equals(bean.getLogisticsState())) {
                btn_commit.setOnClickListener(this);
                btn_commit.setText("等待货主签收");
                btn_commit.setSelected(false);
                showPayButton();
            } else if (Utility.OrderState.completed.toString().equals(bean.getLogisticsState())) {
                btn_commit.setText("货单已完成");
                showPayButton();
                btn_commit.setSelected(false);
            } else if (Utility.OrderState.closed.toString().equals(bean.getLogisticsState())) {
                btn_commit.setText("货单已关闭");
                btn_commit.setSelected(false);
                // Only a closed order shows the close-reason row, with "--" when no reason is
                // given.
                colse_lay.setVisibility(View.VISIBLE);
                dismissPayButton();
                tv_close.setText(Utility.isNotNull(bean.getWaybill().getCloseReason()) ? bean.getWaybill().getCloseReason() : "--");
            }
            // Revealed only here, so these stay hidden until a response with a waybill arrives.
            bottom_lay.setVisibility(View.VISIBLE);
            content_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a "pay" entry in the title bar that opens the payment screen with request code 1002,
     * but only when a transport order exists and its pay status is exactly no_pay. With any other
     * status the entry is removed, and with no transport order nothing is changed.
     */
    void showPayButton(){
        if (orderbean != null && orderbean.getTransportOrder() != null) {
            if (Utility.PayStatus.no_pay.toString().equals(orderbean.getPayStatus())) {
                showRightTv("付款", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(OrderDetailActivity.this, PayActivity.class).putExtra("id", orderbean.getTransportOrder().getId() + ""), 1002);
                    }
                });
            } else {
                dismissPayButton();
            }
        }
    }

    /**
     * Removes the title-bar entry by giving showRightTv an empty label and a null listener.
     */
    void dismissPayButton(){
        showRightTv("",null);
    }

    /**
     * Picks a message and header image from the pay way: consignor cash and consignee cash each
     * have one, and any other pay way, such as online, picks nothing and shows no dialog.
     */
    void showRecommendDialog() {
        if (orderbean != null) {
            String content_msg = "";
            int headImg = -1;
            if (Utility.PriceModel.consignor_pay.toString().equals(orderbean.getWaybill().getPayWay())) {
                content_msg = "对方采用的是发货方付现，请确认收款后发车";
                headImg = R.mipmap.icon_flag_fahuo_pay;
            } else if (Utility.PriceModel.consignee_pay.toString().equals(orderbean.getWaybill().getPayWay())) {
                content_msg = "对方采用的是收货方付现，请确认收款后离开";
                headImg = R.mipmap.icon_flag_shouhuo_pay;
            }
            // The flag is cleared only when a dialog was really shown, so for other pay ways it
            // stays set and the check runs again on each reload.
            if (headImg != -1) {
                CustomDialog d = new CustomDialog(OrderDetailActivity.this);
                d.showRecommendDialog(headImg, content_msg);
                recommendFlag = false;
            }
        }
    }

    /**
     * Accepts the loaded waybill for this driver; it reads orderbean without a null check and is
     * reached only from the inviting branch of the commit click, which has already checked it.
     */
    public void doOrder() {
        try {
            RequestBean bean = new RequestBean();
            bean.setContext(this);
            // The waybill id travels as a query parameter; no request map or parse class is set
            // here, unlike getData.
            bean.setRequestUrl("api/order?waybillId=" + orderbean.getWaybill().getId());
            bean.setNeedEncrypting(false);
            bean.setHttpType(3);

            serverDataManager.getDataFromServer(bean, new DataCallback<BaseParserBean>() {
                @Override
                public void processData(int status, BaseParserBean bean1, String msg) {
                    // After a successful accept, recommendFlag is cleared and the order reloaded,
                    // so the screen moves to the next state without showing the payment-method
                    // dialog.
                    if (status == ComParams.SUCCESS_CODE) {
                        showToastShort("恭喜您接单");
                        recommendFlag = false;
                        getData();
                    } else if (status == 503) {
                        showToastShort(msg);
                    }else if (status == 400) {
                        showToastShort(msg);
                        getData();
                    } else {
                        Utility.judgeStatusCode(OrderDetailActivity.this, status, msg);
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
