/*
 * Hosts the student app's main tab screen: a tab bar sits over one container, and every tab's
 * fragment is added once and then shown or hidden, never replaced. The serviceConfig.nonMarket
 * flag picks the tab set: two tabs (course, mine) or three (task, course, mine). The fragments,
 * fragmentTags and the tab items must all follow that same order. onCreate builds the arrays and
 * wires the tab bar, then either creates the fragments or recovers them by tag after recreation,
 * and finally selects the tab at currentIndex. Tab selections go through onTabSelected into
 * switchFragment, which keeps currentIndex in step with the fragment shown.
 */
package com.lornevel.student.module.main.ui.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.topic.StatusListener;
import com.lornevel.student.module.main.ui.course.MyCourseFragment;
import com.lornevel.student.module.main.ui.course.MyCourseMarketFragment;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.mine.MineFragment;
import com.lornevel.student.module.main.ui.mine.MineMarketFragment;
import com.lornevel.student.module.main.ui.task.TaskFragment;
import com.lornevel.student.module.main.version.UpdateChecker;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.base.BaseFragment;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.tabbar.TabItem;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

@Route(path = "/main/HomeActivity")
public class HomeActivity extends BaseActivity implements StatusListener, TabLayout.TabSelectListener {

    protected TabLayout tabLayout;
    protected FrameLayout fragmentContainer;

