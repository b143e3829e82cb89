/*
 * Checks the school variant of the "me" tab, which setUp selects by setting
 * serviceConfig.nonMarket before any tab is opened. Student 1 sees the profile with no lock, and
 * each row starts the activity it names. Student 3's points are locked, so the points row shows a
 * lock and cannot be tapped. Rows are tapped through tap(), which reads the next started activity
 * from the application shadow without running it.
 */
package com.lornevel.student.module.main.ui.mine;

import android.content.Intent;
import android.view.View;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.ui.integral.IntegralActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school variant's "me" tab: profile, locked points, rows. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private HomeHost host;
    private View mine;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
        // Set after HomeHost is built but before mineTab, so the tab that opens is the school one.
        BaseApplication.getInstance().serviceConfig.nonMarket = true;
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void openMine(String loginNo, String password) {
        mine = host.mineTab(loginNo, password);
    }

    private String text(int id) {
        return HomeHost.text(mine, id);
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities; none of those
     * activities are actually launched.
     */
    private Intent tap(int id) {
        mine.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheProfileAndOpensEachRow() {
        openMine("2018000000001", "123456");
        assertEquals("张小明", text(R.id.id_user_name));
        assertEquals("ID:2018000000001", text(R.id.tv_user_nub));
        // Student 1's points are not locked, so no lock is shown.
        assertEquals(View.GONE, mine.findViewById(R.id.img_mine_lock).getVisibility());
        assertEquals(UserInfoActivity.class.getName(), tap(R.id.rlpersonal_data).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), tap(R.id.rlfeedbacks_suggestions).getComponent().getClassName());
        assertEquals(IntegralActivity.class.getName(), tap(R.id.rlIntegral_Record).getComponent().getClassName());
    }

    @Test
    public void lockedPointsShowTheLockAndTheRowCannotBeTapped() {
        // 111111 is the password ForgetPwdActivityTest's tearDown puts back for student 3.
        openMine("2018000000003", "111111");
        assertEquals("王小刚", text(R.id.id_user_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_mine_lock).getVisibility());
        // The personal data row stays clickable while the points row is blocked, so the lock
        // affects only that row.
        assertFalse(mine.findViewById(R.id.rlIntegral_Record).isClickable());
        assertTrue(mine.findViewById(R.id.rlpersonal_data).isClickable());
    }
}
