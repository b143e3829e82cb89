/*
 * Points ranking screen with two tabs over one list. The points tab queries the ranking with the
 * showType passed in the intent, and the class tab queries it with showType 3. onViewInflated
 * reads the extras, and onBarReady wires the views and starts the first load; onNewIntent repeats
 * both steps for a reused instance. Every load goes through loadRank, which sets the column
 * headers from showType before requesting data, and the adapter reads the same field when it binds
 * rows. A WorkDraft event closes the screen, and the refresh icon posts a WorkStatus event.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.a.a_2;
import com.c.a.c_2;
import com.lornevel.library.http.HttpCallback2;
import com.lornevel.library.widget.FixedListView;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.ScoreRankBean;
import com.lornevel.student.module.main.workdata.WorkDraft;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.base.BarActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class IntegralRankActivity extends BarActivity implements View.OnClickListener {

    protected LinearLayout integralTab;
    protected LinearLayout classTab;
    protected View integralIndicator;
    protected View classIndicator;
    protected TextView integralTabText;
    protected TextView classTabText;
    private ScrollView scrollView;
    protected TextView sumView;
    private TextView headerNameView;
    private FixedListView listView;
    private RankAdapter rankAdapter;

    private String courseId;
    private String seqId;
    private int seq;
    /**
     * The showType chosen by the caller, restored when the points tab is tapped; showType decides
     * both the header texts and the row name text.
     */
    private int defaultShowType = 1;
    private int showType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_integral_rank);
    }

    @Override
    public void onViewInflated() {
        // A missing "showType" extra yields 0 here and overrides the field's initial 1, which
        // sends headers and rows to their fallback case.
        Intent intent = getIntent();
        if ( intent != null){
            courseId = intent.getStringExtra("courseId");
            seq = intent.getIntExtra("seq", 0);
            seqId = intent.getStringExtra("seqId");
            defaultShowType = intent.getIntExtra("showType", 0);
            showType = defaultShowType;
        }
    }

    @Override
    protected void onBarReady() {
        integralTab = (LinearLayout)findViewById(R.id.integralTab);
        integralTab.setOnClickListener(this);
        classTab= (LinearLayout)findViewById(R.id.classTab);
        classTab.setOnClickListener(this);
        integralIndicator = findViewById(R.id.integralTabIndicate);
        classIndicator = findViewById(R.id.classTabIndicate);
        integralTabText = (TextView)findViewById(R.id.integralTabTextView);
        classTabText = (TextView)findViewById(R.id.classTabTextView);

        scrollView = (ScrollView)findViewById(R.id.scrollView);
        sumView = (TextView)findViewById(R.id.sumIntegralView);
        headerNameView = (TextView)findViewById(R.id.tv_header_name);
        listView = (FixedListView)findViewById(R.id.listView);
        rankAdapter = new RankAdapter(this);
        listView.setAdapter(rankAdapter);
        setTitle("积分排行榜");

        integralIndicator.setVisibility(View.VISIBLE);
        classIndicator.setVisibility(View.GONE);
        loadRank();
        setRightIcons(R.drawable.ic_refresh_topic);
    }

    @Override
    protected void onRightIconClick(View v, int position) {
        // Besides the base handling, a tap posts a WorkStatus event; nothing here calls loadRank.
        super.onRightIconClick(v, position);
        EventBus.getDefault().post(new WorkStatus());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that onViewInflated reads the new extras. The screen then
        // returns to the points tab with the new showType and reloads.
        setIntent(intent);
        onViewInflated();

        integralIndicator.setVisibility(View.VISIBLE);
        classIndicator.setVisibility(View.GONE);
        loadRank();
    }

    private void loadRank() {
        showProgress();
        // Headers switch as soon as the request starts. Rows keep their old content until the
        // response reaches the adapter, and are then bound with the current showType.
        updateHeaders();
        StudentRequest.getInstance2().fetchScoreRank(courseId, seq, seqId, showType, new HttpCallback2<List<ScoreRankBean>>() {
            @Override
            public void onSuccess(List<ScoreRankBean> response) {
                handleRank(response);
            }

            public void handleRank(final List<ScoreRankBean> dataSource) {
                hideProgress();

                rankAdapter.z(dataSource);

                // The scroll is posted rather than run at once, so it happens after the work
                // already queued from the data change and brings the new ranking back to the top.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgress();
                // On failure the previous ranking stays and the error text is shown as a toast.
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.integralTab) {
            showType = defaultShowType;
            integralIndicator.setVisibility(View.VISIBLE);
            classIndicator.setVisibility(View.GONE);
            loadRank();
        } else if (v.getId() == R.id.classTab) {
            // 3 is the class view; tapping the points tab goes back to defaultShowType.
            showType = 3;
            integralIndicator.setVisibility(View.GONE);
            classIndicator.setVisibility(View.VISIBLE);
            loadRank();
        }
    }

    private void updateHeaders() {
        // showType 1 and showType 2 each have their own pair of header texts, and 2 is the only
        // one headed by class. Any other value, such as 3 from the class tab or 0 from a missing
        // extra, uses the plain name and points pair.
        if(showType == 1){
            headerNameView.setText("姓名");
            sumView.setText("累计积分");
        }else if(showType == 2){
            headerNameView.setText("班级");
            sumView.setText("积分总和");
        }else{
            headerNameView.setText("姓名");
            sumView.setText("积分");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any WorkDraft event closes this screen, with delivery on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkDraft event) {
        finish();
    }

    class RankAdapter extends c_2<ScoreRankBean> {

        public RankAdapter(Context context) {
            super(context, R.layout.layout_integral_rank_item);
        }

        @Override
        protected void a(a_2 holder, ScoreRankBean bean) {
            TextView rankingTV = (TextView)holder.gd(R.id.rankingView);
            TextView nameTV = (TextView)holder.gd(R.id.nameView);
            TextView timeOut = (TextView)holder.gd(R.id.timeOutView);
            // The current user's row gets white text on the alpha80 background. Other rows get
            // dark text and alternate by position: even positions take the alpha10 tint and odd
            // positions white, so rows 0 and 2 are tinted and row 1 is white.
            if(bean.mine){
                rankingTV.setTextColor(getResources().getColor(R.color.color_ffffff));
                nameTV.setTextColor(getResources().getColor(R.color.color_ffffff));
                timeOut.setTextColor(getResources().getColor(R.color.color_ffffff));
                holder.bc(R.id.layoutMain, R.color.color_ff682f_alpha80);
            }else{
                rankingTV.setTextColor(getResources().getColor(R.color.color_333333));
                nameTV.setTextColor(getResources().getColor(R.color.color_333333));
                timeOut.setTextColor(getResources().getColor(R.color.color_333333));
                if( holder.getPosition() % 2 == 0){
                    holder.bc(R.id.layoutMain, R.color.color_ff682f_alpha10);
                }else{
                    holder.bc(R.id.layoutMain, R.color.white);
                }
            }
            holder.e(R.id.rankingView, String.valueOf(bean.ranking));
            // The name column follows showType: 1 shows student and class on two lines, 2 shows
            // only the class, and any other value shows only the student.
            if(showType == 1){
                nameTV.setText(bean.studentName + "\n" + bean.className);
            }else if(showType == 2){
                nameTV.setText(bean.className);
            }else{
                nameTV.setText(bean.studentName);
            }
            holder.e(R.id.timeOutView, String.valueOf(bean.totalScore) + "分");
        }

    }
}
