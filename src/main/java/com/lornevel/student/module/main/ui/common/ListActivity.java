/*
 * Base list activity: onCreate sets the shared refresh list layout, and onBarReady then finds the
 * refresh layout and list, hands this activity to the refresh layout under both listener
 * interfaces and calls onLoadingReady. onBarReady's lookups need that layout to be set first. A
 * retry shows the error state and calls Em on the refresh layout.
 */
package com.lornevel.student.module.main.ui.common;

import android.os.Bundle;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.f.c_2;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.base.BarActivity;

/**
 * 通用的下拉刷新
 */
public abstract class ListActivity extends BarActivity
        implements com.scwang.smartrefresh.layout.f.a_2, c_2 {
    protected SmartRefreshLayout refreshLayout;
    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The casts pick which a overload receives this, since the class implements both
        // interfaces.
        refreshLayout.a((c_2) this);
        refreshLayout.a((com.scwang.smartrefresh.layout.f.a_2) this);
        listView = (ListView) findViewById(R.id.listView);
        onLoadingReady();
    }

    @Override
    public void onLoadingRetry() {
        showErrorState();
        refreshLayout.Em();
    }
}
