/*
 * Exercises signing for delivery: picked photos are compressed, uploaded one at a time and then
 * committed to the order as its signing pictures. photo writes a 40x30 PNG in a given colour.
 * signWith builds the sign screen from an intent, and pick taps the grid's add cell and answers
 * the picker with the photos' paths. failAtTheSecond starts an upload of three photos and removes
 * the second compressed copy so that upload fails, then puts it back. assertSignedOnce compares
 * the order's committed pictures with the files uploaded since a snapshot.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lornera.chenjunwuliudriver.common.FileUtils;
import com.lornera.chenjunwuliudriver.view.activity.OrderDetailActivity;
import com.lornera.chenjunwuliudriver.view.activity.WaybillSignActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Signing for delivery: photos picked, compressed, uploaded one by one (retry from the failed one), committed. */
public class SignTest extends AppHarness {

    /** A small real picture file, as a camera or gallery would leave it. */
    private File photo(String name, int color) throws IOException {
        File f = new File(app.getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Each photo gets its own colour so the files differ in content.
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The sign screen for a transport order, with the photos handed back by the picker as the system would. */
    private WaybillSignActivity signWith(Intent intent, File... photos) {
        return pick(Robolectric.buildActivity(WaybillSignActivity.class, intent).setup().get(), photos);
    }

    private WaybillSignActivity pick(WaybillSignActivity sign, File... photos) {
        GridView grid = sign.findViewById(R.id.gridview_notupload);
        // An empty grid has one cell, the add cell, which opens the picker.
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = shadowOf(sign).getNextStartedActivityForResult().intent;
        // The picker is asked for at most 9 photos.
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
        ArrayList<String> paths = new ArrayList<>();
        for (File f : photos) paths.add(f.getPath());
        shadowOf(sign).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The grid then holds the photos plus the add cell: three photos give four cells.
        waitFor(() -> grid.getChildCount() == photos.length + 1);
        return sign;
    }

    private static String button(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonArray signed(String order) {
        // Returns null while the order has no signing pictures.
        return server.orders().get(order).getAsJsonArray("signReceivedPicture");
    }

    @Test
    public void signingUploadsTheCompressedPhotosCommitsThemAndTheDetailShowsSigning() throws IOException {
        loggedIn();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("id", "20002")).setup().get();
        // Order 20002 is in the state where the detail screen offers signing.
        waitFor(() -> "提交签收".equals(button(detail, R.id.btn_commit)));
        detail.findViewById(R.id.btn_commit).performClick();
        IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("20002", opened.intent.getStringExtra("id"));

        WaybillSignActivity sign = signWith(opened.intent, photo("a.png", Color.RED), photo("b.png", Color.BLUE));
        sign.findViewById(R.id.btn_post).performClick();
        waitFor(sign::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        // Committing moves the order to the signing state.
        assertEquals("signing", server.orders().get("20002").get("logisticsState").getAsString());
        JsonArray pics = signed("20002");
        assertEquals(2, pics.size());
        for (int i = 0; i < 2; i++) {
            byte[] jpeg = server.files().get(pics.get(i).getAsString());
            // Stored names are the photo's index joined to its file name, so the first is "0a.png"
            // and the second "1b.png".
            assertTrue(pics.get(i).getAsString().endsWith(i + (i == 0 ? "a.png" : "b.png")));
            // FF D8 is the JPEG start-of-image marker, so the uploads are JPEG even though their
            // names keep the .png ending.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }

        // Forwarding the sign screen's OK result makes the detail screen reload and show the
        // waiting-for-shipper button.
        shadowOf(detail).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitFor(() -> "等待货主签收".equals(button(detail, R.id.btn_commit)));
    }

    /** Starts the upload of a, b, c and makes the second compressed copy unreadable when its turn comes, then puts it back. */
    private void failAtTheSecond(WaybillSignActivity sign) throws IOException {
        Button post = sign.findViewById(R.id.btn_post);
        post.performClick();
        // Compressed copies go to the upload directory under index plus name, so the second
        // photo's copy is "1b.png"; it already exists right after the tap.
        File second = new File(FileUtils.creatSDDir("/ChenjunWuliu/upload/"), "1b.png");
        byte[] kept = Files.readAllBytes(second.toPath());
        assertTrue(second.delete());
        // After the failure the post button offers a retry.
        waitFor(() -> "重新上传".equals(post.getText().toString()));
        assertEquals("上传失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The copy is restored so the retry can succeed.
        Files.write(second.toPath(), kept);
    }

    private void assertSignedOnce(String order, Set<String> before) {
        // Only files uploaded after the snapshot count.
        List<String> uploaded = new ArrayList<>(server.files().keySet());
        uploaded.removeAll(before);
        JsonArray pics = signed(order);
        assertEquals(3, pics.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(uploaded.contains(pics.get(i).getAsString()));
            // The pictures must be in picked order: index 1 gives "b.png".
            assertTrue(pics.get(i).getAsString().endsWith("abc".substring(i, i + 1) + ".png"));
        }
    }

    @Test
    public void aFailedUploadIsRetriedFromThePhotoThatFailedAndAReturnToTheScreenStartsOverOnce() throws IOException {
        loggedIn();
        Intent intent = new Intent(app, WaybillSignActivity.class).putExtra("id", "20003");
        WaybillSignActivity empty = Robolectric.buildActivity(WaybillSignActivity.class, intent).setup().get();
        // Posting with no photos is refused with a toast.
        empty.findViewById(R.id.btn_post).performClick();
        assertEquals("请选择签收图片", ShadowToast.getTextOfLatestToast());

        Set<String> before = new HashSet<>(server.files().keySet());
        WaybillSignActivity sign = signWith(intent, photo("a.png", Color.RED), photo("b.png", Color.GREEN), photo("c.png", Color.BLUE));
        failAtTheSecond(sign);
        // Only the first photo reached the server, and nothing is committed yet.
        assertEquals(before.size() + 1, server.files().size());
        assertEquals(null, signed("20003"));
        sign.findViewById(R.id.btn_post).performClick();
        waitFor(sign::isFinishing);
        // The retry adds just two files, so the first photo is not uploaded again.
        assertEquals(before.size() + 3, server.files().size());
        assertSignedOnce("20003", before);

        // leaving the screen mid-chain and coming back starts the chain over, each photo committed once
        ActivityController<WaybillSignActivity> c = Robolectric.buildActivity(WaybillSignActivity.class,
                new Intent(intent).putExtra("id", "20002")).setup();
        pick(c.get(), photo("a.png", Color.RED), photo("b.png", Color.GREEN), photo("c.png", Color.BLUE));
        before = new HashSet<>(server.files().keySet());
        failAtTheSecond(c.get());
        // Leaving the screen and coming back between the failure and the retry must still commit
        // each photo once.
        c.pause().stop().restart().start().resume();
        c.get().findViewById(R.id.btn_post).performClick();
        waitFor(c.get()::isFinishing);
        assertSignedOnce("20002", before);

        // leaving the screen while a photo is on its way and tapping again: the one chain goes on, each photo committed once
        server.orders().get("20004").addProperty("logisticsState", "underway");
        ActivityController<WaybillSignActivity> d = Robolectric.buildActivity(WaybillSignActivity.class,
                new Intent(intent).putExtra("id", "20004")).setup();
        pick(d.get(), photo("a.png", Color.RED), photo("b.png", Color.GREEN), photo("c.png", Color.BLUE));
        before = new HashSet<>(server.files().keySet());
        synchronized (server) { // the server answers nothing until the block ends
            // Both taps and the leave-and-return happen while the first upload is unanswered, so
            // the second tap must not start another chain.
            d.get().findViewById(R.id.btn_post).performClick();
            d.pause().stop().restart().start().resume();
            d.get().findViewById(R.id.btn_post).performClick();
        }
        waitFor(d.get()::isFinishing);
        assertSignedOnce("20004", before);
    }
}
