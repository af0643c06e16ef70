package com.lornera.chenjunwuliudriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.lornera.chenjunwuliudriver.common.MyApplication;
import com.lornera.chenjunwuliudriver.common.Utility;
import com.lornera.chenjunwuliudriver.domain.LoginData;
import com.lornera.chenjunwuliudriver.view.activity.LoginActivity;
import com.lornera.chenjunwuliudriver.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, log-in, forgotten and changed passwords. */
public class AccountTest extends AppHarness {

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
        MainActivity main = nextScreen(app);
        assertNotNull(main);
        assertEquals(RunApp.PHONE, Utility.getAccountInfo(app).getPhone());
        LoginData saved = ((MyApplication) app).db.findAll(LoginData.class, "id desc").get(0);
        assertEquals(RunApp.PHONE, saved.getName());

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(RunApp.PHONE, ((EditText) again.findViewById(R.id.login_mobile)).getText().toString());
        assertEquals(RunApp.PASSWORD, ((EditText) again.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void loginRefusesBadInput() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, "", RunApp.PASSWORD, false);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, "12345678901", RunApp.PASSWORD, false);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, RunApp.PHONE, "12345", false);
        assertEquals("密码位数至少为6位", ShadowToast.getTextOfLatestToast());
        type(login, RunApp.PHONE, "654321", false);
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Utility.getAccountInfo(app) == null);
    }
}
