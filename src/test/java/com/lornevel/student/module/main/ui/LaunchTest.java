/*
 * Tests the start-up path from PlaceActivity. On a first run the guide opens and sets
 * KEY_SHOWGUIDE, and the last page's click opens LoginActivity and finishes the guide. When the
 * flag is already set, login opens with no guide. When storage permission is refused, the splash
 * screen shows a dialog whose positive button finishes it. Each test starts from a cleared
 * UserInfo and a new AppHost.
 */
package com.lornevel.student.module.main.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Launch, first-run guide, later runs to login, storage permission denied. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void firstRunShowsGuideWhoseLastPageOpensLogin() {
        host.launch(PlaceActivity.class, new Intent());
        // follow(1500) returns the activity on top after 1500 ms of host time, which is long
        // enough for start-up to reach the guide.
        Activity top = host.follow(1500);
        assertEquals(GuideActivity.class, top.getClass());
        assertTrue(SpUtil.getBoolean("KEY_SHOWGUIDE"));

        ViewPager pager = (ViewPager) top.findViewById(AppResources.IdRes.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages.
        pager.setCurrentItem(2);
        host.follow(100);
        // Clicks every pager child that has a click listener, rather than locating the last page's
        // view by its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(LoginActivity.class, host.follow(300).getClass());
        assertTrue(top.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToLogin() {
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        host.launch(PlaceActivity.class, new Intent());
        host.follow(1500);
        assertNotNull(host.find(LoginActivity.class));
        assertNull(host.find(GuideActivity.class));
    }

    @Test
    public void deniedStoragePermissionClosesTheApp() {
        // This must be set before launch so that the permission request made during start-up is
        // refused.
        host.allowPermissions = false;
        host.launch(PlaceActivity.class, new Intent());
        Activity splash = host.follow(1500);
        assertEquals(SplashActivity.class, splash.getClass());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.follow(100);
        assertTrue(splash.isFinishing());
    }
}
