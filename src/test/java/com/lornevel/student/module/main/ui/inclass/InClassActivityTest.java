package com.lornevel.student.module.main.ui.inclass;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.answer.ExerciseWebFragment;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.imsdk.TIMManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.lornevel.student.module.main.ui.PageBridge.obj;
import static com.lornevel.student.module.main.ui.inclass.InClassHost.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live class, entered from the course list, driven by the teacher's commands, left with a confirm. */
@RunWith(RobolectricTestRunner.class)
public class InClassActivityTest {
    private InClassHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        CongratulationQueue.getInstance().destroy();
        host = new InClassHost();
        PageBridge.login("2018000000002", "654321");
        PageBridge.pushNext(InClassHost.SEQ_ID, obj("businessType", 10, "message", "请等待老师发布题目"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static boolean classEvent(String event) {
        for (Object o : PageBridge.serverState().getJSONArray("classEvents")) {
            JSONObject e = (JSONObject) o;
            if ("2018000000002".equals(e.getString("loginNo")) && InClassHost.SEQ_ID.equals(e.getString("seqId")) && event.equals(e.getString("event"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void followsTheTeachersCommandsOnceEachAndLeavesWithAConfirm() {
        InClassActivity screen = host.enter();
        assertTrue(classEvent("entrance"));
        assertTrue(host.shown() instanceof WaitFragment);
        assertEquals("课堂互动", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        host.teacher(command(12, "workId", "901", "workType", 1, "topicType", 2, "answerStatus", 0));
        assertTrue(host.shown() instanceof MomentFragment);
        // back on a question goes to the wait screen after a confirm, and stays in class
        screen.onBackPressed();
        Dialog stay = ShadowDialog.getLatestDialog();
        assertEquals("课堂例题正在进行，确认退出吗？", ((TextView) stay.findViewById(R.id.tt_messageView)).getText().toString());
        stay.findViewById(R.id.btn_right).performClick();
        PageBridge.settle(host, 200);
        assertTrue(host.shown() instanceof WaitFragment);
        host.teacher(command(12, "workId", "901", "workType", 1, "topicType", 2, "answerStatus", 0));
        assertTrue(host.shown() instanceof MomentFragment);
        String rank = command(9, "workId", "1004", "workType", 3, "showType", 1);
        host.teacher(rank);
        assertTrue(host.shown() instanceof RankFragment);
        assertEquals("学员答题榜", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        host.teacher(command(10));
        assertTrue(host.shown() instanceof WaitFragment);
        // the same command again (same identity) is dropped
        host.teacher(rank);
        assertTrue(host.shown() instanceof WaitFragment);

        // the server's message list, asked for again from the wait screen: the teacher opened a work
        PageBridge.pushNext(InClassHost.SEQ_ID, obj("businessType", 3, "workId", "1004", "workType", 3));
        screen.findViewById(R.id.btn_start).performClick();
        PageBridge.settle(host, 600);
        ExerciseWebActivity exercise = host.find(ExerciseWebActivity.class);
        assertEquals("1004", exercise.getIntent().getStringExtra("answerWorkId"));
        exercise.finish();
        PageBridge.settle(host, 200);

        screen.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("课堂互动正在进行，确认退出吗？", ((TextView) confirm.findViewById(R.id.tt_messageView)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();
        PageBridge.idle(500);
        assertTrue(screen.isFinishing());
        assertTrue(classEvent("exit"));
    }

    @Test
    public void aRepeatedCommandIsStillDroppedAfterThirtyCommands() {
        host.enter();
        for (int i = 0; i < 29; i++) {
            host.teacher(command(10));
        }
        String rank = command(9, "workId", "1004", "workType", 3, "showType", 1);
        host.teacher(rank);
        assertTrue(host.shown() instanceof RankFragment);
        host.teacher(command(10));
        host.teacher(rank);
        assertTrue(host.shown() instanceof WaitFragment);
    }

    @Test
    public void aWaitScreenLeftBeforeItsCountsArriveIgnoresThem() {
        host.enter();
        // the rank replaces the new wait screen before its counts come back
        assertEquals(Collections.emptyList(), PageBridge.crashes(() -> {
            TIMManager.getInstance().deliverGroupText(host.imGroupId, command(10));
            host.teacher(command(9, "workId", "1004", "workType", 3, "showType", 1));
        }));
        assertTrue(host.shown() instanceof RankFragment);
    }

    @Test
    public void aCommandOfAnotherClassIsRefusedWithANotice() {
        InClassActivity screen = host.enter();
        host.teacher(command(9, "workId", "1004", "workType", 3, "showType", 1, "seq", 3));
        assertTrue(host.shown() instanceof WaitFragment);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tt_messageView)).getText().toString().startsWith("您所在的课堂已结束"));
        notice.findViewById(R.id.btn_right).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPushedCommandAndATeachersRewardReachTheClass() {
        host.enter();
        MiPushMessage message = new MiPushMessage();
        message.setExtra(Collections.singletonMap("data", command(1, "workId", "902", "workType", 1, "answerStatus", 0)));
        MiPushClient.deliverPassThrough(RuntimeEnvironment.getApplication(), message);
        PageBridge.settle(host, 500);
        assertTrue(host.shown() instanceof MasterFragment);

        host.teacher(command(33, "tutorToStudentScore", 2));
        PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reward instanceof CongratulationPopup);
        assertEquals("表现不错哦~获得2枚小红花", ((TextView) reward.getContentView().findViewById(R.id.tv_right_count)).getText().toString());
        // the reward changes no screen
        assertTrue(host.shown() instanceof MasterFragment);
    }

    @Test
    public void aTopicOpensForAnswerUnlessItWasAnswered() {
        host.enter();
        host.teacher(command(8, "workId", "1004", "topicId", "100401", "workType", 3, "viewResult", 1));
        assertTrue(host.shown() instanceof ExerciseWebFragment);
        String url = PageBridge.loadedUrl((com.tencent.smtt.sdk.WebView) host.shown().getView().findViewById(R.id.exercise_web));
        assertTrue(url, url.contains("&workId=1004") && url.contains("&topicId=100401") && url.contains("&isLessonTopic=1"));

        String token = UserInfo.getInstance().getToken();
        PageBridge.http("POST", "/api/student/sequences/102/answers?token=" + token,
                "{\"workId\":\"1004\",\"workType\":\"3\",\"topicId\":\"100402\",\"studentAnswer\":\"B\"}");
        host.teacher(command(7, "workId", "1004", "topicId", "100402", "workType", 3));
        assertEquals("已经提交，请等待老师公布答案！", ShadowToast.getTextOfLatestToast());
        assertFalse(host.screen.isFinishing());
        assertNotNull(host.shown());
    }
}
