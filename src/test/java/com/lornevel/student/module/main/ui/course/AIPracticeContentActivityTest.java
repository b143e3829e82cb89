/*
 * Tests the AI practice screen for two students and three sequences. It covers the statistics and
 * the start button opening the exercise (seq 101), the all-done case with a congratulation dialog
 * and the finish broadcast (seq 201), and the introduction and error views (seq 102 and 999).
 * Sign-in comes first in each test because setUp only clears the user. The dialog tests poll for
 * the "congratulation" fragment tag and advance the main looper, since the dialog appears and goes
 * away on its own.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static com.lornevel.student.module.main.ui.course.CourseScreens.nextStarted;
import static com.lornevel.student.module.main.ui.course.CourseScreens.text;
import static com.lornevel.student.module.main.ui.course.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AI practice shows the lesson's statistics; start opens the exercise; all done shows the dialog. */
@RunWith(RobolectricTestRunner.class)
public class AIPracticeContentActivityTest {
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

    /**
     * Launches with only a seqId extra and lets the screen load before returning it.
     */
    private AIPracticeContentActivity open(String seqId) {
        AIPracticeContentActivity ai = host.launch(AIPracticeContentActivity.class, new Intent().putExtra("seqId", seqId));
        host.follow(600);
        return ai;
    }

    @Test
    public void schemeLinkShowsTheStatisticsAndStartOpensTheExercise() {
        CourseScreens.signIn("2018000000002", "654321");
        // Opens the screen through the scheme link rather than an intent, so the sequence id comes
        // from the URI's seqId parameter.
        SchemeManager.openUri(RuntimeEnvironment.getApplication(), "shkt://learn-two.example/AIPractice?seqId=101", true);
        AIPracticeContentActivity ai = (AIPracticeContentActivity) host.follow(800);
        assertEquals("李小红", text(ai, R.id.tv_ai_stuname));
        assertEquals("第1讲 集合与函数", text(ai, R.id.tv_ai_subjname));
        assertEquals(View.VISIBLE, ai.findViewById(R.id.ll_ai_afterclass).getVisibility());
        // The topic count shown on the start button, 2 here, comes from the loaded statistics.
        assertEquals("开始AI练习，共2道题", text(ai, R.id.btn_ai_startpractice));

        ai.findViewById(R.id.btn_ai_startpractice).performClick();
        // The started intent is taken from the host rather than launched, so only its target and
        // extras are checked: work 1003 with workType 13.
        Intent exercise = nextStarted();
        assertEquals(ExerciseWebActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals("1003", exercise.getStringExtra("answerWorkId"));
        assertEquals(13, exercise.getIntExtra("workType", 0));
    }

    @Test
    public void allDoneShowsTheDialogForThreeSecondsAndTheFinishBroadcastCloses() {
        CourseScreens.signIn("2018000000001", "123456");
        AIPracticeContentActivity ai = host.launch(AIPracticeContentActivity.class, new Intent().putExtra("seqId", "201"));
        // Polls until the dialog fragment is attached or the limit passes; the dialog appears only
        // after loading finishes.
        assertTrue(CourseScreens.await(() -> ai.getSupportFragmentManager().findFragmentByTag("congratulation") != null, 3000));
        assertEquals(View.VISIBLE, ai.findViewById(R.id.tv_ai_prompt3).getVisibility());
        assertEquals(View.GONE, ai.findViewById(R.id.btn_ai_startpractice).getVisibility());
        // Advances the main looper by three seconds; by then the dialog fragment has to be gone
        // without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(ai.getSupportFragmentManager().findFragmentByTag("congratulation"));

        // The screen listens for the FinishAvtivity action and finishes when it is broadcast.
        ai.sendBroadcast(new Intent("FinishAvtivity"));
        host.follow(200);
        assertTrue(ai.isFinishing());
    }

    @Test
    public void leavingWhileTheDialogShowsClosesThePage() {
        CourseScreens.signIn("2018000000001", "123456");
        // Built with Robolectric's controller instead of the host, so the test can drive pause,
        // stop and destroy itself.
        ActivityController<AIPracticeContentActivity> page = Robolectric.buildActivity(AIPracticeContentActivity.class,
                new Intent().putExtra("seqId", "201")).setup();
        AIPracticeContentActivity ai = page.get();
        assertTrue(CourseScreens.await(() -> ai.getSupportFragmentManager().findFragmentByTag("congratulation") != null, 3000));
        // Back and destroy happen while the dialog may still be showing; the test passes if
        // teardown completes without an exception.
        ai.onBackPressed();
        page.pause().stop().destroy();
        assertTrue(ai.isDestroyed());
    }

    @Test
    public void noAiTopicShowsTheIntroductionAndAFailureTheErrorPage() {
        CourseScreens.signIn("2018000000001", "123456");
        AIPracticeContentActivity intro = open("102");
        assertNotNull(withText(intro.findViewById(android.R.id.content), "什么是AI练习？"));
        // In the introduction layout the start button does not exist at all, so the lookup returns
        // null.
        assertNull(intro.findViewById(R.id.btn_ai_startpractice));

        AIPracticeContentActivity failed = open("999");
        assertNotNull(withText(failed.findViewById(android.R.id.content), "AI练习加载失败，请稍后再试"));
        // A load failure shows the error text in place and leaves the screen open.
        assertFalse(failed.isFinishing());
    }
}
