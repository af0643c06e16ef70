/*
 * Drives the sign-up, log-in, forgotten-password and change-password screens through Robolectric
 * against the server that AppHarness starts. Tests assert on toasts, the next started screen,
 * stored account data and the password the server records. Server replies come back on worker
 * threads, so every step that depends on one loops the main looper until a toast, screen or state
 * appears. Form checks type one row of values, click, and compare the latest toast, so the rows
 * follow the order in which each screen validates its fields.
 */
package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.chenjunwuliudriver.common.MyApplication;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.LoginData;
import com.lornera.chenjunwuliudriver.view.activity.EditPasswordActivity;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;
import com.lornera.chenjunwuliudriver.view.activity.RegisterActivity;
import com.lornera.chenjunwuliudriver.view.activity.SettingActivity;
import com.lornera.chenjunwuliudriver.view.activity.UpdatePasswordOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Sign-up, log-in, forgotten and changed passwords. */
public class AccountTest extends AppHarness {

    /**
     * Fills the log-in form and submits it; the remember box decides whether the typed password is
     * saved for the next LoginActivity.
     */
    private static void type(LoginActivity login, String phone, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.login_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(remember);
        login.findViewById(R.id.login_commit).performClick();
    }

    @Test
    public void loginOpensMainAndRemembersThePassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, RunApp.PHONE, RunApp.PASSWORD, true);
        // nextScreen waits for the started intent and builds that activity, so getting a
        // MainActivity here means the server accepted the log-in.
        MainActivity main = nextScreen(app);
        assertNotNull(main);
        assertEquals(RunApp.PHONE, Utility.getAccountInfo(app).getPhone());
        // The newest LoginData row, by id descending, belongs to the log-in just made.
        LoginData saved = ((MyApplication) app).db.findAll(LoginData.class, "id desc").get(0);
        assertEquals(RunApp.PHONE, saved.getName());

        // Because remember was checked, a fresh LoginActivity must prefill both fields from the
        // saved row.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(RunApp.PHONE, ((EditText) again.findViewById(R.id.login_mobile)).getText().toString());
        assertEquals(RunApp.PASSWORD, ((EditText) again.findViewById(R.id.login_password)).getText().toString());

        // unchecked: the phone number is kept, the password is not
        type(again, RunApp.PHONE, RunApp.PASSWORD, false);
        // This only waits for the next start; the check that follows is on the saved row, not on
        // the screen.
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        saved = ((MyApplication) app).db.findAll(LoginData.class, "id desc").get(0);
        assertEquals(RunApp.PHONE, saved.getName());
        assertEquals("", saved.getPassword());
    }

    @Test
    public void loginRefusesBadInput() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The format and length checks give their toasts at once, so they are read right after
        // each click without waiting.
        type(login, "", RunApp.PASSWORD, false);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, "12345678901", RunApp.PASSWORD, false);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, RunApp.PHONE, "12345", false);
        assertEquals("密码位数至少为6位", ShadowToast.getTextOfLatestToast());
        // A well-formed password that the server refuses for this phone, so the error toast only
        // comes after the server's reply.
        type(login, RunApp.PHONE, "654321", false);
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused log-in must leave no account saved.
        assertTrue(Utility.getAccountInfo(app) == null);
    }

    /**
     * Fits the 1[3-9] plus nine digits format and has no driver on the server after reset, so
     * signing it up creates a new driver.
     */
    private static final String NEW_PHONE = "13911112222";

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks, then checks the toast each row of {field values..., toast} gives, fields in the order of ids. */
    private static void checks(Activity a, int button, int[] ids, String[][] rows) {
        for (String[] row : rows) {
            for (int i = 0; i < ids.length; i++) set(a, ids[i], row[i]);
            a.findViewById(button).performClick();
            // The toast is read straight after the click, so each row must fail a check made
            // before any request is sent.
            assertEquals(row[ids.length], toast());
        }
    }

    /** Like waitFor, but the main looper's clock stands still: a countdown stays where it starts. */
    private static void settle(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. idle() runs only tasks already due, so delayed
        // countdown ticks stay queued and the label keeps its first value.
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out waiting", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void seconds(int s) {
        // Moves the main looper clock forward and runs every task due in that span, for example
        // one countdown tick per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void registerGetsACodeCountsDownAndSignsUp() throws Exception {
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.login_register).performClick();
        RegisterActivity reg = nextScreen(app);
        TextView code = reg.findViewById(R.id.register_get_code);
        set(reg, R.id.register_mobile, NEW_PHONE);
        // Asks the server for a code; settle keeps the clock still, so the label can be read at
        // 120.
        code.performClick();
        settle(() -> "获取验证码成功！".equals(toast()));
        assertEquals("120秒后重试", code.getText().toString());
        // During the countdown the button has no listener, so it cannot be tapped again.
        assertFalse(code.hasOnClickListeners());
        seconds(1);
        assertEquals("119秒后重试", code.getText().toString());
        seconds(125); // each tick is posted from the last, so ticks drift a few ms as on a phone
        // 126 s in all covers the 120-second countdown plus drift, after which the label and the
        // listener return.
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.hasOnClickListeners());

        set(reg, R.id.register_password, "abc123");
        set(reg, R.id.register_repeat, "abc123");
        set(reg, R.id.register_code, server.lastCode(NEW_PHONE));
        // The code typed in comes from the server's record of the last code sent to this number.
        reg.findViewById(R.id.register_commit).performClick();
        // A successful sign-up shows up as the screen finishing itself.
        waitFor(reg::isFinishing);
        assertEquals("注册成功！", toast());
        assertEquals("abc123", server.password(NEW_PHONE));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndLogsIn() throws Exception {
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.login_forget).performClick();
        UpdatePasswordOneActivity one = nextScreen(app);
        set(one, R.id.update_password_one_et_tel, RunApp.PHONE);
        one.findViewById(R.id.update_password_one_tv_send_yzm).performClick();
        settle(() -> "验证码获取成功!".equals(toast()));
        // This screen's countdown label shows only the seconds.
        assertEquals("120秒", text(one, R.id.update_password_one_tv_send_yzm));
        set(one, R.id.update_password_one_et_yzm, server.lastCode(RunApp.PHONE));
        one.findViewById(R.id.update_password_one_tv_next).performClick();

        EditPasswordActivity edit = nextScreen(app);
        // Reached through the SMS path, the edit screen hides the old-password row.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_password_old_lay).getVisibility());
        set(edit, R.id.edit_password_new, "654321");
        set(edit, R.id.edit_password_again, "654321");
        edit.findViewById(R.id.edit_password_commit).performClick();
        // Saving the new password opens LoginActivity and finishes the edit screen.
        LoginActivity login = nextScreen(app);
        assertEquals("修改密码成功！", toast());
        assertEquals("654321", server.password(RunApp.PHONE));
        assertTrue(edit.isFinishing());
        // Robolectric does not deliver the result on its own; handing the edit screen's result
        // code to the first screen must make that screen finish too.
        shadowOf(one).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertTrue(one.isFinishing());

        type(login, RunApp.PHONE, "654321", false);
        assertTrue(nextScreen(app) instanceof MainActivity);
    }

    @Test
    public void passwordChangedFromSettingsThenLoginOpens() {
        // Logs the seed driver in first, so the settings screen works on a saved account.
        loggedIn();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.setting_password_lay).performClick();
        EditPasswordActivity edit = nextScreen(app);
        // Opened from settings, the edit screen shows the old-password row.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_password_old_lay).getVisibility());
        set(edit, R.id.edit_password_old, RunApp.PASSWORD);
        set(edit, R.id.edit_password_new, "654321");
        set(edit, R.id.edit_password_again, "654321");
        edit.findViewById(R.id.edit_password_commit).performClick();
        assertTrue(nextScreen(app) instanceof LoginActivity);
        assertEquals("654321", server.password(RunApp.PHONE));
        // Changing the password clears the saved account, so the user has to log in again.
        assertNull(Utility.getAccountInfo(app));
        shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void registerChecksTheFormInOrderAndTheServerRefusesAWrongCode() throws Exception {
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        // Get-code validates only the phone: empty first, then a 10-digit number.
        checks(reg, R.id.register_get_code, new int[] {R.id.register_mobile}, new String[][] {
                {"", "请输入手机号码"}, {"1391111222", "手机号码格式错误"}});
        // Each row fixes the previous rule and breaks the next, walking the submit checks in
        // order: phone, format, password, length, repeat, match, code.
        checks(reg, R.id.register_commit,
                new int[] {R.id.register_mobile, R.id.register_password, R.id.register_repeat, R.id.register_code}, new String[][] {
                {"", "", "", "", "请输入手机号码"},
                {"12345678901", "", "", "", "手机号码格式不正确"},
                {NEW_PHONE, "", "", "", "请输入密码"},
                {NEW_PHONE, "12345", "", "", "密码位数至少为6位"},
                {NEW_PHONE, "123456", "", "", "请重复密码"},
                {NEW_PHONE, "123456", "123457", "", "重复密码与原密码不符"},
                {NEW_PHONE, "123456", "123456", "", "请输入验证码"}});
        assertNull(ShadowDialog.getLatestDialog());

        reg.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> "获取验证码成功！".equals(toast()));
        set(reg, R.id.register_code, server.lastCode(NEW_PHONE).equals("000000") ? "111111" : "000000");
        // The code typed differs from the one the server sent, whichever that was, so only the
        // server can refuse it.
        reg.findViewById(R.id.register_commit).performClick();
        // The refused code must leave no driver on the server and the screen open.
        waitFor(() -> "注册失败，请稍后重试".equals(toast()));
        assertNull(server.driver(NEW_PHONE));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordChecksAndAWrongCode() {
        UpdatePasswordOneActivity one = Robolectric.setupActivity(UpdatePasswordOneActivity.class);
        int[] tel = {R.id.update_password_one_et_tel};
        checks(one, R.id.update_password_one_tv_send_yzm, tel, new String[][] {
                {"", "请填写手机号码"}, {"12345678901", "手机号码格式不正确"}});
        checks(one, R.id.update_password_one_tv_next, tel, new String[][] {
                {"", "请填写手机号码"}, {"12345678901", "手机号码格式不正确"}, {RunApp.PHONE, "请填写验证码"}});
        // no connection, so no code: no countdown, and the button can be tapped again
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // ServerDataManager reads the network state when the request is made, so removing it just
        // for this click yields status 0 and restoring it afterwards is safe.
        shadowOf(cm).setActiveNetworkInfo(null);
        one.findViewById(R.id.update_password_one_tv_send_yzm).performClick();
        shadowOf(cm).setActiveNetworkInfo(net);
        waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
        assertEquals("发验证码", text(one, R.id.update_password_one_tv_send_yzm));
        one.findViewById(R.id.update_password_one_tv_send_yzm).performClick();
        waitFor(() -> "验证码获取成功!".equals(toast()));
        // A second tap during the countdown is refused at once with a wait toast.
        one.findViewById(R.id.update_password_one_tv_send_yzm).performClick();
        assertEquals("请稍后...", toast());

        set(one, R.id.update_password_one_et_yzm, server.lastCode(RunApp.PHONE).equals("000000") ? "111111" : "000000");
        // A wrong code does not stop this screen: the edit screen still opens, and the server only
        // refuses the code when the new password is submitted.
        one.findViewById(R.id.update_password_one_tv_next).performClick();
        EditPasswordActivity edit = nextScreen(app);
        checks(edit, R.id.edit_password_commit, new int[] {R.id.edit_password_new, R.id.edit_password_again}, new String[][] {
                {"", "", "请输入新密码"}, {"12345", "", "密码位数至少为6位"},
                {"123456", "", "请重新输入一遍"}, {"123456", "1234567", "密码不一致"}});
        set(edit, R.id.edit_password_again, "123456");
        edit.findViewById(R.id.edit_password_commit).performClick();
        waitFor(() -> "修改密码失败".equals(toast()));
        // After the refusal the server's password is unchanged and the edit screen stays open.
        assertEquals(RunApp.PASSWORD, server.password(RunApp.PHONE));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePasswordChecksTheOldPasswordAndTheServerRefusesAWrongOne() {
        loggedIn();
        // The psw extra selects the form with the old-password field that the rows below fill.
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class,
                new Intent(app, EditPasswordActivity.class).putExtra("psw", "psw")).setup().get();
        // Six spaces count as empty, so the old password is checked after trimming.
        checks(edit, R.id.edit_password_commit,
                new int[] {R.id.edit_password_old, R.id.edit_password_new, R.id.edit_password_again}, new String[][] {
                {"      ", "", "", "请输入旧密码"}, {"12345", "", "", "原密码位数至少为6位"},
                {"111111", "", "", "请输入新密码"}, {"111111", "654321", "654320", "密码不一致"}});
        set(edit, R.id.edit_password_again, "654321");
        edit.findViewById(R.id.edit_password_commit).performClick();
        // The wrong old password only closes the progress dialog; the server's password and the
        // saved account stay as they were.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(RunApp.PASSWORD, server.password(RunApp.PHONE));
        assertFalse(edit.isFinishing());
        assertNotNull(Utility.getAccountInfo(app));
    }
}
