/*
 * Tests the lesson detail screen for student 2018000000001. It covers template tiles that start
 * templates or exercises, opening by scheme link, replay videos that resume from the saved
 * position after the host is closed, back first leaving full screen, the attendance prompt for seq
 * 201, and tiles with several works or a locked status. The play helper presses start and taps
 * past the mobile-data prompt when it shows. Closing the host in the middle of a test and then
 * opening the screen again is how the tests check state that outlasts a screen.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.student.module.main.widgets.NewClassSeqView;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.student.module.main.widgets.ijk.media.IjkVideoView;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static com.lornevel.student.module.main.ui.course.CourseScreens.confirmLatestDialog;
import static com.lornevel.student.module.main.ui.course.CourseScreens.nextStarted;
import static com.lornevel.student.module.main.ui.course.CourseScreens.serverState;
import static com.lornevel.student.module.main.ui.course.CourseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A lesson's template tiles, its replay videos with the resume position, and the attendance prompt. */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        CourseScreens.signIn("2018000000001", "123456");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private ClassDetailActivity open(String seqId) {
        // The title extra is empty, so the shown title has to come from the server.
        Intent intent = new Intent().putExtra("seqId", seqId).putExtra("title", "");
        ClassDetailActivity activity = host.launch(ClassDetailActivity.class, intent);
        host.follow(600);
        return activity;
    }

    @Test
    public void tilesOpenWhatTheySay() {
        ClassDetailActivity detail = open("101");
        assertEquals("第1讲 集合与函数", text(detail, R.id.classTitleView));
        assertEquals("已结束", text(detail, R.id.statusView));

        detail.findViewById(R.id.newclassseq_preview).performClick();
        // nextStarted returns the intent the last click started, or null if nothing was started.
        Intent preview = nextStarted();
        assertEquals(TemplateActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1001", preview.getStringExtra("workId"));
        // The default is false, so only an explicit IsPreview=true passes.
        assertTrue(preview.getBooleanExtra("IsPreview", false));

        detail.findViewById(R.id.newclassseq_afterclass_test).performClick();
        Intent after = nextStarted();
        assertEquals("1002", after.getStringExtra("workId"));
        // The default is true, so a missing IsPreview extra fails this check; it has to be sent as
        // false.
        assertTrue(!after.getBooleanExtra("IsPreview", true));

        detail.findViewById(R.id.newclassseq_aipractice).performClick();
        assertEquals(13, nextStarted().getIntExtra("workType", 0));

        detail.findViewById(R.id.newclassseq_cardsumup).performClick();
        assertEquals(CardSumupActivity.class.getName(), nextStarted().getComponent().getClassName());

        detail.findViewById(R.id.newclassseq_starttest).performClick();
        // follow returns the screen that the click opened, which here says that the lesson has no
        // entry test.
        assertEquals("暂无入门测哦~", text(host.follow(300), R.id.tv_notest));
    }

    @Test
    public void schemeLinkOpensTheLesson() {
        // The classDetail link carries seqId=102 and status=2; the screen shows that lesson as in
        // progress.
        SchemeManager.openUri(RuntimeEnvironment.getApplication(),
                "shkt://learn-two.example/classDetail?classId=1001&seq=2&courseId=1001&seqId=102&status=2", true);
        ClassDetailActivity detail = (ClassDetailActivity) host.follow(600);
        assertEquals("第2讲 函数的单调性", text(detail, R.id.classTitleView));
        assertEquals("正在上课", text(detail, R.id.statusView));
    }

    @Test
    public void replayResumesWhereItStopped() {
        ClassDetailActivity detail = open("101");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.class_videoPlayerView_ll).getVisibility());
        // Lesson 101 is expected to have two replay videos in the list.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.video_listview)).getAdapter().getItemCount());

        play(detail);
        IjkVideoView video = (IjkVideoView) detail.findViewById(R.id.main_video);
        assertTrue(video.isPlaying());
        host.follow(1500);
        int played = video.getCurrentPosition();
        assertTrue("played " + played, played > 0);
        // Closing the host ends this screen's run; the reopened screen can only learn the position
        // from storage.
        host.close();

        detail = open("101");
        play(detail);
        // The resume hint is a toast with a custom view, so its text is read from
        // tv_toast_history.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_history);
        assertTrue(toast.getText().toString(), toast.getText().toString().startsWith("上次播放到"));
        video = (IjkVideoView) detail.findViewById(R.id.main_video);
        // Resuming seeks to at least the stored position; an equal value passes too.
        assertTrue(video.getCurrentPosition() >= played);
    }

    @Test
    public void backLeavesFullScreenFirst() {
        ClassDetailActivity detail = open("101");
        play(detail);
        detail.findViewById(R.id.full).performClick();
        host.follow(200);
        // Full screen asks for landscape and hides the header.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_header).getVisibility());

        // The first back returns to portrait with the header shown and does not finish; only the
        // second back finishes.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_header).getVisibility());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void attendancePromptPostsAttendanceBeforePlaying() {
        ClassDetailActivity detail = open("201");
        assertEquals(View.GONE, detail.findViewById(R.id.video_listview).getVisibility());
        // The server starts with seq 201 unmarked for this student, keyed as login|seqId.
        assertFalse(serverState().getJSONObject("attendance").getJSONObject("2018000000001|201").getBooleanValue("marked"));

        play(detail);
        // confirmLatestDialog presses the dialog's confirm button and returns its message; the
        // attendance post and the playback both follow that tap.
        assertEquals("观看课中视频，将纳入考勤", confirmLatestDialog());
        host.follow(500);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverState().getJSONObject("attendance").getJSONObject("2018000000001|201").getBooleanValue("marked"));
        assertTrue(((IjkVideoView) detail.findViewById(R.id.main_video)).isPlaying());
    }

    @Test
    public void aTileWithSeveralWorksOffersThemAndALockedTileDoesNothing() {
        ClassDetailActivity detail = open("101");
        NewClassSeqView after = (NewClassSeqView) detail.findViewById(R.id.newclassseq_afterclass_test);
        // Replaces tile data with two made-up works, status 0 and status 1. Status 2 on the tile
        // keeps it enabled, so the click opens the work list.
        ClassTemplateModel.TemplateListBean template = new ClassTemplateModel.TemplateListBean();
        template.workList = Arrays.asList(work("6001", 0), work("6002", 1));
        after.setTemplate(template, "101");
        after.setTemplateStatus(2);

        after.performClick();
        // The popup is kept in a private field, so it is read by reflection under the name
        // workPopup.
        WorkPopup popup = ReflectionHelpers.getField(after, "workPopup");
        assertTrue(popup.isShowing());
        ListView works = (ListView) popup.getContentView().findViewById(R.id.listView);
        // Lets the popup's list lay out so that getChildAt returns rows.
        host.follow(100);
        works.performItemClick(works.getChildAt(0), 0, 0);
        assertTrue("a work not started yet is not opened", popup.isShowing());
        assertNull(nextStarted());
        // The status 1 work opens, which also closes the popup.
        works.performItemClick(works.getChildAt(1), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("6002", nextStarted().getStringExtra("workId"));

        NewClassSeqView locked = (NewClassSeqView) detail.findViewById(R.id.newclassseq_preview);
        locked.setTemplate(template, "101");
        // The same works with tile status 0: a click starts nothing and shows no list.
        locked.setTemplateStatus(0);
        locked.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void anotherVideoOfTheLessonStartsFromTheBeginning() {
        ClassDetailActivity detail = open("101");
        play(detail);
        host.follow(1500);
        int played = ((IjkVideoView) detail.findViewById(R.id.main_video)).getCurrentPosition();
        // The position of the first video is stored by closing the host, as in the resume test.
        host.close();

        detail = open("101");
        RecyclerView videos = (RecyclerView) detail.findViewById(R.id.video_listview);
        // Taps the second video in the list; its own position starts from the beginning, so the
        // first video's resume point is not used.
        videos.getChildAt(1).performClick();
        host.follow(300);
        View mobilePrompt = detail.findViewById(R.id.tv_liuliangbofang);
        // The mobile-data prompt shows only on some network states, so it is tapped only when
        // visible.
        if (mobilePrompt.getVisibility() == View.VISIBLE) {
            mobilePrompt.performClick();
            host.follow(300);
        }
        IjkVideoView video = (IjkVideoView) detail.findViewById(R.id.main_video);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() < played);
        // No history hint is set for a video that was never played.
        assertEquals("", ((VideoPlayerView) detail.findViewById(R.id.class_videoPlayerView)).getHistoryPlayTime());
    }

    /**
     * A work with type 6 and a name built from its id; only workId and status matter to the tile
     * test.
     */
    private static ClassTemplateModel.TemplateListBean.WorkListBean work(String workId, int status) {
        ClassTemplateModel.TemplateListBean.WorkListBean work = new ClassTemplateModel.TemplateListBean.WorkListBean();
        work.workId = workId;
        work.status = status;
        work.name = "作业" + workId;
        work.workType = 6;
        return work;
    }

    /** Taps the player's start button (and, on mobile data, the prompt to play anyway). */
    private void play(ClassDetailActivity detail) {
        detail.findViewById(R.id.start).performClick();
        // The prompt appears instead of playing on mobile data; tapping it goes on with playback.
        View mobilePrompt = detail.findViewById(R.id.tv_liuliangbofang);
        if (mobilePrompt.getVisibility() == View.VISIBLE) {
            mobilePrompt.performClick();
        }
        host.follow(300);
    }
}