    /**
     * Bundle key under which the visible tab index survives activity recreation; onCreate reads it
     * back before setupFragments runs.
     */
    private static final String EXTRA_HomeTabbar_PAGE = "HomeActivity.EXTRA_HomeTabbar_PAGE";
    /**
     * Parallel to fragmentTags: slot i holds the fragment added under tag i, and those tags are
     * what let setupFragments find the same instances again after recreation.
     */
    private BaseFragment[] fragments;
    private String[] fragmentTags;
    private int currentIndex = 0;
    /**
     * Lets the next onTabSelected switch even when the position equals currentIndex; that switch
     * clears it again.
     */
    private boolean forceSwitch = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_HomeTabbar_PAGE, currentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_tabbar);
        // Restoring currentIndex before setupFragments makes a recreated screen reopen on the tab
        // that was showing instead of tab 0.
        if(savedInstanceState != null){
            currentIndex = savedInstanceState.getInt(EXTRA_HomeTabbar_PAGE);
        }
        if(BaseApplication.getInstance().serviceConfig.nonMarket){
            fragments = new BaseFragment[2];
            fragmentTags = new String[] { "tag_course", "tag_mine" };
        }else{
            fragments = new BaseFragment[3];
            fragmentTags = new String[] { "tag_task", "tag_course", "tag_mine" };
        }

        // initViews must run first, because setupFragments ends by selecting a tab on tabLayout,
        // which is only assigned in initViews.
        initViews();
        setupFragments(savedInstanceState);

        UpdateChecker checker = new UpdateChecker(this, false);
        checker.checkUpdate();

        ScreenUtil.keepScreenOn(this);

        // A non-empty "url" extra is passed to SchemeManager only after the tabs are set up, so
        // the home screen already exists beneath whatever that URI opens.
        if(getIntent() != null){
            String url = getIntent().getStringExtra("url");
            BaseApplication.getLogger().wtf("HomeActivity url:" + url);
            if(!TextUtils.isEmpty(url)){
                SchemeManager.openUri(this, url, false);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupFragments(Bundle savedInstanceState) {
        // On a fresh start the fragments are created and added under their tags in one
        // transaction. With a saved state the fragment manager has already re-added them, so they
        // are only looked up again by the same tags.
        if (savedInstanceState == null) {
            if (BaseApplication.getInstance().serviceConfig.nonMarket) {
                fragments[0] = MyCourseFragment.newInstance();
                fragments[1] = MineFragment.newInstance();
            }else{
                fragments[0] = TaskFragment.newInstance();
                fragments[1] = MyCourseMarketFragment.newInstance();
                fragments[2] = MineMarketFragment.newInstance();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                transaction.add(R.id.fragmentContainer, fragments[i], fragmentTags[i]);
            }
            transaction.commit();
        } else {
            // 当 Fragment 被意外回收时生效，恢复 Fragment 实例
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[i]);
            }
        }
        // Every fragment is hidden here so that a single later show in switchFragment decides what
        // is visible. forceSwitch is set so that this switch also runs for the tab already
        // recorded in currentIndex, for example index 2 after recreation on the mine tab of the
        // three-tab layout.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.hide(fragments[i]);
        }
        transaction.commit();
        forceSwitch = true;
        tabLayout.selectTabQuietly(currentIndex);
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setOnItemChangedCallback(this);
        int normalColor = ActivityCompat.getColor(this, R.color.color_9fa2a7);
        int selectedColor = ActivityCompat.getColor(this, R.color.color_3b424c);
        TabItem tabItem0 = new TabItem.Builder().setIconRes(R.drawable.ic_learning).setSelectedIconRes(R.drawable.ic_learning_sel)
                .setTitle("学习任务").setSelectedColor(selectedColor).setNormalColor(normalColor).build();
        TabItem tabItem1 = new TabItem.Builder().setIconRes(R.drawable.ico_class_nor).setSelectedIconRes(R.drawable.ico_class_sel)
                .setSelectedColor(selectedColor).setNormalColor(normalColor).setTitle("我的课程").build();
        TabItem tabItem2 =  new TabItem.Builder().setIconRes(R.drawable.ico_mine_nor).setSelectedIconRes(R.drawable.ico_mine_sel)
                .setSelectedColor(selectedColor).setNormalColor(normalColor).setTitle("个人中心").build();
        // tabItem0 is only used in the three-tab layout, matching the three-slot arrays built in
        // onCreate.
        if(BaseApplication.getInstance().serviceConfig.nonMarket){
            tabLayout.setTabs(tabItem1, tabItem2);
        }else{
            tabLayout.setTabs(tabItem0, tabItem1, tabItem2);
        }
    }

    @Override
    public void onTabSelected(int position, boolean fromUser) {
        // Only the two-tab layout has "tag_mine" at position 1. For example, two tabs and position
        // 1 give fragmentTags[1] = "tag_mine", so onMineTabSelected runs. In the three-tab layout
        // position 1 is "tag_course", so the listener is not called for any tab there.
        if(position == 1 && "tag_mine".equals(fragmentTags[position])){
            mineTabListener.onMineTabSelected();
        }
        // Reselecting the tab already shown does nothing unless setupFragments has set
        // forceSwitch.
        if (currentIndex != position || forceSwitch) {
            forceSwitch = false;
            switchFragment(position, fromUser);
        }
    }

    private void switchFragment(int position, boolean fromUser) {
        // Hides the old fragment and shows the new one. commitAllowingStateLoss lets this run even
        // after state was saved, with the cost that such a change may not be restored.
        getSupportFragmentManager().beginTransaction()
                .hide(fragments[currentIndex])
                .show(fragments[position])
                .commitAllowingStateLoss();
        currentIndex = position;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.i("HomeActivity", "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the mine fragment, which is the last slot in either layout:
        // index 1 with two tabs, index 2 with three.
        if(BaseApplication.getInstance().serviceConfig.nonMarket){
            if(fragments[1] != null){
                fragments[1].onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        if(!BaseApplication.getInstance().serviceConfig.nonMarket){
            if(fragments[2] != null){
                fragments[2].onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An "exit" extra equal to "exit_code" logs the user out. It clears stored user info,
            // cancels this app's notifications, starts the login screen and finishes this
            // activity.
            String exitCode = intent.getStringExtra("exit");
            if (TextUtils.equals(exitCode, "exit_code")) {
                UserInfo.clear();
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();//取消所有通知
                LoginActivity.start(this);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(boolean hasCompleted, int btnStartLearnType) {
        // The unread marker is only updated in the three-tab layout; the two-tab layout ignores
        // status changes.
        if(!BaseApplication.getInstance().serviceConfig.nonMarket) {
            tabLayout.setUnreadVisible(hasCompleted, btnStartLearnType);
        }
    }


    /**
     * Callback for the mine tab being selected. onTabSelected calls it through the public
     * mineTabListener field, which setMineTabListener sets.
     */
    public interface MineTabListener{
        void onMineTabSelected();
    }

    public MineTabListener mineTabListener;
    public void setMineTabListener(MineTabListener mineTabListener) {
        this.mineTabListener = mineTabListener;
    }
}
