/*
 * Shows the signed-in student's score history as a paged list, with rows grouped under per-day
 * headers built from the same data. onBarReady wires the views and the adapter, installs the
 * header decoration and starts the first request. Each response goes to onScoreLoaded, which
 * either replaces or appends rows depending on pageIndex and rebuilds or extends scoreDays, the
 * list the header callbacks read by row position. The two refresh-layout callbacks differ only in
 * whether pageIndex is reset to 1 first, so one reloads from the top while the other continues
 * with the next page.
 */
package com.lornevel.student.module.main.ui.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.f.a_2;
import com.scwang.smartrefresh.layout.f.c_2;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.DailyScore;
import com.lornevel.student.module.main.request.models.ScoreList;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BarActivity implements a_2, c_2 {

    /**
     * Page number sent with the next request; starts at 1, goes up by one after each successful
     * load, and is set back to 1 before any reload from the top.
     */
    private int pageIndex = 1;
    /**
     * Passed to the request unchanged, as text, alongside pageIndex converted to text.
     */
    private String pageSize = "15";

    protected SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView headerIntegral, nowIntegral;
    /**
     * Holds one DailyScore per detail row, in the order the rows were handed to the adapter, so
     * index i here describes adapter row i; it is null until the first successful load.
     */
    private List<DailyScore> scoreDays;
    IntegralDetailAdapter detailAdapter;
    com.a.a.a.c_2 stickyDecoration;
    View view;

    /**
     * Launches with no extras; the screen requests its own data once its bar is ready.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, IntegralActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_integral_list);
    }

    @Override
    protected void onLoadingReady() {
        if (loadingLayout != null) {
            // The empty-state message is set only when the base class has created loadingLayout.
            loadingLayout.setEmptyMessage("暂无消息");
        }
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();

        refreshLayout = (SmartRefreshLayout) findViewById(AppResources.IdRes.refreshLayout);
        refreshLayout.a((c_2) this);
        refreshLayout.a((a_2) this);

        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.rlv);
        nowIntegral = (TextView) findViewById(AppResources.IdRes.tv_now_integral);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        detailAdapter = new IntegralDetailAdapter(this);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("积分记录");
        recyclerView.setAdapter(detailAdapter);

        // Inflated without a parent; onScoreLoaded later looks up its total text view and writes
        // the current score into it.
        view = LayoutInflater.from(this).inflate(AppResources.LayoutRes.view_integral_header, null);
        initStickyHeader();
        loadScores();
    }

    private void initStickyHeader() {

        // The builder receives the two callbacks below and a height of 56 dp converted to pixels
        // with dip2px.
        stickyDecoration = com.a.a.a.c_2.a_2.a(
                new com.a.a.a.b.c_2() {
                    @Override
                    public String fM(int position) {

                        // Returns the day string for the row's position, or null once the position
                        // is past the end of scoreDays.
                        return (scoreDays.size() > position) ? scoreDays.get(position).getData() : null;
                    }

                    @Override
                    public View fQ(int position) {
                        View view = null;
                        // Builds a header view only for positions backed by scoreDays; any other
                        // position gets null.
                        if (scoreDays.size() > position) {
                            view = getLayoutInflater().inflate(AppResources.LayoutRes.item_integral_group, null, false);
                            ((TextView) view.findViewById(AppResources.IdRes.tv_integralDate)).setText(scoreDays.get(position).getData());
                            ((TextView) view.findViewById(AppResources.IdRes.tv_integralTotal)).setText("积分+" + scoreDays.get(position).getScore());
                        }
                        return view;
                    }
                })
                .fR(dip2px(this, 56))
                .ba(true)
                .aZ(true)
                .Dt();

        recyclerView.addItemDecoration(stickyDecoration);
    }

    /**
     * Converts dp to whole pixels by scaling with the screen density and adding 0.5 before
     * truncation, which rounds to nearest for positive input; 56 dp at density 2.0 gives 112.5,
     * stored as 112.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void loadScores() {
        // Requests page pageIndex of size pageSize for the user number from getLastUserNo; the
        // success result is cast to ScoreList.
        StudentRequest2.getInstance().loadScoreList(UserInfo.getInstance().getLastUserNo(), pageIndex + "", pageSize, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onScoreLoaded((ScoreList) result);
            }

            @Override
            public void onFailure(String message) {
                // pageIndex is left unchanged on failure, so the next attempt asks for the same
                // page.
                refreshLayout.El();
                refreshLayout.Ek();
                showLoadingMessage(message);
            }
        });
    }

    private void onScoreLoaded(ScoreList scoreBean) {
        refreshLayout.El();
        refreshLayout.Ek();
        // The on-screen total and the header view's total both show the score from the latest
        // page.
        nowIntegral.setText(scoreBean.getScore());
        headerIntegral = (TextView) view.findViewById(AppResources.IdRes.tv_now_integral);
        headerIntegral.setText(scoreBean.getScore());

        // Page 1 replaces the adapter's rows and starts scoreDays empty; later pages append to
        // both, keeping them aligned by index.
        if (pageIndex == 1) {
            detailAdapter.setData(scoreBean.getStudentScoreList());
            scoreDays = new ArrayList<>();
        } else {
            detailAdapter.addData(scoreBean.getStudentScoreList());
        }
        // Copies each detail's scoreTime and scoreSum into a DailyScore, so the header for row i
        // shows row i's time and sum.
        for (int i = 0; i < scoreBean.getStudentScoreList().size(); i++) {
            DailyScore dailyScore = new DailyScore();
            dailyScore.setData(scoreBean.getStudentScoreList().get(i).getScoreTime());
            dailyScore.setScore(scoreBean.getStudentScoreList().get(i).getScoreSum());
            scoreDays.add(dailyScore);
        }

        // Only a successful load advances the page; for example, after page 1 succeeds, the next
        // load without a reset requests page 2.
        pageIndex++;
        // The response's hasMore flag is passed straight to bg.
        if (scoreBean.isHasMore()) {
            refreshLayout.bg(true);
        } else {
            refreshLayout.bg(false);
        }
        showErrorState();
    }

    @Override
    protected void onLoadingRetry() {
        // Resets paging so the next load starts at page 1.
        pageIndex = 1;
        refreshLayout.Em();
    }

    @Override
    public void b(j refreshlayout) {
        loadScores();
    }

    @Override
    public void a(j refreshlayout) {
        pageIndex = 1;
        loadScores();
    }
}
