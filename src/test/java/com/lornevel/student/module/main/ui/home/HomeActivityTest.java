package com.lornevel.student.module.main.ui.home;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.course.MyCourseFragment;
import com.lornevel.student.module.main.ui.course.MyCourseMarketFragment;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.mine.MineFragment;
import com.lornevel.student.module.main.ui.mine.MineMarketFragment;
import com.lornevel.student.module.main.ui.task.TaskFragment;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Home with its tabs after login, tab switching, the exit intent, and the two-tab school variant. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    static String tabTitle(TabLayout tabs, int i) {
        ViewGroup tab = (ViewGroup) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
        return ((TextView) tab.getChildAt(1)).getText().toString();
    }

    static Fragment shown(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void marketHomeHasThreeTabsAndKeepsEachFragmentWhenSwitching() {
        HomeActivity home = host.login("2018000000001", "123456");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getChildCount());
        assertEquals("学习任务", tabTitle(tabs, 0));
        assertEquals("我的课程", tabTitle(tabs, 1));
        assertEquals("个人中心", tabTitle(tabs, 2));
        Fragment task = shown(home);
        assertTrue(task instanceof TaskFragment);

        tabs.getChildAt(2).performClick();
        host.follow(500);
        assertTrue(shown(home) instanceof MineMarketFragment);
        assertTrue(task.isHidden());
        tabs.getChildAt(1).performClick();
        host.follow(300);
        assertTrue(shown(home) instanceof MyCourseMarketFragment);
        tabs.getChildAt(0).performClick();
        host.follow(300);
        assertSame(task, shown(home));
        assertEquals(3, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void exitIntentClearsTheUserAndOpensLogin() {
        HomeActivity home = host.login("2018000000001", "123456");
        assertTrue(UserInfo.getInstance().isLoggedIn());
        ARouter.getInstance().build("/main/HomeActivity").withString("exit", "exit_code").navigation();
        host.follow(500);
        assertTrue(home.isFinishing());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertNotNull(host.find(LoginActivity.class));
    }

    @Test
    public void schoolVariantHasTwoTabs() {
        BaseApplication.getInstance().serviceConfig.nonMarket = true;
        HomeActivity home = host.login("2018000000001", "123456");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getChildCount());
        assertEquals("我的课程", tabTitle(tabs, 0));
        assertEquals("个人中心", tabTitle(tabs, 1));
        assertTrue(shown(home) instanceof MyCourseFragment);
        tabs.getChildAt(1).performClick();
        host.follow(300);
        assertTrue(shown(home) instanceof MineFragment);
    }
}
