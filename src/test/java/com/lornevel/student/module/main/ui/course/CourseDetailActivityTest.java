/*
 * Checks the course detail screen under Robolectric. Each test starts from a cleared, signed-in
 * user on a fresh AppHost. It reaches the screen by a launch intent or through SchemeManager, lets
 * the host run with follow, and then reads the views. Course 1001 and link 1002 must give
 * different titles and row counts.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.lornevel.student.module.main.ui.course.CourseScreens.text;
import static org.junit.Assert.assertEquals;

/** Course detail lists the lessons of the course; a row opens the lesson; the scheme link opens it too. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        // Cleared before signing in, so no user left from an earlier test carries into this one.
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        CourseScreens.signIn("2018000000001", "123456");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void listsTheLessonsAndARowOpensTheLesson() {
        CourseDetailActivity detail = host.launch(CourseDetailActivity.class, new Intent().putExtra("courseId", "1001"));
        // follow's returned screen is dropped here because detail is already held.
        host.follow(600);
        assertEquals("高一数学暑期班", text(detail, R.id.courseTitleView));
        assertEquals("课程目录(1/3)", text(detail, R.id.courseContentsView));
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.courseItemLayout);
        assertEquals(3, rows.getChildCount());
        // Child index 1 must show "02", the second lesson, whose title is checked after the click.
        assertEquals("02", ((TextView) rows.getChildAt(1).findViewById(R.id.num_textView)).getText().toString());

        rows.getChildAt(1).performClick();
        // follow returns the top screen, so this cast fails if the row opened anything other than
        // ClassDetailActivity.
        ClassDetailActivity lesson = (ClassDetailActivity) host.follow(600);
        assertEquals("第2讲 函数的单调性", text(lesson, R.id.classTitleView));
    }

    @Test
    public void schemeLinkWithClassIdOpensTheCourse() {
        // The link carries classId rather than courseId, yet it must still land on a course detail
        // screen.
        SchemeManager.openUri(RuntimeEnvironment.getApplication(), "shkt://learn-two.example/courseDetail?classId=1002", true);
        CourseDetailActivity detail = (CourseDetailActivity) host.follow(600);
        assertEquals("高一英语同步课", text(detail, R.id.courseTitleView));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.courseItemLayout)).getChildCount());
    }
}
