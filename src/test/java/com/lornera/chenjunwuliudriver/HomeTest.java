/*
 * Tests the home screen (MainActivity) against the harness server, whose waybill, order and driver
 * records each test edits to steer what the screens load. The helpers read the gallery's selected
 * card and page counters. swipe feeds touch events and then steps the main looper so the gallery's
 * fling can finish. offered closes seed waybills to shrink the set on offer. Server answers arrive
 * asynchronously, so checks poll with waitFor, and toasts, dialogs, media players and started
 * intents are read through Robolectric shadows.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.CountInfoActivity;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.chenjunwuliudriver.view.activity.NewsActivity;
import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;
import com.lornera.chenjunwuliudriver.view.custom.SlideOnePageGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Home (waybills on offer, taking one, badge, messages, duty check), voice notes, and the server rules the screens rest on. */
public class HomeTest extends AppHarness {
    /**
     * The activity last built by home(); text, card and cardNo all read from it, so home() has to
     * run before them.
     */
    private MainActivity main;

    private MainActivity home() {
        main = Robolectric.setupActivity(MainActivity.class);
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private View card() {
        // The gallery's selected view is the card in view; it is null until the waybills have
        // loaded.
        return ((SlideOnePageGallery) main.findViewById(R.id.home_top_gallery)).getSelectedView();
    }

    private String cardNo() {
        // Returns an empty string while no card is selected, so waitFor conditions can poll before
        // data arrives without a NullPointerException.
        return card() == null ? "" : ((TextView) card().findViewById(R.id.item_homePage_tv_waybill_number)).getText().toString();
    }

    /** Swipes across the middle of the card by dx in touch events, then lets the fling, which re-posts itself, settle 8 ms a step. */
    private void swipe(int dx) {
        View g = main.findViewById(R.id.home_top_gallery);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Step 0 is the down event, step 5 the up event, and steps 1–4 are moves. x advances
            // dx/5 per step, so swipe(-200) ends 200 px left of centre, a move toward the next
            // card.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, g.getWidth() / 2f + dx * i / 5f, g.getHeight() / 2f, 0));
        }
        for (int i = 0; i < 150; i++) {
            // Each of the 150 steps moves the clock 8 ms before running one queued task, about 1.2
            // s in all, so the fling's time-based scrolling sees time pass.
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 8);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private void offered(String... ids) {
        // Each of the three seed waybills stays on offer only if its id is passed; the others get
        // a close reason. For example, offered("10003") closes 10001 and 10002, and offered()
        // closes all three.
        for (String id : new String[] {"10001", "10002", "10003"}) {
            server.waybills().get(id).addProperty("closeReason", List.of(ids).contains(id) ? "" : "货主取消发货");
        }
    }

    @Test
    public void homeShowsWaybillsPageByPageAndTakesThePageInView() {
        loggedIn();
        home();
        waitFor(() -> cardNo().equals("运单号：10001"));
        // The counters are 1-based: "1" of "3" while the first card is in view.
        assertEquals("1", text(R.id.homepage_tv_current_num));
        assertEquals("3", text(R.id.homepage_tv_all_num));
        swipe(-200);
        assertEquals("2", text(R.id.homepage_tv_current_num));
        waitFor(() -> cardNo().equals("运单号：10002"));
        assertEquals("发货人付现", ((TextView) card().findViewById(R.id.item_homePage_tv_paymentType)).getText().toString());
        swipe(200);
        assertEquals("1", text(R.id.homepage_tv_current_num));
        assertEquals("运单号：10001", cardNo());
        swipe(-200);
        assertEquals("2", text(R.id.homepage_tv_current_num));

        // The card in view is 10002, not the first one, so the take must use the selected page;
        // afterwards the total drops to 2 and the gallery falls back to 10001 at position 1.
        main.findViewById(R.id.btn_do_order).performClick();
        Intent detail = waitForStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10002", detail.getStringExtra("id"));
        assertEquals("恭喜您接单", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders().values().stream().anyMatch(o -> o.get("waybillId").getAsString().equals("10002")));
        waitFor(() -> text(R.id.homepage_tv_all_num).equals("2"));
        waitFor(() -> cardNo().equals("运单号：10001"));
        assertEquals("1", text(R.id.homepage_tv_current_num));
    }

    @Test
    public void homeTakenWaybillAndEmptyState() {
        loggedIn();
        home();
        waitFor(() -> cardNo().equals("运单号：10001"));
        // 10001 is closed on the server while it is still shown, so taking it fails with the
        // already-taken toast and the list reloads with the two that are left.
        offered("10002", "10003");
        main.findViewById(R.id.btn_do_order).performClick();
        waitFor(() -> "该运单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text(R.id.homepage_tv_all_num).equals("2"));

        // With nothing on offer, a fresh home screen shows the empty layout instead of the data
        // layout; tapping the empty layout reloads and picks up 10003 alone.
        offered();
        home();
        waitFor(() -> main.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.data_lay).getVisibility());
        offered("10003");
        main.findViewById(R.id.main_empty_lay).performClick();
        waitFor(() -> cardNo().equals("运单号：10003"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_lay).getVisibility());
        assertEquals("1", text(R.id.homepage_tv_all_num));
    }

    @Test
    public void homeBadgeMessagesAndDutyCheck() {
        // The driver is set to resting before login so that loading the home screen raises the
        // question about starting work.
        server.driver(RunApp.PHONE).addProperty("workState", "resting");
        loggedIn();
        home();
        waitFor(() -> main.findViewById(R.id.tv_no_pay).getVisibility() == View.VISIBLE);
        assertEquals("3", text(R.id.tv_no_pay));
        main.findViewById(R.id.lay_no_pay).performClick();
        assertEquals(CountInfoActivity.class.getName(), waitForStarted().getComponent().getClassName());
        waitFor(() -> main.findViewById(R.id.btn_news).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_news).performClick();
        assertEquals(NewsActivity.class.getName(), waitForStarted().getComponent().getClassName());

        // ProgressDialog extends AlertDialog, so loading spinners are filtered out to find the
        // work-state question.
        AlertDialog ask = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).findFirst().get();
        assertEquals("您当前处于休息状态，是否上班？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已上班".equals(ShadowToast.getTextOfLatestToast()));
        // Answering yes updates both the server's driver record and the locally stored account
        // info.
        assertEquals("working", server.driver(RunApp.PHONE).get("workState").getAsString());
        assertEquals("working", Utility.getAccountInfo(app).getWorkState());
    }

