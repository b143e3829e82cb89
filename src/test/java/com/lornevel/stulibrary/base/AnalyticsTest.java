/*
 * Checks that screens report their resume and pause to the MobclickAgent analytics SDK. A
 * Robolectric shadow, installed through @Config, intercepts the SDK's static onResume and onPause.
 * It records each call as a string with the screen's simple class name and then passes the call on
 * to the SDK's own code. The test starts the app from its first screen and checks the order of the
 * recorded calls for the first screens it passes through.
 */
package com.lornevel.stulibrary.base;

import android.content.Context;
import android.content.Intent;

import com.lornevel.host.AppHost;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every screen reports its resume and pause to the served analytics SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.RecordingMobclickAgent.class)
public class AnalyticsTest {
    /**
     * Created inside the test and closed in tearDown.
     */
    private AppHost host;

    /** Records the calls that reach the SDK, then lets the SDK's own code run them. */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static, so calls from every screen collect here across the run. The test clears it
         * before starting.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onResume(Context context) {
            // The entry uses the simple class name, such as "resume PlaceActivity", which is what
            // the assertions look for.
            calls.add("resume " + context.getClass().getSimpleName());
            Shadow.directlyOn(MobclickAgent.class, "onResume", ClassParameter.from(Context.class, context));
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("pause " + context.getClass().getSimpleName());
            Shadow.directlyOn(MobclickAgent.class, "onPause", ClassParameter.from(Context.class, context));
        }
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void eachScreenReportsItsResumeAndPause() {
        UserInfo.clear();
        RecordingMobclickAgent.calls.clear();
        host = new AppHost(new File("target/screens-test"));
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        host.launch(PlaceActivity.class, new Intent());
        host.follow(1500);
        List<String> calls = RecordingMobclickAgent.calls;
        // indexOf compares first occurrences, so each screen's first resume must come before its
        // first pause.
        assertTrue(calls.toString(), calls.indexOf("resume PlaceActivity") < calls.indexOf("pause PlaceActivity"));
        assertTrue(calls.toString(), calls.indexOf("resume SplashActivity") < calls.indexOf("pause SplashActivity"));
        // Login is the screen left in front, so it has resumed but not yet paused.
        assertTrue(calls.toString(), calls.contains("resume LoginActivity") && !calls.contains("pause LoginActivity"));
    }
}
