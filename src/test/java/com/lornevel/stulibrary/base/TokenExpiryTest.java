/*
 * Robolectric tests of what happens when the stored login token is no longer accepted. In the
 * first test, the place screen leads to the home screen, which shows a token dialog; its right
 * button clears the user and leaves for the login screen. In the second, a posted LogoutEvent
 * finishes each open activity. Each test starts from a cleared user and two stored preference
 * values, and gets its own AppHost, which tearDown closes.
 */
package com.lornevel.stulibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.message.LogoutEvent;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A token the server no longer knows, and the logout event. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {
    private AppHost host;

    @Before
    public void setUp() {
        // Clears any user left by an earlier test, so the only login present is the one a test
        // sets itself.
        UserInfo.clear();
        // These values are stored before the host is built, so the app starts with them already in
        // place.
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        SpUtil.putString2("last_update_version", "2.0.0");
        host = new AppHost(new File("target/screens-test"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void expiredTokenShowsTheDialogWhoseOkClearsTheUserAndOpensLogin() {
        // logged in on an earlier run; the server has forgotten that token since
        UserInfo.getInstance().update("1001", "expired-token", "stu_2018000000001", "im-sig-1001", "", "小明");
        // follow(2500) advances the host before the lookup; the test requires the place screen to
        // have led on to HomeActivity within that span.
        host.launch(PlaceActivity.class, new Intent());
        host.follow(2500);
        HomeActivity home = host.find(HomeActivity.class);
        assertNotNull(home);

        // The dialog is read straight from the activity's tokenDialog field. It must already be
        // showing, with the hasExit text in its message view.
        Dialog dialog = home.tokenDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.hasExit), ((TextView) dialog.findViewById(R.id.tt_messageView)).getText().toString());
        // The right button is the confirming one. After 500 ms more, the user must be logged out,
        // LoginActivity open and HomeActivity gone, not merely covered.
        dialog.findViewById(R.id.btn_right).performClick();

        host.follow(500);
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertNotNull(host.find(LoginActivity.class));
        assertNull(host.find(HomeActivity.class));
    }

    @Test
    public void logoutEventClosesEveryScreen() {
        Activity login = host.launch(LoginActivity.class, new Intent());
        Activity place = host.launch(PlaceActivity.class, new Intent());
        // No follow comes between the post and the asserts, so both screens must start finishing
        // during the post itself.
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(login.isFinishing());
        assertTrue(place.isFinishing());
    }
}
