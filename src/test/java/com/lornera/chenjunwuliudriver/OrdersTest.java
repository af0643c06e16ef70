/*
 * Tests the order lists: my waybills by state, waybill history, and bills with their totals and
 * the paid history. The helpers read row ids from the list adapter's data, read a row's
 * from-address and tap rows. addOrders copies seed order 20002 so the server has enough rows for
 * paging. The paging tests check pages of 20, that a short page stops further requests, that a
 * pull at the top reloads page one, and that reaching the end twice while a page is pending asks
 * for it once.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.chenjunwuliudriver.control.adapter.OrderItemAdapter;
import com.lornera.chenjunwuliudriver.domain.OrderParserBean;
import com.lornera.chenjunwuliudriver.view.activity.CountHistoryActivity;
import com.lornera.chenjunwuliudriver.view.activity.CountInfoActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.chenjunwuliudriver.view.activity.OrderActivity;
import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;
import com.lornera.chenjunwuliudriver.view.activity.WaybillHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** My waybills, waybill history and bills: the order lists by state and pay status, paging, and the totals. */
public class OrdersTest extends AppHarness {

    private static PullToRefreshListView pull(Activity a) {
        return a.findViewById(R.id.pull_refresh_list);
    }

    private static ListView list(Activity a) {
        // pull is null on screens without the pull list, and list is then null too.
        return pull(a) == null ? null : pull(a).getRefreshableView();
    }

    /** The ids of the rows the list shows, in order. */
    private static List<String> ids(Activity a) {
        List<String> ids = new ArrayList<>();
        // The adapter is unset until the first page arrives; an empty list is returned then, so
        // waitFor can keep polling.
        if (list(a) != null && list(a).getAdapter() != null) {
            for (OrderParserBean o : ((OrderItemAdapter) list(a).getAdapter()).getData()) ids.add(o.getId());
        }
        return ids;
    }

    private static String fromAddress(Activity a, int row) {
        return ((TextView) list(a).getChildAt(row).findViewById(R.id.item_order_tv_fromAdress)).getText().toString();
    }

    private static void tap(Activity a, int row) {
        // The row index serves as both the position and the id of the click.
        list(a).performItemClick(list(a).getChildAt(row), row, row);
    }

    /** Adds n underway orders of the seed driver, older than the seed's, with ids from first. */
    private static void addOrders(int first, int n) {
        for (int i = 0; i < n; i++) {
            // Each copy keeps 20002's driver and state. Its createTime, 1700000000000 minus the
            // id, is below the seeds' and falls as the id rises, so the copies come after the
            // seeds in id order: 30000, then 30001.
            JsonObject o = server.orders().get("20002").deepCopy();
            o.addProperty("id", first + i);
            o.addProperty("createTime", 1700000000000L - (first + i));
            server.orders().put(String.valueOf(first + i), o);
        }
    }

    @Test
    public void myWaybillsShowUnderwayAndSigningOrdersAndARowOpensItsDetail() {
        loggedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clearing first makes nextScreen return the order screen rather than anything the home
        // screen started.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.common_title_btn_right).performClick();
        OrderActivity orders = nextScreen(app);
        waitFor(() -> ids(orders).equals(List.of("20002", "20003")));
        assertEquals("南京市鼓楼区湖南路10号", fromAddress(orders, 0));

        // The sign tab lists only the order in signing, 20004.
        orders.findViewById(R.id.order_sign).performClick();
        waitFor(() -> ids(orders).equals(List.of("20004")));
        assertEquals("上海市黄浦区河南中路50号", fromAddress(orders, 0));
        tap(orders, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20004", detail.getStringExtra("id"));
    }

    @Test
    public void historyShowsCompletedAndClosedOrders() {
        loggedIn();
        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        orders.findViewById(R.id.common_title_btn_right).performClick();
        WaybillHistoryActivity history = nextScreen(app);
        waitFor(() -> ids(history).equals(List.of("20005", "20006")));
        history.findViewById(R.id.waybill_history_tv_close).performClick();
        waitFor(() -> ids(history).equals(List.of("20007")));
        assertEquals("合肥市蜀山区望江西路66号", fromAddress(history, 0));
    }

    @Test
    public void billsShowTheTotalsAndTheUnpaidListAndHistoryThePaidOne() {
        loggedIn();
        CountInfoActivity bills = Robolectric.setupActivity(CountInfoActivity.class);
        // The unpaid list and its totals load separately, so each is waited for on its own.
        waitFor(() -> ids(bills).equals(List.of("20002", "20004", "20006")));
        waitFor(() -> "2笔".equals(((TextView) bills.findViewById(R.id.count_deal)).getText().toString()));
        assertEquals("2430.0元", ((TextView) bills.findViewById(R.id.count_price)).getText().toString());
        assertEquals("490.0km", ((TextView) bills.findViewById(R.id.count_distance)).getText().toString());

        bills.findViewById(R.id.common_title_btn_right).performClick();
        CountHistoryActivity paid = nextScreen(app);
        waitFor(() -> ids(paid).equals(List.of("20003", "20005")));
    }

    @Test
    public void pagingLoadsTwentyAPageStopsAfterAShortPageAndAPullStartsOverAtPageOne() {
        // 2 seeds plus 23 copies make 25. Page 1 is 20002, 20003 and 30000–30017. Row 19 triggers
        // page 2 with the last 5, so index 24 is 30022.
        addOrders(30000, 23);
        loggedIn();
        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        waitFor(() -> ids(orders).size() == 20);
        assertEquals(List.of("20002", "20003", "30000"), ids(orders).subList(0, 3));

        list(orders).setSelection(19);
        waitFor(() -> ids(orders).size() == 25);
        assertEquals("30022", ids(orders).get(24));

        // a page of 5 was the last: scrolling to the end again asks for nothing, though the server now has more
        addOrders(40000, 20);
        // Going to the top before row 24 makes reaching the end a fresh scroll, and settle lets
        // any request it would send complete.
        list(orders).setSelection(0);
        settle();
        list(orders).setSelection(24);
        settle();
        assertEquals(25, ids(orders).size());

        // a pull at the top starts over: page 1 replaces the rows
        list(orders).setSelection(0);
        settle();
        long t = SystemClock.uptimeMillis();
        View p = pull(orders);
        // Down at y=10, a drag to y=300 and release: the pull-down gesture at the top that starts
        // a refresh.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        waitFor(() -> ids(orders).size() == 20);
        // Settling and checking again shows no further page was appended after the reload.
        settle();
        assertEquals(20, ids(orders).size());
        assertEquals("20002", ids(orders).get(0));
    }

    @Test
    public void theEndReachedAgainWhileTheNextPageIsOnItsWayAsksForItOnce() {
        // 2 seeds plus 58 copies make 60, so a second page-2 request would show as 60 rows. Page 2
        // is indices 20–39; index 2 is 30000, so index 39 is 30037.
        addOrders(30000, 58);
        loggedIn();
        OrderActivity orders = Robolectric.setupActivity(OrderActivity.class);
        waitFor(() -> ids(orders).size() == 20);
        synchronized (server) { // the server answers nothing until the block ends
            // Rows 19, 0 and 19 reach the end twice while the server holds its answer.
            for (int row : new int[] {19, 0, 19}) {
                list(orders).setSelection(row);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        waitFor(() -> ids(orders).size() >= 40);
        settle();
        assertEquals(40, ids(orders).size());
        assertEquals("30037", ids(orders).get(39));
    }
}
