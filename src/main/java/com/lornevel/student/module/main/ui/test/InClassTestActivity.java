/*
 * In-class interaction screen that, as soon as it is created, puts a WaitFragment built with an
 * empty string into fragmentContainer.
 */
package com.lornevel.student.module.main.ui.test;

import android.os.Bundle;
import android.view.WindowManager;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.inclass.WaitFragment;
import com.lornevel.stulibrary.base.BarActivity;

public class InClassTestActivity extends BarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(AppResources.LayoutRes.activity_in_class);
        setTitle("课堂互动");
        // FLAG_DISMISS_KEYGUARD lets this window appear over a non-secure keyguard, which it
        // dismisses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        showWaitFragment();
    }

    void showWaitFragment() {
        // commitAllowingStateLoss lets the replacement go through even after the activity's state
        // has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes.fragmentContainer,
                        WaitFragment.newInstance(""),
                        WaitFragment.class.getName()).commitAllowingStateLoss();
    }

}
