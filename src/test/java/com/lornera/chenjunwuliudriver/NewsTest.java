/*
 * Tests the messages screen (NewsActivity) and a message's detail against the server's advert
 * list. addAdverts appends adverts numbered from the list's size at that moment. scrollToEnd moves
 * the selection to the last row, which is what triggers loading the next page. The paging test
 * checks pages of 20, that a short page stops paging, that a refresh starts over at page one, and
 * that reaching the end again while a page is pending asks for it once.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.NewsParserBean;
import com.lornera.chenjunwuliudriver.view.activity.NewsActivity;
import com.lornera.chenjunwuliudriver.view.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Date;

/** Messages: the paged list with refresh, and a message's detail. */
public class NewsTest extends AppHarness {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void addAdverts(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject a = new JsonObject();
            // With the 3 seed adverts, the first one added gets id 103 and title 消息3. Its time is
            // one below the last, so every addition is older and lists after the others; title 消息n
            // therefore sits at list position n.
            a.addProperty("id", 100 + server.adverts().size());
            a.addProperty("time", 1796000000000L - server.adverts().size());
            a.addProperty("title", "消息" + server.adverts().size());
            a.addProperty("picture", "news1.png");
            server.adverts().add(a);
        }
    }

    /** Scrolls the list to its last row, as the user does. */
    private static void scrollToEnd(ListView list) {
        // Jumping to the top first makes the move to the last row a real scroll, so the
        // end-of-list check fires even if the last row was already selected.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageRowOpensItsDetail() {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The three seed messages fill the list.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("冬季安全行车提示", text(list.getChildAt(0), R.id.item_title));
        assertEquals("新线路上线", text(list.getChildAt(2), R.id.item_title));

        list.performItemClick(list.getChildAt(1), 1, 1);
        View detail = ((NewsDetailActivity) nextScreen(app)).getWindow().getDecorView();
        waitFor(() -> text(detail, R.id.news_title).length() > 0);
        assertEquals("平台运费结算说明", text(detail, R.id.news_title));
        assertEquals("在线支付的运单在货主签收后结算，款项三个工作日内到账。", text(detail, R.id.news_desc));
        // The time is formatted with Utility.sdf, the same format the screen uses.
        assertEquals(Utility.sdf.format(new Date(1797100000000L)), text(detail, R.id.news_time));
    }

    @Test
    public void pagingEndsAtAShortPageUntilRefreshed() throws InterruptedException {
        addAdverts(22);
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        PullToRefreshListView pull = news.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // 3 seeds plus 22 make 25: page 1 holds 20, and reaching the end loads the remaining 5.
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 25);

        // The server now has 45, but the short page of 5 has already ended paging.
        addAdverts(20);
        scrollToEnd(list);
        for (int i = 0; i < 50; i++) { // time for an answer, were a request sent
            // 50 rounds of 20 ms in both looper time and real time give a background answer about
            // a second to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("a page shorter than 20 ends the paging", 25, list.getCount());

        list.setSelection(0); // a pull starts at the top
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh reloads page 1, 20 rows, and turns paging back on.
        pull.setRefreshing(true);
        waitFor(() -> !pull.isRefreshing());
        assertEquals(20, list.getCount());
        synchronized (server) { // the server answers nothing until the block ends: the end is reached again meanwhile
            scrollToEnd(list);
            scrollToEnd(list);
        }
        // Page 2 is rows 20–39 of the 45; a second page-2 request would push the count past 40.
        waitFor(() -> list.getCount() >= 40);
        settle();
        assertEquals("page 2 is asked for once", 40, list.getCount());
        assertEquals("消息39", ((NewsParserBean) list.getItemAtPosition(39)).getTitle());
    }
}
