/*
 * Robolectric tests for TemplateActivity, the screen that hosts either a paper page or a lecture
 * page in a web view, depending on the work it is opened with. Each test logs in through
 * PageBridge and opens the template through the launch helper. It then looks up the hosted
 * fragment by its class-name tag and reads the URL its web view loaded. Page-to-app messages are
 * simulated by sending named calls into the web view's bridge. A fresh AppHost is made before
 * every test and closed after it, so no screens carry over between tests.
 */
package com.lornevel.student.module.main.ui.template;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.workdata.WorkKey;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.lornevel.student.module.main.ui.PageBridge.obj;
import static com.lornevel.student.module.main.ui.PageBridge.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Lecture and paper templates with "查看结果", sharing a lecture, the knowledge-point table. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    /**
     * Created in setUp and closed in tearDown, so each test runs against its own host rooted at
     * target/screens-test.
     */
    private AppHost host;

    @Before
    public void setUp() {
        // Stored user info is cleared before logging in, so the login below sets the only user
        // this test sees.
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        PageBridge.login("2018000000002", "654321");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The fifth launch argument is always 1 here. The screen returned by settle after 300 ms is
     * cast to TemplateActivity, so the cast fails if anything else is on top by then.
     */
    private TemplateActivity open(String seqId, String workId, int workType, int bindType) {
        TemplateActivity.launch(PageBridge.caller(), seqId, workId, workType, 1, bindType);
        return (TemplateActivity) PageBridge.settle(host, 300);
    }

    /**
     * This only holds for fragments whose root view is the web view itself.
     */
    private static WebView webOf(Fragment fragment) {
        return (WebView) fragment.getView();
    }

    @Test
    public void paperShowsViewResultWhenThePageSaysSoAndAsksTheServerWhereToGo() {
        // With workType 4 and bindType 1 the template hosts a PaperFragment. The lecture tests use
        // workType 1 and bindType 2.
        TemplateActivity screen = open("101", "1002", 4, 1);
        PaperFragment paper = (PaperFragment) screen.getSupportFragmentManager().findFragmentByTag(PaperFragment.class.getName());
        String url = PageBridge.loadedUrl(webOf(paper));
        // The URL is passed as the assertion message, so a failure prints what was actually
        // loaded.
        assertTrue(url, url.contains("/studentapp-answer/testList?") && url.contains("&seqId=101&workId=1002"));
        // Fetching the same URL checks that the server answers it with this paper's page.
        assertTrue(PageBridge.http("GET", url, null).contains("集合与函数课后测"));
        TextView viewResult = (TextView) screen.findViewById(R.id.tv_right);
        assertEquals("查看结果", viewResult.getText().toString());
        // The button is laid out but hidden until the page reports a result.
        assertEquals(View.INVISIBLE, viewResult.getVisibility());

        // the page reports "waiting for marking"; the server says the result is out
        send(PageBridge.bridge(webOf(paper)), "answerResult", obj("result", 1));
        assertEquals(View.VISIBLE, viewResult.getVisibility());
        viewResult.performClick();
        // The longer wait covers the server round trip and the start of ResultActivity.
        PageBridge.settle(host, 600);
        assertNotNull(host.find(ResultActivity.class));

        // a finished answer of this work closes the template
        EventBus.getDefault().post(new WorkKey("1002", "101"));
        // This is checked right after posting, with no idle step, so the close has to happen while
        // the event is delivered.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lectureStartsTheExerciseAndCloses() {
        TemplateActivity screen = open("101", "1001", 1, 2);
        // The title is chosen from the work type: type 1 gives this lecture title.
        assertEquals("课前预习", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        LectureFragment lecture = (LectureFragment) screen.getSupportFragmentManager().findFragmentByTag(LectureFragment.class.getName());
        String url = PageBridge.loadedUrl(webOf(lecture));
        assertTrue(url, url.contains("/studentapp-answer/preview?") && url.contains("&seqId=101&workId=1001"));

        // The message carries an empty topicId and status 1, the same seqId and workId the
        // template was opened with.
        send(PageBridge.bridge(webOf(lecture)), "showTopicList", obj("seqId", "101", "workId", "1001", "workType", 1, "topicId", "", "status", 1));
        ExerciseWebActivity exercise = (ExerciseWebActivity) PageBridge.settle(host, 300);
        // Starting the exercise also closes the template, unlike the knowledge-point table in the
        // last test.
        assertTrue(screen.isFinishing());
        assertEquals("1001", exercise.getIntent().getStringExtra("answerWorkId"));
    }

    @Test
    public void sharingALectureOffersWeChatOnlyWhenItIsThere() {
        TemplateActivity screen = open("101", "1001", 1, 2);
        // The share action is the first icon on the right of the title bar. It is null if no icon
        // was added.
        View share = screen.getRightIconView(0);
        assertNotNull(share);
        share.performClick();
        // The popup is shown only after this idle step, so it is read afterwards.
        PageBridge.idle(500);
        // sharePopup is read directly from the activity. It holds the lecture being shared as well
        // as the popup.
        PopupWindow popup = screen.sharePopup;
        assertTrue(popup.isShowing());
        assertEquals("集合预习讲义", screen.sharePopup.lecture.title);
        // the WeChat stand-in reports WeChat not installed
        assertFalse(popup.getContentView().findViewById(R.id.tv_weixin).isEnabled());
        assertFalse(popup.getContentView().findViewById(R.id.tv_weixin_circle).isEnabled());
        // Cancel dismisses the popup without sharing.
        popup.getContentView().findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void theLecturesKnowledgePointOpensItsTable() {
        TemplateActivity screen = open("101", "1001", 1, 2);
        LectureFragment lecture = (LectureFragment) screen.getSupportFragmentManager().findFragmentByTag(LectureFragment.class.getName());
        AnswerJsBridge bridge = PageBridge.bridge(webOf(lecture));
        // tablepointId "1" must come back as the last query parameter of the table page's URL.
        send(bridge, "tableView", obj("seqId", "101", "workId", "1001", "tablepointId", "1"));
        TableViewActivity table = (TableViewActivity) PageBridge.settle(host, 300);
        assertEquals("知识清单", ((TextView) table.findViewById(R.id.title)).getText().toString());
        Fragment fragment = table.getSupportFragmentManager().findFragmentByTag(TableViewFragment.class.getName());
        String url = PageBridge.loadedUrl(webOf(fragment));
        assertTrue(url, url.contains("/table/point?") && url.contains("&seqId=101&workId=1001&tablepointId=1"));
        assertTrue(PageBridge.http("GET", url, null).contains("集合的表示方法"));
        // Opening the table leaves the lecture screen running underneath.
        assertFalse(screen.isFinishing());
    }
}
