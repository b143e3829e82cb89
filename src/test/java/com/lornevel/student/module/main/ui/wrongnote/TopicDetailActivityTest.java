/*
 * Tests of TopicDetailActivity, the screen for redoing a single wrong topic. The first test adds a
 * topic to the notebook through StudentRequest, which also yields its wrong-topic id. It then
 * opens the subject's topic list and drives the pages by calling their JavaScript bridge with
 * base64 JSON. Finally it checks the server's state for the posted answer and for the removal. The
 * second test opens the screen in practice mode, with no topic id, and checks that delete refuses.
 * Counting reuses SubjectListActivityTest's helpers, so both files read the same server lists.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.host.AppHost;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.student.module.main.ui.course.CourseScreens;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.lornevel.student.module.main.ui.course.CourseScreens.confirmLatestDialog;
import static com.lornevel.student.module.main.ui.course.CourseScreens.serverState;
import static com.lornevel.student.module.main.ui.course.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A wrong topic opens from the latest page for redoing; the answer is posted; the delete icon removes it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    /**
     * Used both to sign in and to count this student's notebook entries, so the two stay the same
     * student.
     */
    private static final String STUDENT = "2018000000002";
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        CourseScreens.signIn(STUDENT, "654321");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void redoPostsTheAnswerAndDeleteRemovesTheTopic() {
        // The topic is collected before the count is taken, so the count includes it and the
        // delete should bring it to one less.
        String wrongId = collect("100201");
        int before = SubjectListActivityTest.wrongTopics(STUDENT, "6");

        SubjectListActivity subjects = host.launch(SubjectListActivity.class, new Intent());
        host.follow(600);
        SubjectListActivityTest.tapSubject(subjects, "数学");
        TopicListActivity topics = (TopicListActivity) host.follow(800);

        // the latest page's "goWrongTopicDetail" opens the topic for redoing
        bridge((WebView) topics.findViewById(R.id.web_exercise_list), "goWrongTopicDetail",
                "{\"topicWrongId\":\"" + wrongId + "\",\"topicId\":\"100201\"}");
        TopicDetailActivity detail = (TopicDetailActivity) host.follow(800);
        // This screen uses a different WebView class. Its getView() gives the framework WebView
        // that holds the bridge, as used below.
        com.tencent.smtt.sdk.WebView page = (com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.exercise_web);
        // The detail URL carries the redo flag, the topic id and the notebook id returned by
        // collect.
        assertTrue(page.getUrl(), page.getUrl().contains("isWrongTopic=1&topicId=100201&topicWrongNotebookId=" + wrongId));

        // the page lists its topic, then hands over the answer, which is posted at once
        bridge((WebView) page.getView(), "topicNumArray",
                "{\"workType\":4,\"validTime\":true,\"status\":1,\"topicNumsArr\":[{\"topicId\":\"100201\",\"topicNo\":\"1\"}]}");
        bridge((WebView) page.getView(), "receiveAnswer", "{\"topicWrongId\":\"" + wrongId
                + "\",\"topicId\":\"100201\",\"workId\":\"1002\",\"workType\":4,\"topicType\":2,\"studentAnswer\":\"B\"}");
        // This wait lets the answer post reach the server before wrongAnswers is read.
        host.follow(500);
        assertTrue(answered(wrongId));

        // the delete icon asks, then removes the topic and closes
        detail.getRightIconView(0).performClick();
        // confirmLatestDialog returns the dialog's message and confirms it. The delete request
        // then runs during the wait that follows.
        assertEquals("将本题从错题本中移除？", confirmLatestDialog());
        host.follow(600);
        assertTrue(detail.isFinishing());
        assertEquals(before - 1, SubjectListActivityTest.wrongTopics(STUDENT, "6"));
    }

    @Test
    public void deletingBeforeATopicIsShownAsksForItsId() {
        // Practice mode opens with only a subject id and a type, so no wrong-topic id is known
        // when delete is tapped.
        Intent intent = new Intent().putExtra("EXRTA_SUBJECT_ID", 6L).putExtra("EXRTA_TYPE", 1000);
        TopicDetailActivity practice = host.launch(TopicDetailActivity.class, intent);
        host.follow(300);
        practice.getRightIconView(0).performClick();
        confirmLatestDialog();
        assertEquals("错题ID不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the screen open.
        assertFalse(practice.isFinishing());
    }

    /** Adds the topic to the notebook as the exercise page's bookmark does; returns its wrong-topic id. */
    private String collect(String topicId) {
        // A one-element array lets the callback hand the id back to this method. It stays null
        // until handleSuccess runs.
        final String[] id = new String[1];
        // The same arguments as the paper test's work: type 1, seqId "101", workId "1002",
        // workType 4.
        StudentRequest.getInstance2().collectWrongTopic(1, "101", "1002", 4, topicId, null, new HttpCallback<String>() {
            @Override
            public void handleSuccess(String data) {
                id[0] = JSONObject.parseObject(data).getString("topicWrongId");
            }
        });
        // await polls for up to 5000 ms. The test fails here if the server never answers with an
        // id.
        assertTrue(CourseScreens.await(() -> id[0] != null, 5000));
        return id[0];
    }

    private static boolean answered(String wrongId) {
        // Returns true as soon as any posted answer carries this wrong-topic id, and false when
        // none do.
        for (Object o : serverState().getJSONArray("wrongAnswers")) {
            if (wrongId.equals(((JSONObject) o).getString("topicWrongId"))) {
                return true;
            }
        }
        return false;
    }

    /** What the page's JavaScript does: appBridge.bridgeJS(method, base64 of the JSON). */
    private static void bridge(WebView webView, String method, String json) {
        // Looks up the object the activity registered under the name "appBridge". The cast fails
        // if it is not an AnswerJsBridge.
        AnswerJsBridge bridge = (AnswerJsBridge) shadowOf(webView).getJavascriptInterface("appBridge");
        // The JSON is encoded from its UTF-8 bytes. NO_WRAP keeps the base64 on one line, as it is
        // passed to the bridge.
        bridge.bridgeJS(method, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
