/*
 * Robolectric test of the submitted-work page. It checks the title and message for workType 4, and
 * that a reward already waiting in CongratulationQueue appears as a CongratulationPopup when the
 * page opens. The queue is a shared instance, so setUp and tearDown both destroy it to keep a
 * queued reward from reaching other tests.
 */
package com.lornevel.student.module.main.ui.result;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.inclass.CongratulationPopup;
import com.lornevel.student.module.main.ui.inclass.CongratulationQueue;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "submitted" page, with the teacher's reward when one is queued. */
@RunWith(RobolectricTestRunner.class)
public class SubmitFinishActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        CongratulationQueue.getInstance().destroy();
        host = new AppHost(new File("target/screens-test"));
    }

    @After
    public void tearDown() {
        host.close();
        CongratulationQueue.getInstance().destroy();
    }

    @Test
    public void showsTheSubmittedWorkAndTheQueuedReward() {
        // a teacher's reward (push 33) queued while the student was answering
        CongratulationQueue.getInstance().enqueue(3);
        // workType 4 selects both the page title and the message below it; the queue already holds
        // 3 at start, so the page is expected to show the reward unprompted.
        SubmitFinishActivity.start(PageBridge.caller(), 4);
        // settle returns the top screen after 300 ms, which is cast to the page just started.
        SubmitFinishActivity screen = (SubmitFinishActivity) PageBridge.settle(host, 300);
        assertEquals("课后测", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("课后测提交成功", ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());

        PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reward instanceof CongratulationPopup && reward.isShowing());
        // The popup's text carries the queued count, 3.
        assertEquals("表现不错哦~获得3枚小红花",
                ((TextView) reward.getContentView().findViewById(R.id.tv_right_count)).getText().toString());
        // The close icon dismisses the popup, checked on the next line.
        reward.getContentView().findViewById(R.id.iv_send_integral_close).performClick();
        assertTrue(!reward.isShowing());

        screen.findViewById(R.id.tv_list).performClick();
        assertTrue(screen.isFinishing());
        // Runs pending work briefly after the page is told to finish, before tearDown closes the
        // host.
        PageBridge.idle(10);
    }
}
