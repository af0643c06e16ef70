/*
 * Checks the settings screen, feedback and the about screen. With an account, settings shows the
 * driver and vehicle, each entry row opens its own screen, and logging out clears the stored
 * account, finishes the screen, opens login and broadcasts MainActivity.ACTION_LOGINOUT. Without
 * an account the screen shows a toast and opens login. Feedback is trimmed before it reaches the
 * server and blank text is refused. next() consumes one started-activity record per call, so it
 * must follow each click that starts a screen exactly once.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.view.activity.AboutOrServiseActivity;
import com.lornera.chenjunwuliudriver.view.activity.CollectionAccountActivity;
import com.lornera.chenjunwuliudriver.view.activity.CountInfoActivity;
import com.lornera.chenjunwuliudriver.view.activity.EditPasswordActivity;
import com.lornera.chenjunwuliudriver.view.activity.FeedBackActivity;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.chenjunwuliudriver.view.activity.NewsActivity;
import com.lornera.chenjunwuliudriver.view.activity.PersonalInformationActivity;
import com.lornera.chenjunwuliudriver.view.activity.SettingActivity;
import com.lornera.chenjunwuliudriver.view.activity.VehicleCertificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Settings, feedback and about us. */
public class SettingsTest extends AppHarness {

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void settingsShowTheDriverOpenEveryEntryAndLogOut() {
        loggedIn();
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        // These values are the ones seeded for the logged-in driver.
        assertEquals("张师傅", text(s, R.id.tv_name));
        assertEquals("苏H12345", text(s, R.id.setting_platenumber));
        assertEquals("4.2米厢式货车", text(s, R.id.setting_type));
        assertEquals("当前版本  V 1.0", text(s, R.id.setting_tv_version));

        // Each pair holds an entry row's id and the screen it must open; the loop clicks every row
        // in turn and checks the next started activity.
        Object[][] entries = {{R.id.setting_personinfo_lay, PersonalInformationActivity.class},
                {R.id.setting_vehicle_certification, VehicleCertificationActivity.class},
                {R.id.setting_account_lay, CollectionAccountActivity.class}, {R.id.setting_bill_lay, CountInfoActivity.class},
                {R.id.setting_message_lay, NewsActivity.class}, {R.id.setting_password_lay, EditPasswordActivity.class},
                {R.id.setting_feedback_lay, FeedBackActivity.class}, {R.id.setting_aboutus_lay, AboutOrServiseActivity.class}};
        for (Object[] e : entries) {
            s.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), next().getComponent().getClassName());
        }

        // This button logs out: it opens login, clears the account info and finishes settings.
        s.findViewById(R.id.btn_cancellation_of_account).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNull(Utility.getAccountInfo(app));
        assertTrue(s.isFinishing());
        // The broadcast is matched by action among all sent, so other broadcasts do not affect the
        // check.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MainActivity.ACTION_LOGINOUT.equals(i.getAction())));
    }

    @Test
    public void settingsWithoutAnAccountOpenLogin() {
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The name field stays empty when no account is stored.
        assertEquals("", text(s, R.id.tv_name));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        FeedBackActivity f = Robolectric.setupActivity(FeedBackActivity.class);
        ((TextView) f.findViewById(R.id.feedback_content)).setText("  刹车有异响  ");
        // The content has spaces at both ends; the server must receive it trimmed.
        f.findViewById(R.id.feedback_commit).performClick();
        waitFor(f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("刹车有异响"), server.feedback());
    }

    @Test
    public void feedbackRefusesEmptyText() {
        FeedBackActivity f = Robolectric.setupActivity(FeedBackActivity.class);
        ((TextView) f.findViewById(R.id.feedback_content)).setText("   ");
        f.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no request went out
        assertFalse(f.isFinishing());
    }

    @Test
    public void aboutShowsTheServersPictureAndText() {
        AboutOrServiseActivity a = Robolectric.setupActivity(AboutOrServiseActivity.class);
        ImageView pic = a.findViewById(R.id.aboutus_iv);
        // The about picture loads from the server, so the test waits until it is a bitmap 320
        // pixels wide.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 320);
        assertTrue(text(a, R.id.tvAboutUsDescription).startsWith("我们是一家专注于江苏、上海、安徽城际运输的物流公司"));
    }
}
