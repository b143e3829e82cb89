/*
 * Shows a subject's topics in a two-page pager titled "最新" and "练习", with a header bound to the
 * pager and a back button that finishes the activity. The subject id from the intent seeds both a
 * PracticeTopicSource and the TopicListPresenter. The latest page gets the subject id directly,
 * while the practice page is attached to the shared source. TopicListObservable notifications only
 * set a flag, which the next onResume clears before calling presenter.refresh once.
 */
package com.lornevel.collanswer.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.q;
import android.view.View;

import com.tracking.ClickTracker;
import com.lornevel.collanswer.R;
import com.lornevel.collanswer.contract.TopicListContract;
import com.lornevel.collanswer.observable.TopicListObservable;
import com.lornevel.collanswer.presenter.PracticeTopicSource;
import com.lornevel.collanswer.presenter.TopicListPresenter;
import com.lornevel.collanswer.widgets.headerlayout.HeaderLayout;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.widgetslib.FixViewPager;

import java.util.Observable;
import java.util.Observer;

public class TopicListActivity extends BarActivity implements View.OnClickListener, Observer {
    protected FixViewPager viewPager;

    private TopicListContract.Presenter presenter;
    private TopicListContract.TopicSource topicSource;
    private long subjectId;

    private HeaderLayout headerLayout;
    private View backView;
    private boolean needsRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_topic_list);
        // A missing extra gives subject id 0, which is still used for the source, the presenter
        // and the latest page.
        subjectId = getIntent().getLongExtra("EXTRA_SUBJECT_ID", 0);
        topicSource = new PracticeTopicSource(subjectId);
        // The presenter and source must exist before initViews, because the pager adapter is built
        // with both.
        presenter = new TopicListPresenter(this, subjectId, topicSource);

        hideTitleBar();
        initViews();
        TopicListObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            // Several notifications arriving while the screen is away still lead to a single
            // refresh on return.
            needsRefresh = false;
            presenter.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the observer before release keeps the shared observable from holding on to this
        // destroyed activity.
        TopicListObservable.getInstance().deleteObserver(this);
        TopicListObservable.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    private void initViews() {
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerView);
        viewPager = (FixViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager(),
                presenter, topicSource));
        headerLayout.setViewPager(viewPager);
    }

    @Override
    public void update(Observable o, Object arg) {
        needsRefresh = true;
    }

    class TopicPagerAdapter extends q {

        /**
         * Two titles, matching the count that b() returns; c indexes this array directly, so only
         * positions 0 and 1 are valid.
         */
        String[] titles = {"最新", "练习"};
        TopicListContract.Presenter presenter;
        TopicListContract.TopicSource topicSource;

        public TopicPagerAdapter(FragmentManager fm, TopicListContract.Presenter presenter, TopicListContract.TopicSource topicSource) {
            super(fm);
            this.presenter = presenter;
            this.topicSource = topicSource;
        }

        @Override
        public int b() {
            return 2;
        }

        @Override
        public Fragment a(int position) {
            Fragment f;
            // Position 0 builds the latest page with the outer subjectId; any other position
            // builds a practice page and attaches it to the shared topic source.
            if (position == 0) {
                LatestTopicFragment latestFragment = LatestTopicFragment.newInstance();
                latestFragment.setSubjectId(subjectId);
                f = latestFragment;
            } else {
                PracticeTopicFragment practiceFragment = PracticeTopicFragment.newInstance();
                topicSource.attachView(practiceFragment);
                f = practiceFragment;
            }
            return f;
        }

        @Override
        public CharSequence c(int position) {
            return titles[position];
        }
    }

}
