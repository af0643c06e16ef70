/*
 * Drives three profile screens under Robolectric: the avatar change on the personal-information
 * screen, the vehicle-certification screen, and the collection-account screen. The picture helper
 * writes a small PNG to the cache directory. The pick helper answers the screen's pending request
 * to the multi-image selector with that path. The input helper taps a field's row, builds the
 * text-input activity from the very intent the screen started, and feeds its result back. Each
 * helper consumes the next started-for-result record, so every tap must be followed by exactly one
 * pick or input check, in the same order.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.CollectionAccountActivity;
import com.lornera.chenjunwuliudriver.view.activity.PersonalInformationActivity;
import com.lornera.chenjunwuliudriver.view.activity.VehicleCertificationActivity;
import com.lornera.chenjunwuliudriver.view.activity.VehicleCertifiedInfoInputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Personal information with a new avatar, vehicle certification, collection account. */
public class ProfileTest extends AppHarness {

    /** A small picture on the device, as the picker would list it. */
    private String picture(String name) throws Exception {
        // The file sits in the app's cache directory, so calling again with the same name
        // overwrites the earlier picture.
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40x30 ARGB bitmap written as PNG; PNG is lossless, so the quality argument
            // of 100 has no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** The picker's answer for the request the screen made. */
    private static IntentForResult pick(Activity screen, String path) {
        // Robolectric keeps a queue of requests started for a result, and this call takes the next
        // one; if the screen made no request it returns null and the test fails on the next line.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The result is delivered with the original request intent so Robolectric can match it to
        // that request's code; the list carries the single path under the selector's
        // "select_result" key.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(path))));
        // The request is returned so a caller can read the extras the screen sent, such as the
        // preselected list.
        return asked;
    }

    /** A finger taps the middle of the right half of a field's row; the input screen opens with CODE and the field's text; the typed text comes back into the field. */
    private static VehicleCertifiedInfoInputActivity input(Activity screen, int code, TextView field, String typed) {
        // The field's text before the tap is kept so the test can check that the input screen
        // opens prefilled with it.
        String before = field.getText().toString();
        // The tap targets the field's parent row, so the row must be the view whose touch opens
        // the input screen.
        View row = (View) field.getParent();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Three quarters across and halfway down the row, in window coordinates; a row at (0, 200)
        // of size 480x80 gives the point (360, 240).
        float x = at[0] + row.getWidth() * 3 / 4f, y = at[1] + row.getHeight() / 2f;
        // Sending the events to the decor view lets normal hit testing route them to whatever view
        // lies under that point; down at 0 ms and up at 50 ms form a tap.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // A touch-driven click is posted rather than run at once, so the main looper is idled to
        // let it run and start the input screen.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(code, asked.requestCode);
        assertEquals(code, asked.intent.getIntExtra("CODE", 0));
        // The input screen is built from the intent the calling screen started, just as the system
        // would deliver it.
        VehicleCertifiedInfoInputActivity input = Robolectric.buildActivity(VehicleCertifiedInfoInputActivity.class, asked.intent).setup().get();
        EditText et = input.findViewById(R.id.vehicle_certied_info_et);
        assertEquals(before, et.getText().toString());
        // With null nothing is typed and the input screen stays open for the caller to drive.
        if (typed != null) {
            et.setText(typed);
            input.findViewById(R.id.vehicle_certied_info_tv_sure).performClick();
            assertTrue(input.isFinishing());
            // The input screen's own result code and intent go back to the calling screen under
            // the original request, so its result handler sees the matching request code.
            shadowOf(screen).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            assertEquals(typed, field.getText().toString());
        }
        // Returned so callers can inspect the tip, the input type or the buttons.
        return input;
    }

    @Test
    public void newAvatarIsPickedUploadedAndSaved() throws Exception {
        // The personal screen fills its fields from the logged-in account.
        loggedIn();
        PersonalInformationActivity info = Robolectric.setupActivity(PersonalInformationActivity.class);
        TextView phone = info.findViewById(R.id.tv_phone);
        // The phone field fills in after loading, so the test waits for any text before comparing
        // it with the seeded phone.
        waitFor(() -> phone.getText().length() > 0);
        assertEquals(RunApp.PHONE, phone.getText().toString());
        ImageView head = info.findViewById(R.id.iv_head_img);
        // The head image starts out showing the server's existing avatar file.
        waitFor(() -> head.getVisibility() == View.VISIBLE && showsServerFile(head, "avatar1.png"));

        String path = picture("head.png");
        // Tapping the photo row opens the picker, and pick returns the new picture's path.
        info.findViewById(R.id.lin_photo).performClick();
        pick(info, path);
        waitFor(() -> "修改头像成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(head.getDrawable());
        // The driver record on the server now names the uploaded file as its avatar.
        String avatar = server.driver(RunApp.PHONE).get("avatar").getAsString();
        // The stored bytes equal the PNG on disk, so the avatar is uploaded without recompression.
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), server.files().get(avatar));
        // The account info saved on the device takes the same avatar name as the server.
        waitFor(() -> avatar.equals(Utility.getAccountInfo(app).getAvatar()));
        // A freshly opened screen shows the new avatar, so the change is read back rather than
        // only shown on the first screen.
        PersonalInformationActivity again = Robolectric.setupActivity(PersonalInformationActivity.class);
        ImageView newHead = again.findViewById(R.id.iv_head_img);
        waitFor(() -> newHead.getVisibility() == View.VISIBLE && showsServerFile(newHead, avatar));
    }

