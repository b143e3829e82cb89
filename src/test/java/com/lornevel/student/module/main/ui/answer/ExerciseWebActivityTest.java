/*
 * Drives the web answering screen through a fake page: each test opens ExerciseWebActivity, reads
 * the URL its WebView loaded, and then plays the page's side by sending bridge messages. The
 * asserts check what reaches the screen and the test server. The messages in the first two tests
 * go in page-load order: the topic list, the current topic, then loadingHide; answers come after
 * that. The tests cover saving answers, the answer card and submit, the analysis view of a
 * submitted work, the file chooser fed by the camera, and an answer given after the deadline.
 */
package com.lornevel.student.module.main.ui.answer;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.smtt.sdk.WebView;
import uk.co.senab.photoview.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lornevel.student.module.main.ui.PageBridge.obj;
import static com.lornevel.student.module.main.ui.PageBridge.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering a work in its web page, the answer card and the submit. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseWebActivityTest {
    /**
     * A new host per test. It is created in setUp and closed in tearDown, so no screen or server
     * state carries over between tests.
     */
    private AppHost host;

    @Before
    public void setUp() {
        // Clears the stored user before signing in again, so each test starts as student
        // 2018000000002.
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        PageBridge.login("2018000000002", "654321");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Starts the screen the way a caller would and casts the activity that settle returns. Every
     * test that uses this helper expects an ExerciseWebActivity there.
     */
    private ExerciseWebActivity open(String workId, String seqId, int workType) {
        ExerciseWebActivity.start(PageBridge.caller(), workId, seqId, workType);
        return (ExerciseWebActivity) PageBridge.settle(host, 300);
    }

    private static WebView webOf(ExerciseWebActivity screen) {
        // The WebView sits inside the fragment's view, not the activity's, so the lookup goes
        // through the fragment.
        return (WebView) fragmentOf(screen).getView().findViewById(R.id.exercise_web);
    }

    private static ExerciseWebFragment fragmentOf(ExerciseWebActivity screen) {
        // The fragment is looked up by a tag equal to its class name, so this depends on the
        // activity adding it under that tag.
        return (ExerciseWebFragment) screen.getSupportFragmentManager().findFragmentByTag(ExerciseWebFragment.class.getName());
    }

    @Test
    public void answersAreSavedOneByOneAndTheCardSubmitsTheWork() {
        ExerciseWebActivity screen = open("1005", "102", 2);
        assertEquals("入门测", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        WebView web = webOf(screen);
        String url = PageBridge.loadedUrl(web);
        // Each parameter is matched with its leading '&' so that it is checked as its own query
        // parameter. The URL is the failure message, which shows what was actually loaded.
        assertTrue(url, url.contains("/studentapp-answer/topiclist?") && url.contains("&workId=1005") && url.contains("&analysis=0"));
        JSONObject page = PageBridge.pageData(url);
        // The bridge is the object that page messages go to; send calls reach the screen only
        // through it.
        AnswerJsBridge bridge = PageBridge.bridge(web);

        // the answer card before the page has loaded
        screen.getRightIconView(0).performClick();
        // Before the page reports loadingHide, the card icon only shows the "wait for the page to
        // load" toast.
        assertEquals("请等待页面加载完成", ShadowToast.getTextOfLatestToast());

        send(bridge, "topicNumArray", PageBridge.topicNumArray(page));
        send(bridge, "currentTopic", PageBridge.topicInfo(page, 0, ""));
        send(bridge, "loadingHide", obj());
        send(bridge, "receiveAnswer", PageBridge.topicInfo(page, 0, "A"));
        // An empty answer for topic 1 is refused with the "answer again" toast and is not saved;
        // the next message resends topic 1 with "R".
        send(bridge, "receiveAnswer", PageBridge.topicInfo(page, 1, ""));
        assertEquals("请重新作答！", ShadowToast.getTextOfLatestToast());
        send(bridge, "receiveAnswer", PageBridge.topicInfo(page, 1, "R"));
        // Lets the queued save requests reach the server before its state is read.
        PageBridge.idle(500);
        // Saved answers are keyed as login|seqId|workId. Here that is 2018000000002, 102 and 1005.
        // The asserts tie topic index 0 to id 100501 and index 1 to 100502.
        JSONObject saved = PageBridge.serverState().getJSONObject("answers").getJSONObject("2018000000002|102|1005");
        assertEquals("A", saved.getJSONObject("100501").getString("studentAnswer"));
        assertEquals("R", saved.getJSONObject("100502").getString("studentAnswer"));

        // a picture of the page opens in a preview that a tap closes
        send(bridge, "showImageViewer", obj("url", "http://127.0.0.1:" + AppHost.server().port() + "/files/none.png"));
        // The preview is found as the latest popup window of the application, not of the activity.
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(preview.isShowing() && preview.getContentView() instanceof PhotoView);
        preview.dismiss();

        ExerciseWebFragment fragment = fragmentOf(screen);
        // After loadingHide the same icon opens the answer card instead of showing the toast.
        screen.getRightIconView(0).performClick();
        assertTrue(fragment.isAnswerCardShowing());
        // With the card open, back only closes the card; the activity must keep running.
        screen.onBackPressed();
        assertFalse(fragment.isAnswerCardShowing());
        assertFalse(screen.isFinishing());

        screen.getRightIconView(0).performClick();
        TextView submit = (TextView) fragment.answerCard.getContentView().findViewById(R.id.submitBtn);
        // The submit button is expected to be enabled once both topics have saved answers.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // After submit the screen finishes, a ResultActivity is started, and the server records a
        // submission under the same login|seqId|workId key.
        PageBridge.settle(host, 800);
        assertTrue(screen.isFinishing());
        assertNotNull(host.find(ResultActivity.class));
        assertNotNull(PageBridge.serverState().getJSONObject("submissions").getJSONObject("2018000000002|102|1005"));
    }

    @Test
    public void theAnalysisOfASubmittedWorkOffersTheWrongTopicBook() {
        // this student's work 1002 was submitted before the run
        ExerciseWebActivity.start(PageBridge.caller(), "1002", "101", 4, "", false, true);
        ExerciseWebActivity screen = (ExerciseWebActivity) PageBridge.settle(host, 300);
        WebView web = webOf(screen);
        String url = PageBridge.loadedUrl(web);
        assertTrue(url, url.contains("&analysis=1"));
        JSONObject page = PageBridge.pageData(url);
        AnswerJsBridge bridge = PageBridge.bridge(web);
        send(bridge, "topicNumArray", PageBridge.topicNumArray(page));
        send(bridge, "currentTopic", PageBridge.topicInfo(page, 0, "B"));
        send(bridge, "loadingHide", obj());

        // submitted (status 3): the first icon is the wrong-topic book, then the answer card
        screen.getRightIconView(0).performClick();
        PageBridge.idle(500);
        // The flag collects over the whole array with |=, so the test passes if any entry matches
        // the student and topic 100201, wherever it sits.
        boolean kept = false;
        for (Object o : PageBridge.serverState().getJSONArray("wrongTopics")) {
            JSONObject wrong = (JSONObject) o;
            kept |= "2018000000002".equals(wrong.getString("loginNo")) && "100201".equals(wrong.getString("topicId"));
        }
        assertTrue(kept);
        // For this submitted work the answer card is the second icon, at index 1.
        screen.getRightIconView(1).performClick();
        assertTrue(fragmentOf(screen).isAnswerCardShowing());
        // the card draws the right answer (B) as correct and the wrong one (A for AC) as wrong
        GridView grid = (GridView) fragmentOf(screen).answerCard.getContentView().findViewById(R.id.gridView);
        // getView with a null convertView builds a fresh row, so the color read is the one the
        // adapter sets for that position.
        assertEquals(0xFF49DDC3, ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.sheetTextView)).getCurrentTextColor());
        assertEquals(0xFFFA595C, ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.sheetTextView)).getCurrentTextColor());
    }

    @Test
    public void thePagesFileInputGetsAPhotoFromTheCamera() {
        ExerciseWebActivity screen = open("1005", "102", 2);
        android.webkit.WebView platform = PageBridge.platformView(webOf(screen));
        // A one-element holder, because the anonymous callback can only capture a final local and
        // still has to hand the chosen URIs out.
        final Uri[][] chosen = new Uri[1][];
        // the page's <input type="file"> asks the WebView for a file
        shadowOf(platform).getWebChromeClient().onShowFileChooser(platform, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The camera result is delivered later, so the looper is run before the callback is
        // checked.
        PageBridge.idle(300);
        assertNotNull(chosen[0]);
        // The returned URI must point to a real, non-empty file, not just be present.
        assertTrue(new File(chosen[0][0].getPath()).length() > 0);
    }

    @Test
    public void anAnswerAfterTheDeadlineEndsTheWork() {
        // Work 2003 in sequence 201 is set up so that its answer time has already ended.
        ExerciseWebActivity screen = open("2003", "201", 4);
        WebView web = webOf(screen);
        JSONObject page = PageBridge.pageData(PageBridge.loadedUrl(web));
        AnswerJsBridge bridge = PageBridge.bridge(web);
        send(bridge, "topicNumArray", PageBridge.topicNumArray(page));
        send(bridge, "loadingHide", obj());
        // The deadline shows up only when an answer is sent; no currentTopic message is needed
        // first.
        send(bridge, "receiveAnswer", PageBridge.topicInfo(page, 0, "B"));
        PageBridge.idle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("答题时间已截止", ((TextView) dialog.findViewById(R.id.tt_alert_title)).getText().toString());
        boolean finishSent = false;
        // Any FinishAvtivity broadcast sent during the test counts, whatever its position in the
        // list.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            finishSent |= "FinishAvtivity".equals(sent.getAction());
        }
        assertTrue(finishSent);
        // Only the dialog's right button finishes the screen; the broadcast alone is not asserted
        // to do so.
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(screen.isFinishing());
    }
}
