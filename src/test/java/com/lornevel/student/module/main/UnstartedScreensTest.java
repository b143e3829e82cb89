/*
 * Launches each listed activity through AppHost with an explicit intent and checks that its
 * content frame got at least one child. A screen that fails stops the loop, and the assertion
 * message names its class.
 */
package com.lornevel.student.module.main;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lornevel.host.AppHost;

import com.lornevel.student.module.main.ui.inclass.IntegralRankActivity;
import com.lornevel.student.module.main.ui.inclass.RankActivity;
import com.lornevel.student.module.main.ui.message.MessageActivity;
import com.lornevel.student.module.main.ui.result.BeforeClassActivity;
import com.lornevel.student.module.main.ui.result.PaperResultActivity;
import com.lornevel.student.module.main.ui.result.TestResultActivity;
import com.lornevel.student.module.main.ui.result.WorkResultActivity;
import com.lornevel.student.module.main.ui.test.InClassTestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** Screens that no code of the program starts: each is declared with its layout, so an intent opens it. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    private final AppHost host = new AppHost(new File("target/screens-test"));

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void eachOpensFromAnIntent() {
        Class<?>[] screens = {RankActivity.class, IntegralRankActivity.class, MessageActivity.class,
                TestResultActivity.class, PaperResultActivity.class, WorkResultActivity.class,
                BeforeClassActivity.class, InClassTestActivity.class, com.lornevel.im.MainActivity.class};
        for (Class<?> cls : screens) {
            // asSubclass throws ClassCastException if a listed class is not an Activity.
            Class<? extends Activity> screen = cls.asSubclass(Activity.class);
            Activity a = host.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            // android.R.id.content is the frame that setContentView fills, so zero children means
            // no layout was set.
            assertTrue(cls.getSimpleName(), content.getChildCount() > 0);
            // Lets posted work from this screen run for 200 ms of host time before the next screen
            // is launched.
            host.follow(200);
        }
    }
}
