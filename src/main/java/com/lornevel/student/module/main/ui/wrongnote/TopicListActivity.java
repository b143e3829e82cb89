/*
 * Hosts a two-tab pager for one subject, "最新" (latest) and "练习" (practice), behind its own back
 * button instead of the shared bar. onCreate reads the subject id and hides the bar. onBarReady
 * wires the back view, attaches a TopicPagerAdapter to the pager and links the header layout to
 * that pager.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.widgets.HeaderLayout;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.widgets.FixViewPager;

public class TopicListActivity extends BarActivity implements View.OnClickListener {

    public static void startTopicList(Context context, long subjectId) {
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra("EXTRA_SUBJECT_ID", subjectId);
        context.startActivity(intent);
    }

    private long subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_topic_list);
        // Defaults to 0 when the extra is missing; both tab fragments receive whatever value ends
        // up here.
        subjectId = getIntent().getLongExtra("EXTRA_SUBJECT_ID", 0);
        hideBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    protected void onBarReady() {
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);

        headerLayout = (HeaderLayout)findViewById(R.id.headerView);
        viewPager = (FixViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager()));
        headerLayout.setViewPager(viewPager);
    }

    private HeaderLayout headerLayout;
    protected FixViewPager viewPager;

    private View backView;

    class TopicPagerAdapter extends FragmentPagerAdapter {
        /**
         * The page count comes from this array, so adding a title adds a page; getItem maps
         * position 0 to the latest list and every other position to practice.
         */
        String[] titles = new String[]{"最新", "练习"};

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // subjectId is read when a page is first created, not when the adapter is constructed.
            return position == 0 ? NewTopicFragment.newInstance(subjectId) : PractiseFragment.newInstance(subjectId);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
