/*
 * Robolectric tests that tie the IM SDK's login state to the app's login. Logging in through
 * SystemHost signs in the IM user. The settings logout dialog signs that user out and leads to
 * LoginActivity. A stored user is signed in again when the app launches. A disconnect starts a
 * live thread named connect, which ends once a connected event arrives. setUp clears the stored
 * user and the IM login before each test, and tearDown delivers a connected event so that a
 * polling thread a test started can end.
 */
package com.lornevel.im;

import android.app.Dialog;
import android.content.Intent;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.mine.SettingActivity;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.SystemHost;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The IM session follows the app's login, and a dropped connection is polled until it is back. */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {
    private SystemHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        SpUtil.putString2("last_update_version", "2.0.0");
        // a new process: nobody is logged in to IM
        TIMManager.getInstance().logout(null);
        // Runs whatever the logout posted before the host is created.
        ShadowLooper.idleMainLooper();
        host = new SystemHost();
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().deliverConnected();
        ShadowLooper.idleMainLooper();
        host.close();
    }

    @Test
    public void loginOpensTheImSessionAndLogoutClosesIt() {
        host.login("2018000000001", "123456");
        // The IM identity is expected to be the login number with a stu_ prefix.
        assertEquals("stu_2018000000001", TIMManager.getInstance().getLoginUser());

        SettingActivity setting = host.launch(SettingActivity.class, new Intent());
        setting.findViewById(AppResources.IdRes.rl_setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        host.follow(1000);
        assertNull(TIMManager.getInstance().getLoginUser());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertNotNull(host.find(LoginActivity.class));
    }

    @Test
    public void startWhileLoggedInOpensTheImSessionAgain() {
        // Stores a logged-in user, with IM identity and signature, directly in UserInfo without
        // calling login, so that start-up finds an existing session.
        UserInfo.getInstance().update("1002", "earlier-token", "stu_2018000000002", "im-sig-1002", "", "小红");
        host.launch(PlaceActivity.class, new Intent());
        host.follow(1500);
        assertNotNull(host.find(HomeActivity.class));
        assertEquals("stu_2018000000002", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void droppedConnectionIsPolledUntilItIsBack() throws InterruptedException {
        host.login("2018000000001", "123456");
        // No polling thread should exist while the connection is up.
        assertNull(connectThread());

        TIMManager.getInstance().deliverDisconnected(6008, "network lost");
        host.follow(100);
        Thread poll = connectThread();
        assertNotNull(poll);
        assertTrue(poll.isAlive());

        TIMManager.getInstance().deliverConnected();
        host.follow(100);
        // Waits up to 3 s of real time for the thread to see the reconnection and exit.
        poll.join(3000);
        assertFalse(poll.isAlive());
    }

    /**
     * Searches every JVM thread for a live one named connect and returns null if there is none; if
     * there are several, it returns whichever one the map yields first.
     */
    private static Thread connectThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("connect".equals(t.getName()) && t.isAlive()) {
                return t;
            }
        }
        return null;
    }
}
