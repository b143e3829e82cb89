/*
 * Walks student 2018000000003 through the password reset opened from the login screen's forget
 * link. The test first checks the phone number format and the SMS send with its countdown. It then
 * reads the code the server issued through its /stub/sms endpoint and submits a new password.
 * Finally it feeds ForgetPwdActivity's result back into LoginActivity and shows that only the new
 * password logs in. tearDown resets the password to 111111 through StudentRequest2, following the
 * same send-code, read-code, reset steps.
 */
package com.lornevel.student.module.main.ui.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset the password with an SMS code from the login screen's "forget" link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private static final String NO = "2018000000003";
    private static final String PHONE = "13800000003";
    private HomeHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        // puts student 3's password back for the other tests of this run
        StudentRequest2.getInstance().sendPasswordCode(NO, PHONE, null);
        // The idle lets the code request complete before smsCode reads it back; otherwise the
        // reset could use a code that is not yet issued.
        PageBridge.idle(500);
        StudentRequest2.getInstance().resetPassword(NO, PHONE, smsCode(), "111111", null);
        PageBridge.idle(500);
        host.close();
    }

    /** The code the stand-in server "sent" last to the phone. */
    private static String smsCode() {
        // Returns the code field of the server's JSON reply for PHONE.
        return JSON.parseObject(PageBridge.http("GET", "/stub/sms?phone=" + PHONE, null)).getString("code");
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fills in NO and the given password, then reports whether HomeActivity exists after 1.5 s.
     */
    private boolean logsIn(LoginActivity login, String password) {
        type(login, R.id.etAccount, NO);
        type(login, R.id.etPwd, password);
        login.findViewById(R.id.btnLogin).performClick();
        host.follow(1500);
        return host.find(HomeActivity.class) != null;
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() {
        LoginActivity login = host.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.tvForgetOrSetIdPwd).performClick();
        host.follow(500);
        ForgetPwdActivity forget = host.find(ForgetPwdActivity.class);
        assertNotNull(forget);

        type(forget, R.id.etAccount, NO);
        // An 11-digit number that starts with 2 fails the format check, and the toast appears
        // without any wait.
        type(forget, R.id.etPhone, "22222222222");
        TextView send = (TextView) forget.findViewById(R.id.tvSend);
        send.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.etPhone, PHONE);
        send.performClick();
        host.follow(500);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // the code button counts down and cannot send again meanwhile
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒重发"));

        type(forget, R.id.etCode, smsCode());
        type(forget, R.id.etPwd, "333333");
        Button next = (Button) forget.findViewById(R.id.btnNext);
        // Next is enabled once the code and the new password are filled in.
        assertTrue(next.isEnabled());
        next.performClick();
        // The long wait covers the reset request and the page finishing afterwards.
        host.follow(3000);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        // the login screen gets the number back with an empty password, as Android hands on the result
        ShadowActivity shadow = shadowOf(forget);
        shadowOf(login).receiveResult(forget.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(NO, ((EditText) login.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.etPwd)).getText().toString());

        // The failing try runs first: once HomeActivity is open, host.find would keep finding it
        // and logsIn would return true for any password.
        assertFalse(logsIn(login, "111111"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logsIn(login, "333333"));
    }
}
