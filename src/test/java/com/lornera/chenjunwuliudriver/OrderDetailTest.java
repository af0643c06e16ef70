/*
 * Opens OrderDetailActivity for a seed waybill or order id and checks what the screen shows in
 * each state. open keeps the screen in detail for text, shown and dialed, and waits until its
 * content is loaded. With fromTake it adds the extra from=need_recommend, which the cash-payment
 * notice test relies on. notices counts the non-progress dialogs shown during the test, so a test
 * can see whether a notice appeared. Results from signing and paying are fed back through
 * Robolectric's records of activities started for a result.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;
import com.lornera.chenjunwuliudriver.view.activity.PayActivity;
import com.lornera.chenjunwuliudriver.view.activity.WaybillSignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The waybill detail: fields, the state's button, calls, the cash-payment notice, refresh on push; paying from it. */
public class OrderDetailTest extends AppHarness {
    private OrderDetailActivity detail;

    private OrderDetailActivity open(String id, boolean fromTake) {
        Intent i = new Intent(app, OrderDetailActivity.class).putExtra("id", id);
        detail = Robolectric.buildActivity(OrderDetailActivity.class, fromTake ? i.putExtra("from", "need_recommend") : i).setup().get();
        // content_lay turns visible only after the detail has loaded; reading fields earlier would
        // see empty text.
        waitFor(() -> detail.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
        return detail;
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return detail.findViewById(id).getVisibility();
    }

    private static long notices() {
        // ShadowDialog keeps every dialog shown in the test, so this count only grows; loading
        // spinners are excluded.
        return ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count();
    }

    private String dialed(int button) {
        detail.findViewById(button).performClick();
        // The dial intent is consumed here, so consecutive calls each see their own button's
        // intent.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        return call.getData().toString();
    }

    @Test
    public void detailShowsEveryFieldAndOpensSigning() {
        loggedIn();
        open("20002", false);
        assertEquals("南京市鼓楼区湖南路10号", text(R.id.detail_from));
        assertEquals("上海市浦东新区世纪大道100号", text(R.id.detail_to));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1797350000000L)), text(R.id.detail_time));
        assertEquals("运单号：10005", text(R.id.detail_no));
        assertEquals("在线支付", text(R.id.tv_pay_type));
        // Loads and prices are shown as decimals, "300.0" and "1450.0".
        assertEquals("300.0", text(R.id.tv_pay_loads));
        assertEquals("1450.0", text(R.id.tv_pay_price));
        assertEquals("未支付", text(R.id.tv_pay_state));
        assertEquals("当前行驶距离：120.5公里", text(R.id.tv_distance));
        assertEquals(40, ((SeekBar) detail.findViewById(R.id.progress_1)).getProgress());
        assertEquals("冯先生", text(R.id.tv_shouhuoren));
        assertEquals("13916210010", text(R.id.tv_shouhuoren_phone));
        assertEquals("郑经理", text(R.id.tv_fahuoren));
        assertEquals("13905180009", text(R.id.tv_fahuoren_phone));
        assertEquals("服装50箱", text(R.id.tv_remark));
        // The four optional blocks stay GONE for order 20002.
        assertEquals(View.GONE, shown(R.id.tv_need_banyun));
        assertEquals(View.GONE, shown(R.id.tv_daishou_price_lay));
        assertEquals(View.GONE, shown(R.id.record_lay));
        assertEquals(View.GONE, shown(R.id.colse_lay));
        assertEquals("tel:13905180009", dialed(R.id.btn_fahuoren_phone));
        assertEquals("tel:13916210010", dialed(R.id.btn_shouhuoren_phone));

        // On this order the commit button starts signing for a result. The server state is moved
        // to signing before RESULT_OK is returned, so the reload that follows shows the
        // wait-for-sign label.
        assertEquals("提交签收", text(R.id.btn_commit));
        detail.findViewById(R.id.btn_commit).performClick();
        IntentForResult sign = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WaybillSignActivity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals("20002", sign.intent.getStringExtra("id"));
        server.orders().get("20002").addProperty("logisticsState", "signing");
        shadowOf(detail).receiveResult(sign.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(R.id.btn_commit).equals("等待货主签收"));
    }

    @Test
    public void detailButtonFollowsEachState() {
        loggedIn();
        open("10001", false);
        // 10001 is a waybill on offer: the button takes it, after which the label changes to
        // waiting for departure. The title's right button is visible only for 20004 among these
        // states.
        assertEquals("我要接单", text(R.id.btn_commit));
        assertEquals(View.GONE, shown(R.id.common_title_btn_right));
        detail.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> text(R.id.btn_commit).equals("等待货主确认发车"));
        assertEquals("恭喜您接单", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(R.id.common_title_btn_right));

        open("20004", false);
        assertEquals("等待货主签收", text(R.id.btn_commit));
        assertEquals(View.VISIBLE, shown(R.id.common_title_btn_right));
        open("20005", false);
        assertEquals("货单已完成", text(R.id.btn_commit));
        assertEquals("已支付", text(R.id.tv_pay_state));
        assertEquals(View.GONE, shown(R.id.common_title_btn_right));
        open("20007", false);
        assertEquals("货单已关闭", text(R.id.btn_commit));
        assertEquals(View.VISIBLE, shown(R.id.colse_lay));
        assertEquals("货主取消发货", text(R.id.tv_close));
    }

    @Test
    public void cashPaymentNoticeAndRefreshOnPush() {
        loggedIn();
        // Opened as from a take: 10001 shows no notice, 10002 the shipper-pays-cash notice, and
        // 10003 the receiver-pays-cash notice.
        open("10001", true);
        assertEquals(0, notices());
        open("10002", true);
        View notice = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv);
        assertEquals("对方采用的是发货方付现，请确认收款后发车", ((TextView) notice).getText().toString());
        open("10003", true);
        notice = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv);
        assertEquals("对方采用的是收货方付现，请确认收款后离开", ((TextView) notice).getText().toString());
        assertEquals("收货人付现", text(R.id.tv_pay_type));

        long dialogs = notices();
        // Order 20001 is pointed at waybill 10003 and the push broadcast is sent. The open screen
        // reloads and shows the order's waiting label, and the unchanged count shows the reload
        // raises no second cash notice.
        server.orders().get("20001").addProperty("waybillId", 10003);
        app.sendBroadcast(new Intent("com.lornera.chenjunwuliudriver.view.activity.MainActivity.push"));
        waitFor(() -> text(R.id.btn_commit).equals("等待货主确认发车"));
        assertEquals(dialogs, notices());
    }

    @Test
    public void payFromDetailStaysUnpaid() {
        loggedIn();
        open("20002", false);
        assertEquals("付款", text(R.id.common_title_tv_right));
        detail.findViewById(R.id.common_title_btn_right).performClick();
        IntentForResult toPay = shadowOf(detail).getNextStartedActivityForResult();
        // The pay screen is started with request code 1002.
        assertEquals(1002, toPay.requestCode);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay.intent).setup().get();
        assertEquals("订单号：20002", ((TextView) pay.findViewById(R.id.pay_order_no)).getText().toString());
        // The server reports the order unpaid, so the pay screen stays open and never sets
        // RESULT_OK; the detail screen is not told of a payment.
        pay.findViewById(R.id.pay_commit).performClick();
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
