/*
 * Checks the page shown after an after-class work is submitted in class. The test starts it with
 * the arguments 4, 2 and true, then waits for it through PageBridge.settle. It checks the message
 * and taps the visible back link. That tap must finish the page and post at least one WorkStatus
 * event on the default EventBus. The test class subscribes to WorkStatus itself and counts those
 * events in refreshes.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.view.View;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.util.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The in-class "submitted" page of an after-class work. */
@RunWith(RobolectricTestRunner.class)
public class InClassSubmitFinishActivityTest {
    private AppHost host;
    /**
     * Counts the WorkStatus events received while this test class is registered on the bus.
     */
    private int refreshes;

    @Subscribe
    public void on(WorkStatus event) {
        refreshes++;
    }

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        // Registered after the host exists and unregistered before it closes, so events from other
        // tests are not counted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.close();
    }

    @Test
    public void tellsWhenTheMarkingComesAndAsksTheClassToRefreshOnLeaving() {
        InClassSubmitFinishActivity.start(PageBridge.caller(), 4, 2, true);
        // settle returns the activity on top after 300 ms, which is cast to the page that start
        // opened.
        InClassSubmitFinishActivity screen = (InClassSubmitFinishActivity) PageBridge.settle(host, 300);
        assertEquals("课后测提交成功，\n请同学们回家后查看批改结果！",
                ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());
        View back = screen.findViewById(R.id.tv_list);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        PageBridge.settle(host, 100);
        assertTrue(screen.isFinishing());
        // At least one event is required rather than exactly one, because leaving may post more
        // than once.
        assertTrue(refreshes > 0);
    }
}
