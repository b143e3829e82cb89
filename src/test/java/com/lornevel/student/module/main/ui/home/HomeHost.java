package com.lornevel.student.module.main.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/**
 * The host for the home, "me", order, message and points tests: it logs in through the login screen.
 */
public class HomeHost extends AppHost {
    public HomeHost() {
        super(new File("target/screens-test"));
    }

    /** Logs in and opens the "me" tab (the last tab); returns its view. */
    public View mineTab(String loginNo, String password) {
        HomeActivity home = login(loginNo, password);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        follow(1000);
        return home.getSupportFragmentManager().findFragmentByTag("tag_mine").getView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row a RecyclerView's adapter makes for position i. */
    public static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Types the student number and password on the login screen and taps login; returns the home screen. */
    public HomeActivity login(String loginNo, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.etAccount)).setText(loginNo);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        follow(1500);
        HomeActivity home = find(HomeActivity.class);
        assertNotNull("home did not open after login", home);
        return home;
    }
}