    @Test
    public void voiceNotePlaysFromHomeCardAndDetail() {
        String url = app.getString(R.string.host_url) + "file/voice1.wav";
        // The player for the voice URL reports 2000 ms duration and 300 ms preparation delay; the
        // card shows the duration in whole seconds, "2'".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 300));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each new player's shadow is collected in creation order: index 0 is the home card's
        // player, index 1 the detail screen's.
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players.add(s));
        loggedIn();
        home();
        waitFor(() -> cardNo().equals("运单号：10001"));
        assertEquals("2'", ((TextView) card().findViewById(R.id.record_time)).getText().toString());
        card().findViewById(R.id.record_lay).performClick();
        // Running the click's posted work shows the loading dialog, which closes once preparation
        // finishes and playback starts.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertEquals(State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("id", "10001")).setup().get();
        waitFor(() -> detail.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
        // Playing the detail's note ends the home card's player before the new one prepares; the
        // progress view shows while preparing and is gone once playback starts, and the wait then
        // lets the 2000 ms clip reach its end.
        detail.findViewById(R.id.record_tv).performClick();
        assertEquals(State.END, players.get(0).getState());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.progress_record).getVisibility());
        waitFor(() -> detail.findViewById(R.id.progress_record).getVisibility() == View.GONE);
        assertEquals(State.STARTED, players.get(1).getState());
        waitFor(() -> players.get(1).getState() == State.END);
    }

    @Test
    public void serverRulesAsTheScreensSeeThem() {
        loggedIn();
        // After the reset the session is rejected: the home screen toasts that login has expired,
        // starts the login screen, clears the stored account and finishes itself.
        server.reset();
        home();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertNull(Utility.getAccountInfo(app));
        assertTrue(main.isFinishing());

        loggedIn();
        // With no active network the screen only toasts the failure and stays open.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
        main.findViewById(R.id.btn_do_order).performClick(); // no waybills came: nothing to take
        assertEquals("正在请求数据，请稍后", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent waitForStarted() {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals; each getNextStartedActivity call consumes one intent.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
