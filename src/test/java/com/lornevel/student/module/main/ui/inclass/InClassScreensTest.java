/*
 * Drives the live-class screens through InClassHost, with each test sending one teacher command
 * and checking both the screen and what the server recorded. setUp logs student 2018000000002 in,
 * queues a businessType 10 waiting message for the host's SEQ_ID, and only then calls
 * host.enter(). Each test sends a command with host.teacher and casts host.shown() to the fragment
 * that command should bring up. It then taps that fragment's views and calls PageBridge.settle to
 * let the queued work run for the given milliseconds. Only after that does it read
 * PageBridge.serverState() or the next screen.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lornevel.student.module.main.ui.PageBridge.obj;
import static com.lornevel.student.module.main.ui.inclass.InClassHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live class's screens, each against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InClassScreensTest {
    /**
     * Recreated in every setUp and closed in tearDown, so no test sees another test's screens.
     */
    private InClassHost host;

    @Before
    public void setUp() {
        // UserInfo and the CongratulationQueue instance are reset before the new host is built, so
        // a login or queued item left by an earlier test does not carry over.
        UserInfo.clear();
        CongratulationQueue.getInstance().destroy();
        host = new InClassHost();
        PageBridge.login("2018000000002", "654321");
        // Queued before host.enter(), so the waiting message is already in place when the class is
        // entered.
        PageBridge.pushNext(InClassHost.SEQ_ID, obj("businessType", 10, "message", "请等待老师发布题目"));
        host.enter();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** What the server kept of this student's class work for the work. */
    private static List<String> classWork(String workId) {
        // Keeps the studentAnswer of each classWork entry matching this student, the given workId
        // and the host's SEQ_ID, in server order; the list is empty when nothing matched, and a
        // one-element list means exactly one submission was kept.
        List<String> answers = new ArrayList<>();
        for (Object o : PageBridge.serverState().getJSONArray("classWork")) {
            JSONObject w = (JSONObject) o;
            if ("2018000000002".equals(w.getString("loginNo")) && workId.equals(w.getString("workId"))
                    && InClassHost.SEQ_ID.equals(w.getString("seqId"))) {
                answers.add(w.getString("studentAnswer"));
            }
        }
        return answers;
    }

    private String message() {
        // Reads tv_msg from whichever fragment is shown now; it is only called after a submit,
        // when a result fragment with that view is expected.
        return ((TextView) host.shown().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void theMomentQuestionSubmitsTheChosenOptions() {
        // Command 12 with topicType 3 opens a MomentFragment whose question the toasts treat as
        // multiple choice; answerStatus 0 leaves it open for answering.
        host.teacher(command(12, "workId", "911", "workType", 1, "topicType", 3, "answerStatus", 0));
        MomentFragment moment = (MomentFragment) host.shown();
        moment.answerBtn.performClick();
        assertEquals("您还没有作答!", ShadowToast.getTextOfLatestToast());
        // With only one option picked the submit is still refused, so a multiple-choice answer
        // needs at least two picks.
        moment.optionLayout.getChildAt(0).performClick();
        moment.answerBtn.performClick();
        assertEquals("题目为多选", ShadowToast.getTextOfLatestToast());
        moment.optionLayout.getChildAt(2).performClick();
        moment.answerBtn.performClick();
        PageBridge.settle(host, 500);

        // Options 0 and 2 are kept as their letters joined in option order: child 0 gives A and
        // child 2 gives C, so the answer is "AC".
        assertEquals(Arrays.asList("AC"), classWork("911"));
        assertTrue(host.shown() instanceof SubmitSuccessFragment);
        assertEquals("已经提交，请等待老师公布答案！", message());
    }

    @Test
    public void theMasterCheckSubmitsOnceForADoubleTap() {
        host.teacher(command(1, "workId", "912", "workType", 1, "answerStatus", 0));
        MasterFragment master = (MasterFragment) host.shown();
        // Both taps come before settle, so the second lands while the first submit is still
        // pending; the single "1" kept shows it added nothing.
        master.understandBtn.performClick();
        master.understandBtn.performClick();
        PageBridge.settle(host, 500);
        assertEquals(Arrays.asList("1"), classWork("912"));
        assertTrue(host.shown() instanceof SubmitSuccessFragment);
    }

    @Test
    public void theRanksShowTheServersLists() {
        host.teacher(command(9, "workId", "1004", "workType", 3, "showType", 1));
        ListView answers = (ListView) host.shown().getView().findViewById(R.id.listView);
        // The server's answer list for work 1004 has two rows.
        assertEquals(2, answers.getAdapter().getCount());

        host.teacher(command(24, "showType", 1));
        assertTrue(host.shown() instanceof IntegralRankFragment);
        // The title is read from host.screen, the hosting activity, not from the fragment.
        assertEquals("学员积分榜", ((TextView) host.screen.findViewById(R.id.title)).getText().toString());
        ListView points = (ListView) host.shown().getView().findViewById(R.id.listView);
        assertEquals(2, points.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Rows are built straight from the adapter because a ListView in a test may not have
            // laid out its children.
            View row = points.getAdapter().getView(i, null, points);
            names.add(((TextView) row.findViewById(R.id.nameView)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.timeOutView)).getText().toString().endsWith("分"));
        }
        // contains is used instead of position checks, so the test does not depend on the order in
        // which the server ranks the two students.
        assertTrue(names.toString(), names.contains("张小明\n高一(3)班") && names.contains("李小红\n高一(3)班"));
    }

    @Test
    public void aLikeTakesAtMostTwoTags() {
        host.teacher(command(32, "recommendId", "3001", "teacherName", "王老师"));
        LikeFragment like = (LikeFragment) host.shown();
        // Five tags are offered, and submit stays disabled until at least one of them is picked.
        assertEquals(5, like.tagView.getChildCount());
        assertFalse(like.submitView.isEnabled());
        like.tagView.getChildAt(0).performClick();
        like.tagView.getChildAt(1).performClick();
        like.tagView.getChildAt(2).performClick();
        // The third tap is refused with a toast and leaves the first two picks selected.
        assertEquals("每次点赞最多选择2个标签~", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("讲解清晰", "幽默风趣"), like.tagView.getSelectedTags());
        like.submitView.performClick();
        PageBridge.settle(host, 500);

        JSONObject kept = null;
        // The loop ends on the last element, the most recent like, because other tests may already
        // have added entries.
        for (Object o : PageBridge.serverState().getJSONArray("teacherLikes")) {
            kept = (JSONObject) o;
        }
        // Tags at positions 0 and 1 are sent as codes 1 and 2 joined by a comma, so the codes
        // count from 1 in display order.
        assertEquals("1,2", kept.getString("labelCode"));
        assertEquals("3001", kept.getString("recommendId"));
        assertEquals("提交成功，\n谢谢你的点赞，老师很感动~", message());
    }

    @Test
    public void theAfterClassListOpensOnlyUnansweredWork() {
        // The first work is unanswered (answerStatus 0) and the second already answered
        // (answerStatus 1).
        Object works = Arrays.asList(obj("workId", "1002", "workName", "集合与函数课后测", "answerStatus", 0),
                obj("workId", "2003", "workName", "Unit 1 课后测", "answerStatus", 1));
        // The same list is queued as the next reply for SEQ_ID as well as being sent as the
        // command itself.
        PageBridge.pushNext(InClassHost.SEQ_ID, obj("businessType", 31, "workList", works, "size", 2));
        host.teacher(command(31, "workList", works, "size", 2));
        ListView list = (ListView) host.shown().getView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // Tapping the answered row must start nothing, so no ExerciseWebActivity exists after the
        // wait.
        shadowOf(list).performItemClick(1);
        PageBridge.settle(host, 200);
        assertEquals(null, host.find(ExerciseWebActivity.class));
        shadowOf(list).performItemClick(0);
        PageBridge.settle(host, 300);
        Intent work = host.find(ExerciseWebActivity.class).getIntent();
        assertEquals("1002", work.getStringExtra("answerWorkId"));
        // The exercise is opened with workType 4 and afterClassSize equal to the list's size of 2.
        assertEquals(4, work.getIntExtra("workType", 0));
        assertEquals(2, work.getIntExtra("afterClassSize", 0));
    }
}
