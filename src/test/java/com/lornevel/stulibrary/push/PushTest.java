/*
 * Robolectric tests of push registration and of SchemeManager's link routing. The first test
 * checks that the registration id stored at app start reaches the server's devices list together
 * with the login number. Then, with the host closed, a tapped notification whose url extra is a
 * message link must open MessageDetailActivity above HomeActivity, with no place or splash screen
 * left. The second test opens links from a login screen through open() and checks each started
 * activity's component and extras, and that an unknown target starts nothing and shows an error
 * toast.
 */
package com.lornevel.stulibrary.push;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.ui.SplashActivity;
import com.lornevel.student.module.main.ui.course.AIPracticeContentActivity;
import com.lornevel.student.module.main.ui.course.ClassDetailActivity;
import com.lornevel.student.module.main.ui.course.CourseDetailActivity;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.message.MessageDetailActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.SystemHost;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push registration, a tapped notification's link, and the scheme link targets. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SystemHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        SpUtil.putString2("last_update_version", "2.0.0");
        host = new SystemHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void registeredIdReachesTheServerAndATappedNotificationOpensItsLink() {
        // App start registered with the push service; the id is sent with the login
        ShadowLooper.idleMainLooper();
        // The id is read only after the main looper has run its queued tasks, and it must not be
        // empty.
        String regId = SpUtil.getString("KEY_XIAOMI_PUSH_REGID");
        assertFalse(regId.isEmpty());
        host.login("2018000000001", "123456");
        // The loop ORs a match over every device entry, so one entry pairing this id with this
        // login number is enough; entries for other ids or users don't matter.
        boolean sent = false;
        for (Object o : SystemHost.serverState().getJSONArray("devices")) {
            JSONObject device = (JSONObject) o;
            sent |= regId.equals(device.getString("regId")) && "2018000000001".equals(device.getString("loginNo"));
        }
        assertTrue(sent);

        // the app is closed; the user taps a message notification
        host.close();
        MiPushMessage message = new MiPushMessage();
        message.setExtra(Collections.singletonMap("url", "shkt://learn-two.example/messageDetail?messageId=2"));
        // The notification carries only the url extra. The link's messageId=2 must reach the
        // detail screen as the int 2, and a missing extra would read as 0.
        MiPushClient.clickNotification(RuntimeEnvironment.getApplication(), message);
        host.follow(2500);
        MessageDetailActivity detail = host.find(MessageDetailActivity.class);
        assertNotNull(detail);
        assertEquals(2, detail.getIntent().getIntExtra("messageId", 0));
        // After 2500 ms, home must sit below the detail screen, and neither the place screen nor
        // the splash screen may remain.
        assertNotNull(host.find(HomeActivity.class));
        assertNull(host.find(PlaceActivity.class));
        assertNull(host.find(SplashActivity.class));
    }

    @Test
    public void eachLinkTargetLeavesForItsScreenWithItsParametersAndAnUnknownOneShowsAnError() {
        LoginActivity screen = host.launch(LoginActivity.class, new Intent());

        // Query parameters become extras. Most arrive as strings, but messageId and workType are
        // read as ints (workType=13 gives 13, not "13").
        Intent next = open(screen, "courseDetail?classId=1001");
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("classId"));

        next = open(screen, "classDetail?seqId=101&courseId=1001&status=2");
        assertEquals(ClassDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("seqId"));
        assertEquals("2", next.getStringExtra("status"));

        next = open(screen, "messageDetail?messageId=1");
        assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("messageId", 0));

        next = open(screen, "AIPractice?seqId=101");
        assertEquals(AIPracticeContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("seqId"));

        next = open(screen, "AIOverviewResult?seqId=101&workId=1003&workType=13");
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("workId"));
        assertEquals(13, next.getIntExtra("workType", 0));

        // A target with no query, here STU_HOME, still routes to its screen.
        assertEquals(HomeActivity.class.getName(), open(screen, "STU_HOME").getComponent().getClassName());

        // An unknown target starts no activity, so open returns null, and the error appears as the
        // latest toast instead.
        assertNull(open(screen, "noSuchPage?id=1"));
        assertEquals("跳转链接错误!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The link goes to openUri with false as the third argument. The main looper then runs, so any
     * posted start happens, and the application shadow's next started activity is returned. That
     * call removes the entry, so each open sees only the start it caused.
     */
    private static Intent open(LoginActivity screen, String link) {
        SchemeManager.openUri(screen, "shkt://learn-two.example/" + link, false);
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }
}
