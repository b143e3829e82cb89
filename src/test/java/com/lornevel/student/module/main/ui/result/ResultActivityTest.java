/*
 * Robolectric tests of the result screen for a finished work, run on an AppHost that writes to
 * target/screens-test, with student 2 logged in through PageBridge. One test posts three answers
 * for work 2001 over PageBridge.http and opens the screen with workType 6. It checks the score
 * line, the per-topic rows and the points popup, and that the analysis button opens
 * ExerciseWebActivity in analysis mode. The other test opens a result through a scheme link with
 * workType 4. It checks the percentage layout, the coloring of a wrong answer, and that no points
 * popup is showing.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result of a work as the server counted the posted answers. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        // Logging in here gives each test a token for student 2, which the first test reads back
        // from UserInfo.
        PageBridge.login("2018000000002", "654321");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private ResultActivity open(String workId, String seqId, int workType) {
        // Starts the screen and lets it settle for 100 ms, then polls until correctCountView has
        // text, which shows the fetched result is drawn; the assertion fails if that never
        // happens.
        ResultActivity.start(PageBridge.caller(), workId, seqId, workType);
        PageBridge.settle(host, 100);
        final ResultActivity screen = host.find(ResultActivity.class);
        assertTrue(PageBridge.until(() -> ((TextView) screen.findViewById(R.id.correctCountView)).length() > 0));
        return screen;
    }

    private static PopupWindow latestPopup() {
        // Robolectric records the latest popup window on the application's shadow; the result is
        // null when none was created.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(ResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountedPaperThePointsAndOpensTheAnalysis() {
        String token = UserInfo.getInstance().getToken();
        // The answers are posted before the screen opens, so the result it fetches counts them;
        // the token travels in the query string.
        PageBridge.http("POST", "/api/student/sequences/201/works/2001?token=" + token, "{\"workType\":6,\"answers\":["
                + "{\"topicId\":\"200101\",\"studentAnswer\":\"A\"},{\"topicId\":\"200102\",\"studentAnswer\":\"C\"},"
                + "{\"topicId\":\"200103\",\"studentAnswer\":\"friendship\"}]}");

        ResultActivity screen = open("2001", "201", 6);
        assertEquals("试卷", text(screen, R.id.title));
        assertEquals("总分", text(screen, R.id.correctCountLabel));
        // For workType 6 the score shows as points over the paper's total, here 20 of 30.
        assertEquals("20/30分", text(screen, R.id.correctCountView));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("0", ((TextView) second.findViewById(R.id.myAnswerView)).getText().toString());
        assertEquals("10", ((TextView) second.findViewById(R.id.correctAnswerView)).getText().toString());
        // points were added: the popup shows them (it closes by itself after a while)
        assertTrue(latestPopup() instanceof IntegralPopup);
        // The expected text includes literal quote marks around the points, so the comparison is
        // exact on them too.
        assertEquals("+\"4\"", ((TextView) latestPopup().getContentView().findViewById(R.id.tv_integral)).getText().toString());
        assertEquals("恭喜您一共答对了2道题", ((TextView) latestPopup().getContentView().findViewById(R.id.tv_right_count)).getText().toString());

        screen.findViewById(R.id.answerBtn).performClick();
        PageBridge.settle(host, 300);
        Intent analysis = host.find(ExerciseWebActivity.class).getIntent();
        assertTrue(analysis.getBooleanExtra("isAnalysis", false));
        assertEquals("2001", analysis.getStringExtra("answerWorkId"));
    }

    @Test
    public void aLinkOpensTheResultByItsRouteAndAResultWithoutPointsShowsNoPopup() {
        // this student's answers to work 1002 were given before the run: B, A (the key is AC) and 3
        SchemeManager.open(PageBridge.caller(), "shkt://learn-two.example/AIOverviewResult?seqId=101&workId=1002&workType=4");
        PageBridge.settle(host, 100);
        final ResultActivity screen = host.find(ResultActivity.class);
        // The link's workType=4 query value reaches the intent as an int extra.
        assertEquals(4, screen.getIntent().getIntExtra("workType", 0));
        assertTrue(PageBridge.until(() -> ((TextView) screen.findViewById(R.id.correctCountView)).length() > 0));
        // With workType 4 the labels change: costTimeLabel introduces the number of correct
        // answers, and correctCountView shows a percentage; 2 of 3 correct gives 66.7, shown
        // rounded as 67%.
        assertEquals("本次共答对", text(screen, R.id.costTimeLabel));
        assertEquals("2", text(screen, R.id.costTimeView));
        assertEquals("67%", text(screen, R.id.correctCountView));
        ListView list = (ListView) screen.findViewById(R.id.listView);
        TextView wrong = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.myAnswerView);
        assertEquals("A", wrong.getText().toString());
        // The wrong second answer has to be drawn in a different color from the first row's
        // answer.
        assertNotEquals(wrong.getCurrentTextColor(), ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.myAnswerView)).getCurrentTextColor());
        // Either no popup was ever created or the latest one is not showing, because this result
        // carries no points.
        assertTrue(latestPopup() == null || !latestPopup().isShowing());
    }
}
