/*
 * Tests of SubjectListActivity, the wrong-topic notebook's list of subjects. The first test
 * reaches the list the way a user does: it logs in through HomeHost, switches to the third tab,
 * taps the subject-list row, opens a subject's topic list and then its practice screen. The second
 * test signs in as a student with no wrong topics and launches the list directly. tapSubject and
 * wrongTopics are package-level static helpers that TopicDetailActivityTest also uses, and
 * wrongTopics reads expected counts from the server's state rather than fixing them in the test.
 */
package com.lornevel.student.module.main.ui.wrongnote;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.course.CourseScreens;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.ui.mine.MineMarketFragment;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.FixViewPager;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ezy.ui.layout.LoadingLayout;

import static com.lornevel.student.module.main.ui.course.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notebook's subjects from the "me" tab; a subject opens its latest wrong topics and practice. */
@RunWith(RobolectricTestRunner.class)
public class SubjectListActivityTest {
    /**
     * Assigned inside each test rather than in setUp, because the first test needs a HomeHost
     * while the second needs a plain AppHost. tearDown closes whichever one was set.
     */
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void subjectsOpenTheirLatestTopicsAndPractice() {
        HomeHost home = new HomeHost();
        host = home;
        HomeActivity homeActivity = home.login("2018000000001", "123456");
        ((TabLayout) homeActivity.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        host.follow(500);
        View mine = null;
        // This scans every attached fragment and keeps the view of the last MineMarketFragment
        // found.
        for (Fragment f : homeActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineMarketFragment) {
                mine = f.getView();
            }
        }
        mine.findViewById(R.id.rlSubjectList).performClick();
        SubjectListActivity subjects = (SubjectListActivity) host.follow(600);

        ListView list = (ListView) subjects.findViewById(R.id.listView);
        View math = withText(list, "数学");
        // withText returns the matching text view, and its parent is the list row that holds the
        // count view.
        View row = (View) math.getParent();
        // The expected count is computed from the server's wrongTopics list for student 1 and
        // subject "6", so adding notebook entries changes it without editing the test.
        assertEquals(String.valueOf(wrongTopics("2018000000001", "6")),
                ((TextView) row.findViewById(R.id.subjectNumView)).getText().toString());

        tapSubject(subjects, "数学");
        TopicListActivity topics = (TopicListActivity) host.follow(800);
        FixViewPager pager = (FixViewPager) topics.findViewById(R.id.viewPager);
        // The pager holds two pages: the latest wrong topics at index 0 and practice at index 1,
        // which the header tap selects.
        assertEquals(2, pager.getAdapter().getCount());
        WebView latest = (WebView) topics.findViewById(R.id.web_exercise_list);
        String url = shadowOf(latest).getLastLoadedUrl();
        // The latest page's URL must end with the subject id, here 6 for the subject tapped.
        assertTrue(url, url.contains("/students/latest") && url.endsWith("&subjectId=6"));

        withText(topics.findViewById(R.id.headerView), "练习").performClick();
        host.follow(300);
        assertEquals(1, pager.getCurrentItem());
        topics.findViewById(R.id.practiseLayout).performClick();
        TopicDetailActivity practice = (TopicDetailActivity) host.follow(600);
        // The extra keys are spelled exactly as the practice screen reads them. Type 1000 is the
        // value the practice entry sends.
        assertEquals(6L, practice.getIntent().getLongExtra("EXRTA_SUBJECT_ID", 0));
        assertEquals(1000, practice.getIntent().getIntExtra("EXRTA_TYPE", 0));
    }

    @Test
    public void aStudentWithoutWrongTopicsSeesTheEmptyMessage() {
        host = new AppHost(new File("target/screens-test"));
        // This student's notebook is empty on the server, so the list should land in the empty
        // state.
        CourseScreens.signIn("2018000000003", "111111");
        SubjectListActivity subjects = host.launch(SubjectListActivity.class, new android.content.Intent());
        host.follow(600);
        LoadingLayout loading = (LoadingLayout) subjects.findViewById(R.id.loading);
        assertEquals(LoadingLayout.STATE_EMPTY, loading.getState());
        // isShown also requires every parent to be visible, so this fails if the empty view exists
        // but is hidden.
        assertTrue(withText(loading, "还没有错题哦 ～").isShown());
    }

    /** Taps the subject's row in the list. */
    static void tapSubject(SubjectListActivity subjects, String name) {
        ListView list = (ListView) subjects.findViewById(R.id.listView);
        View row = (View) withText(list, name).getParent();
        // The row is mapped to its adapter position, and performItemClick is given that position's
        // id, so the list's item listener receives the same arguments as from a real tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** How many topics the student's notebook holds in the subject, as the server keeps them. */
    static int wrongTopics(String loginNo, String subjectId) {
        int n = 0;
        // Counts every server entry whose loginNo and subjectId both match. The result is 0 when
        // none do. For example, two entries of this student in subject 6 and one of another
        // student in subject 6 give 2.
        for (Object o : CourseScreens.serverState().getJSONArray("wrongTopics")) {
            JSONObject topic = (JSONObject) o;
            if (loginNo.equals(topic.getString("loginNo")) && subjectId.equals(topic.getString("subjectId"))) {
                n++;
            }
        }
        return n;
    }
}
