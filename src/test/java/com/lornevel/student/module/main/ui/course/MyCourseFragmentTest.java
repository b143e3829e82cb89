package com.lornevel.student.module.main.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.answer.ExerciseWebActivity;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.ui.inclass.InClassActivity;
import com.lornevel.student.module.main.ui.inclass.RankFragment;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lornevel.student.module.main.ui.course.CourseScreens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The school variant's course list; a lesson in class goes to class, otherwise the current work opens. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {
    private HomeHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
        BaseApplication.getInstance().serviceConfig.nonMarket = true;
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void rowsGoToClassOrOpenTheCurrentWork() {
        HomeActivity home = host.login("2018000000001", "123456");
        host.follow(500);
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        View inClass = list.getChildAt(0);
        assertEquals("高一数学暑期班", ((TextView) inClass.findViewById(R.id.courseNameView)).getText().toString());
        assertEquals("正在上课: 00:00-23:59", ((TextView) inClass.findViewById(R.id.tvTimeForStudioCourse)).getText().toString());
        inClass.findViewById(R.id.toClassBtn).performClick();
        Intent toClass = awaitStarted(3000);
        assertNotNull(toClass);
        assertEquals(InClassActivity.class.getName(), toClass.getComponent().getClassName());

        View withWork = list.getChildAt(1);
        assertEquals(View.VISIBLE, withWork.findViewById(R.id.todoWorkBtn).getVisibility());
        withWork.findViewById(R.id.todoWorkBtn).performClick();
        Intent work = awaitStarted(1000);
        assertEquals(ExerciseWebActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("2002", work.getStringExtra("answerWorkId"));
        assertEquals("202", work.getStringExtra("seqId"));
    }

    @Test
    public void goingToClassLeavesOneClassScreenThatFollowsTheTeacher() {
        HomeActivity home = host.login("2018000000001", "123456");
        host.follow(500);
        ((ListView) home.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.toClassBtn).performClick();
        host.follow(1500);
        InClassActivity screen = host.find(InClassActivity.class);
        TIMManager.getInstance().deliverGroupText("group_1001",
                "{\"businessType\":9,\"courseId\":\"1001\",\"seq\":2,\"identity\":1,\"workId\":\"1004\",\"workType\":3,\"showType\":1}");
        host.follow(500);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof RankFragment);
        screen.finish();
        host.follow(200);
        assertNull(host.find(InClassActivity.class));
    }
}
