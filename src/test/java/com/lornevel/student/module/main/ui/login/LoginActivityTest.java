/*
 * Covers LoginActivity against the server's students. One test starts from PlaceActivity and
 * checks that a login opens HomeActivity, finishes the login page, and logs in to the TIM service
 * as "stu_" plus the number. The other tests use open(), which launches LoginActivity directly and
 * caches its account field, password field and button for the test body.
 */
package com.lornevel.student.module.main.ui.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with a student number and password of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HomeHost host;
    private LoginActivity login;
    private EditText account;
    private EditText password;
    private Button button;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void open() {
        // Launches a fresh LoginActivity and looks up the fields again, so the cached views always
        // belong to the current screen.
        login = host.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        account = (EditText) login.findViewById(R.id.etAccount);
        password = (EditText) login.findViewById(R.id.etPwd);
        button = (Button) login.findViewById(R.id.btnLogin);
    }

    @Test
    public void fromTheStartLogsInAndOpensHome() {
        // The stored KEY_SHOWGUIDE flag is set before the start screen is launched; with it set,
        // the start flow ends on LoginActivity within the wait.
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        host.launch(PlaceActivity.class, new Intent());
        host.follow(1500);
        login = host.find(LoginActivity.class);
        account = (EditText) login.findViewById(R.id.etAccount);
        password = (EditText) login.findViewById(R.id.etPwd);
        account.setText("2018000000001");
        password.setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        host.follow(1500);
        assertNotNull(host.find(HomeActivity.class));
        assertTrue(login.isFinishing());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        // The IM login user is "stu_" followed by the student number.
        assertEquals("stu_2018000000001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void buttonWaitsForLongEnoughInput() {
        open();
        assertFalse(button.isEnabled());
        // A 12-digit account keeps the button disabled, while the 13-digit 2018000000001 is
        // accepted.
        account.setText("201800000000");
        password.setText("123456");
        assertFalse(button.isEnabled());
        account.setText("2018000000001");
        // " 12345 " is seven characters long but still keeps the button disabled, so the spaces do
        // not count towards the required length; 123456 then enables it.
        password.setText(" 12345 ");
        assertFalse(button.isEnabled());
        password.setText("123456");
        assertTrue(button.isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheNumberIsKeptForNextTime() {
        open();
        account.setText("2018000000002");
        password.setText("000000");
        button.performClick();
        host.follow(1000);
        // The toast shows the server's own error text, and the login page stays open for another
        // try.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(host.find(HomeActivity.class));
        assertFalse(login.isFinishing());

        password.setText("654321");
        button.performClick();
        host.follow(1500);
        // Clearing the session and opening login again shows that the last successful account
        // number outlives UserInfo.clear and is filled in for the next login.
        UserInfo.clear();
        open();
        assertEquals("2018000000002", account.getText().toString());
    }
}
