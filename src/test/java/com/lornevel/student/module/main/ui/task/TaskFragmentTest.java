/*
 * Robolectric tests of the learning-task list in the home screen's tag_task fragment. taskList
 * logs in and returns the fragment's ListView, and row builds a row through the adapter. tap
 * clicks a row's itemLayout and reads the next activity Robolectric recorded as started, which is
 * null when the click started nothing. Student 1's rows are checked for their texts and for the
 * screen and extras each opens. Student 2's first row, an already submitted work, opens the result
 * screen.
 */
package com.lornevel.student.module.main.ui.task;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.course.AIPracticeContentActivity;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.ui.result.ResultActivity;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.lornevel.student.module.main.ui.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The learning-task list from student/tasks; each row opens what its action and workType say. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private HomeHost host;
    /**
     * Assigned at the start of each test; row and tap both read it.
     */
    private ListView list;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private ListView taskList(String loginNo, String password) {
        HomeActivity home = host.login(loginNo, password);
        host.follow(1000);
        Fragment tasks = home.getSupportFragmentManager().findFragmentByTag("tag_task");
        return (ListView) tasks.getView().findViewById(R.id.listView);
    }

    /** The row the adapter draws for position i. */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps row i and returns the screen it starts (the started intent), or null. */
    private Intent tap(int i) {
        row(i).findViewById(R.id.itemLayout).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap sees only what its own
        // click started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenWhatTheirActionAndWorkTypeSay() {
        list = taskList("2018000000001", "123456");
        ListAdapter adapter = list.getAdapter();
        // one footer row after the six tasks of student 1
        assertEquals(7, adapter.getCount());
        View first = row(0);
        assertEquals("第1讲 集合与函数", text(first, R.id.taskCourseTitle));
        assertEquals("高一数学暑期班", text(first, R.id.classTitleView));
        assertEquals("3道题", text(first, R.id.classNumView));
        assertEquals("去做题", text(first, R.id.doWorkBtn));
        assertEquals("签到", text(row(1), R.id.doWorkBtn));
        // The sign-in row hides the question count.
        assertEquals(View.GONE, row(1).findViewById(R.id.classNumView).getVisibility());
        assertEquals("去学习", text(row(4), R.id.doWorkBtn));

        Intent exercise = tap(0);
        assertEquals(ExerciseWebActivity.class.getName(), exercise.getComponent().getClassName());
        // Row 0 opens work 1002 of sequence 101 with workType 4, the same work the result test
        // opens by link.
        assertEquals("1002", exercise.getStringExtra("answerWorkId"));
        assertEquals("101", exercise.getStringExtra("seqId"));
        assertEquals(4, exercise.getIntExtra("workType", 0));

        Intent ai = tap(2);
        // Row 2 goes to the AI practice screen, which takes its id in the workId extra rather than
        // answerWorkId.
        assertEquals(AIPracticeContentActivity.class.getName(), ai.getComponent().getClassName());
        assertEquals("1003", ai.getStringExtra("workId"));

        Intent paper = tap(3);
        assertEquals(ExerciseWebActivity.class.getName(), paper.getComponent().getClassName());
        // Row 3 opens the same exercise screen as row 0, but with workType 6.
        assertEquals(6, paper.getIntExtra("workType", 0));

        Intent template = tap(4);
        assertEquals(TemplateActivity.class.getName(), template.getComponent().getClassName());
        assertEquals("1006", template.getStringExtra("workId"));
        // Row 4 opens the template screen with templateBindType 2.
        assertEquals(2, template.getIntExtra("templateBindType", 0));

        // action 1 (the lesson is in class) is not one the task list routes
        assertNull(tap(5));
        // The unrouted action is reported by a toast instead.
        assertEquals("跳转action错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSubmittedWorkOpensItsResult() {
        list = taskList("2018000000002", "654321");
        // A submitted work's button text changes, and its tap starts ResultActivity instead of the
        // exercise screen.
        assertEquals("查看批改", text(row(0), R.id.doWorkBtn));
        Intent result = tap(0);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
    }
}
