/*
 * Shows the student's score summary in a list built by IntegralAdapter from a single IntegralBean.
 * onCreate wires the views and the pull handler, then starts a load, and the same load runs again
 * on each pull. Every success builds a new adapter from the whole response and sets it on the
 * list, replacing what was shown before.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.c_2;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.IntegralBean;
import com.lornevel.student.module.main.ui.adapter.IntegralAdapter;
import com.lornevel.stulibrary.base.BarActivity;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BarActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private IntegralAdapter adapter;
    private IntegralBean integralBean;

    private List<IntegralBean.ListBean> listItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_myintegral);
        initView();
        loadData();
    }


    /**
     * Shows progress before the request; the success path and the failure path both hide it and
     * call Ek on the refresh layout.
     */
    private void loadData() {
        showProgress();
        StudentRequest2.getInstance().loadScore(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onDataLoaded((IntegralBean) result);
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
                refreshLayout.Ek();
            }
        });

    }

    private void onDataLoaded(IntegralBean result) {
        // Logs the whole response through its toString before use.
        Logger2.e("integralBean===============" + result.toString());
        integralBean = result;
        // A fresh adapter is made for every response rather than updating the old one.
        adapter = new IntegralAdapter(MyIntegralActivity.this, integralBean);
        recyclerView.setAdapter(adapter);
        hideProgress();
        refreshLayout.Ek();
    }

    private void initView() {
        titleView.setText("我的积分");
        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.integral_recycler);
        refreshLayout = (SmartRefreshLayout) findViewById(AppResources.IdRes.refresh_myintegral);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        initRefresh();
    }

    private void initRefresh() {
        // Both flags are turned off before the pull handler is attached.
        refreshLayout.bh(false);
        refreshLayout.bg(false);
        refreshLayout.a(new c_2() {
            @Override
            public void a(j refreshlayout) {
                loadData();
            }
        });
    }

    /**
     * Launches with no extras; onCreate starts the first load itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyIntegralActivity.class);
        context.startActivity(intent);
    }
}
