/*
 * Shows a ranking list for one piece of work, loaded from StudentRequest.fetchAnswerSort using the
 * work, sequence, work type, display mode and topic taken from the launching Intent.
 * onViewInflated copies those extras into fields. onBarReady binds the views, builds a fresh
 * RankAdapter and resets the screen to the first tab, and loadRank then fetches the data and hands
 * the items to the adapter. Two tabs share the type field, which both loadRank and the adapter
 * read to pick the header label and the name column text. A new Intent reruns the same three
 * steps, and a delivered WorkDraft event closes the screen.
 */
package com.lornevel.student.module.main.ui.inclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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
import com.lornevel.student.module.main.request.models.AnswerSortModel;
import com.lornevel.student.module.main.workdata.WorkDraft;
import com.lornevel.student.module.main.workdata.WorkStatus;
import com.lornevel.stulibrary.base.BarActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class RankActivity extends BarActivity implements View.OnClickListener {
    protected TextView useTimeView;
    protected LinearLayout listTabLayout;
    protected LinearLayout classTabLayout;
    protected View listTabIndicator;
    protected View classTabIndicator;
    protected TextView listTabText;
    protected TextView classTabText;
    private ScrollView scrollView;
    /**
     * Selected tab: 1 for listTab, 2 for classTab. loadRank reads it for the header and
     * RankAdapter for the name column, and onBarReady resets it to 1.
     */
    private int type = 1;

    /**
     * Display mode. onViewInflated overwrites this with 0 when the extra is absent, so the initial
     * 1 only holds before that runs.
     */
    private int showType = 1;
    private TextView headerNameView;
    private FixedListView listView;
    private RankAdapter adapter;
    private String workId;
    private String seqId;
    private int workType;
    private String topicId;

    /**
     * Text colour of the active tab label; color_8A939E is used for the inactive one.
     */
    int blackColor;

    int color_8A939E;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_rank);
        // loadRank dereferences headerNameView, scrollView and adapter, which onBarReady assigns,
        // so onBarReady must already have run by this point or this call throws a
        // NullPointerException.
        loadRank();
    }

    @Override
    public void onViewInflated() {
        Intent intent = getIntent();
        // Missing int extras fall back to 0 rather than the field defaults, and missing strings
        // become null; a null or empty workId later changes the time column label.
        if (intent != null) {
            workId = intent.getStringExtra("answerWorkId");
            seqId = intent.getStringExtra("seqId");
            workType = intent.getIntExtra("workType", 0);
            showType = intent.getIntExtra("showType", 0);
            topicId = intent.getStringExtra("topicId");

        }

    }

    @Override
    protected void onBarReady() {

        listTabLayout = (LinearLayout) findViewById(R.id.listTab);
        listTabLayout.setOnClickListener(this);
        classTabLayout = (LinearLayout) findViewById(R.id.classTab);
        classTabLayout.setOnClickListener(this);
        listTabIndicator = findViewById(R.id.listTabIndicate);
        classTabIndicator = findViewById(R.id.classTabIndicate);
        listTabText = (TextView) findViewById(R.id.listTabTextView);
        classTabText = (TextView) findViewById(R.id.classTabTextView);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        useTimeView = (TextView) findViewById(R.id.useTimeView);
        headerNameView = (TextView) findViewById(R.id.tv_header_name);
        listView = (FixedListView) findViewById(R.id.listView);

        // A new adapter is created on every call, including from onNewIntent, so earlier rows are
        // dropped until loadRank supplies new ones.
        adapter = new RankAdapter(this);
        listView.setAdapter(adapter);

        // The title is picked by workType: 3, 5 and 2 each have their own label, and any other
        // value, including the default 0, gets the generic ranking label.
        if (workType == 3) {
            setTitle("课堂例题");

        } else if (workType == 5) {
            setTitle("小测");
        } else if (workType == 2) {
            setTitle("入门测");
        } else {
            setTitle("排行榜");
        }

        // With no workId the time column is labelled as an average time; otherwise it is labelled
        // as the time taken.
        if (TextUtils.isEmpty(workId)) {
            useTimeView.setText("平均用时");
        } else {
            useTimeView.setText("耗时");
        }

        blackColor = ActivityCompat.getColor(this, R.color.black);

        color_8A939E = ActivityCompat.getColor(this, R.color.color_8A939E);

        // Resetting to the first tab here keeps type and the tab styling in step after
        // onNewIntent, where the class tab may have been active.
        type = 1;
        listTabIndicator.setVisibility(View.VISIBLE);
        classTabIndicator.setVisibility(View.GONE);
        listTabText.setTextColor(blackColor);
        classTabText.setTextColor(color_8A939E);

        setRightIcons(R.drawable.ic_refresh_topic);
    }

    @Override
    protected void onRightIconClick(View view, int which) {
        super.onRightIconClick(view, which);
        // Posts a new WorkStatus on the default EventBus for any right icon, because the which
        // index is not checked.
        EventBus.getDefault().post(new WorkStatus());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because onViewInflated reads getIntent(); without it the old
        // extras would be read again.
        setIntent(intent);
        onViewInflated();
        onBarReady();
        loadRank();
    }

    private void loadRank() {
        // Header label: type 1 with showType 1 shows the name label, type 1 with any other
        // showType shows the class label, and type 2 always shows the name label.
        if (type == 1) {
            if (showType == 1) {
                headerNameView.setText("姓名");

            } else {
                headerNameView.setText("班级");
            }
        } else {
            headerNameView.setText("姓名");
        }

        showProgress();
        // The request carries no tab value, so switching tabs refetches with identical parameters;
        // only the header and row formatting differ between tabs.
        StudentRequest.getInstance2().fetchAnswerSort(seqId, workId, workType, showType, topicId, new HttpCallback2<AnswerSortModel>() {

            @Override
            public void onModelLoaded(AnswerSortModel list) {
                hideProgress();
                adapter.z(list.items);
                // Posting defers the scroll until the view has handled the new rows, so the list
                // starts at the top instead of keeping the old offset.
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
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicking the tab that is already active does nothing. Only a real switch restyles the
        // tabs and reloads.
        if (view.getId() == R.id.listTab) {
            if (type != 1) {
                type = 1;
                listTabIndicator.setVisibility(View.VISIBLE);
                classTabIndicator.setVisibility(View.GONE);
                listTabText.setTextColor(blackColor);
                classTabText.setTextColor(color_8A939E);
                loadRank();
            }


        } else if (view.getId() == R.id.classTab) {
            if (type != 2) {
                type = 2;
                listTabIndicator.setVisibility(View.GONE);
                classTabIndicator.setVisibility(View.VISIBLE);
                listTabText.setTextColor(color_8A939E);
                classTabText.setTextColor(blackColor);
                loadRank();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Row binder for both tabs. It reads the activity's type and showType at bind time, so rows
     * bound after a tab switch follow the new tab.
     */
    class RankAdapter extends c_2<AnswerSortModel.ItemsBean> {

        public RankAdapter(Context context) {
            super(context, R.layout.layout_rank_item);
        }

        @Override
        protected void a(a_2 viewHolder, AnswerSortModel.ItemsBean s) {

            // Even positions get the tinted background and odd ones white, which gives alternating
            // stripes.
            if (viewHolder.getPosition() % 2 == 0) {
                viewHolder.bc(R.id.layoutMain, R.color.color_fffbe5);
            } else {
                viewHolder.bc(R.id.layoutMain, R.color.white);
            }

            TextView rankingView = (TextView) viewHolder.gd(R.id.rankingView);
            TextView nameView = (TextView) viewHolder.gd(R.id.nameView);
            TextView percentCorrectView = (TextView) viewHolder.gd(R.id.percentCorrectView);
            TextView timeOutView = (TextView) viewHolder.gd(R.id.timeOutView);

            // Both branches set colour and fake bold on all four cells, so a reused row view that
            // last showed the current user's row does not keep the highlight.
            if (s.mine) {

                rankingView.setTextColor(getResources().getColor(R.color.color_fba331));
                nameView.setTextColor(getResources().getColor(R.color.color_fba331));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_fba331));
                timeOutView.setTextColor(getResources().getColor(R.color.color_fba331));

                rankingView.getPaint().setFakeBoldText(true);
                nameView.getPaint().setFakeBoldText(true);
                percentCorrectView.getPaint().setFakeBoldText(true);
                timeOutView.getPaint().setFakeBoldText(true);

            } else {

                rankingView.setTextColor(getResources().getColor(R.color.color_3b424c));
                nameView.setTextColor(getResources().getColor(R.color.color_3b424c));
                percentCorrectView.setTextColor(getResources().getColor(R.color.color_3b424c));
                timeOutView.setTextColor(getResources().getColor(R.color.color_3b424c));

                rankingView.getPaint().setFakeBoldText(false);
                nameView.getPaint().setFakeBoldText(false);
                percentCorrectView.getPaint().setFakeBoldText(false);
                timeOutView.getPaint().setFakeBoldText(false);

            }

            viewHolder.e(R.id.rankingView, String.valueOf(s.ranking));

            // Name column: type 2 shows studentName. Type 1 shows stuCourseTitle when showType is
            // 2, and otherwise joins studentName and stuCourseTitle with a space, e.g. A and B
            // give "A B".
            if (type == 2) {
                nameView.setText(s.studentName);
            } else {

                if (showType == 2) {
                    nameView.setText(s.stuCourseTitle);
                } else {
                    nameView.setText(s.studentName + " " + s.stuCourseTitle);
                }


            }
            viewHolder.e(R.id.percentCorrectView, s.correctRate);
            viewHolder.e(R.id.timeOutView, s.averageTime);

        }

    }

    /**
     * Runs on the main thread per the annotation and closes the screen for any WorkDraft event,
     * whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkDraft draft) {
        finish();
    }

}