    @Test
    public void vehicleCertificationFieldsAndLicencePhotos() throws Exception {
        VehicleCertificationActivity cert = Robolectric.setupActivity(VehicleCertificationActivity.class);
        TextView name = cert.findViewById(R.id.vehicle_certification_et_name);
        // The name field uses request code 1006; the plate, licence and driving-licence fields
        // below use 1003, 1004 and 1005.
        input(cert, 1006, name, "张三");
        input(cert, 1003, cert.findViewById(R.id.vehicle_certification_et_vehicleNum), "苏H12345");
        input(cert, 1004, cert.findViewById(R.id.vehicle_certification_et_xszNum), "320800123");
        input(cert, 1005, cert.findViewById(R.id.vehicle_certification_et_jszNum), "320812198001011234");
        // A second entry into the name field checks that the input screen opens with the earlier
        // text before it is replaced.
        input(cert, 1006, name, "李四");

        String path = picture("xsz.png");
        cert.findViewById(R.id.vehicle_certification_lay_xsz).performClick();
        pick(cert, path);
        ImageView xsz = cert.findViewById(R.id.vehicle_certification_iv_xszPic);
        waitFor(() -> xsz.getDrawable() != null);
        // Only the tapped licence picture changes; the other licence image stays empty.
        assertNull(((ImageView) cert.findViewById(R.id.vehicle_certification_iv_jszPic)).getDrawable());
        cert.findViewById(R.id.vehicle_certification_lay_xsz).performClick();
        // Tapping the same layout again sends the earlier path under "default_list", so the picker
        // opens with it already selected.
        assertEquals(List.of(path), pick(cert, path).intent.getStringArrayListExtra("default_list"));
    }

    @Test
    public void collectionAccountFieldsEnteredThroughInputScreen() {
        CollectionAccountActivity account = Robolectric.setupActivity(CollectionAccountActivity.class);
        // Code 1006 is shared with the vehicle screen's name field; the card number uses 1007 and
        // the bound phone 1008.
        input(account, 1006, account.findViewById(R.id.collection_account_et_name), "张三");
        input(account, 1007, account.findViewById(R.id.collection_account_et_cardNum), "6222020000000000");
        TextView tel = account.findViewById(R.id.collection_account_tv_bind_tel);
        input(account, 1008, tel, "13800138000");
        // The second entry checks that the previous number comes back prefilled.
        input(account, 1008, tel, "13900139000");
    }

    @Test
    public void inputScreenRefusesEmptyInputAndCancelKeepsTheField() {
        CollectionAccountActivity account = Robolectric.setupActivity(CollectionAccountActivity.class);
        TextView tel = account.findViewById(R.id.collection_account_tv_bind_tel);
        // A value is set first so the cancel path below can be checked against it.
        input(account, 1008, tel, "13800138000");
        // A null text leaves the input screen open so its tip, keyboard type and buttons can be
        // checked.
        VehicleCertifiedInfoInputActivity input = input(account, 1008, tel, null);
        assertEquals("请输入手机号码", ((TextView) input.findViewById(R.id.vehicle_certied_info_tv_tip)).getText().toString());
        EditText et = input.findViewById(R.id.vehicle_certied_info_et);
        // Code 1008 switches the edit box to numeric input.
        assertEquals(InputType.TYPE_CLASS_NUMBER, et.getInputType());
        // Text made only of spaces counts as empty: the confirm tap shows a toast and the screen
        // stays open.
        et.setText("   ");
        input.findViewById(R.id.vehicle_certied_info_tv_sure).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        input.findViewById(R.id.vehicle_certied_info_tv_cancel).performClick();
        assertTrue(input.isFinishing());
        // The input screen's own intent is the request intent, so forwarding its cancel result
        // leaves the field with its old number.
        shadowOf(account).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("13800138000", tel.getText().toString());
    }
}
