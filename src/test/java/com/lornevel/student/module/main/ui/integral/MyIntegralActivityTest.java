/*
 * Follows student 2018000000001 from the "me" tab into the points screens and checks them against
 * the server's current figures. MyIntegralActivity lists a header and one row per course. Each
 * course row opens IntegralOrderActivity, the top ten for that course. The header's detail link
 * opens IntegralActivity, the dated record list. Expected totals are read from
 * PageBridge.serverState() when the test runs, not hard-coded.
 */
package com.lornevel.student.module.main.ui.integral;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lornevel.student.module.main.ui.home.HomeHost.row;
import static com.lornevel.student.module.main.ui.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** My points (student/score), the record list with date headers (student/score/list), the top ten. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {
    private HomeHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Student 1's points as the server holds them now (other tests' submissions add to them). */
    private static JSONObject points() {
        // Scans the server's students for 2018000000001 and returns that student's points object,
        // or null when the number is not there.
        for (Object o : PageBridge.serverState().getJSONArray("students")) {
            if ("2018000000001".equals(((JSONObject) o).getString("loginNo"))) {
                return ((JSONObject) o).getJSONObject("points");
            }
        }
        return null;
    }

    @Test
    public void showsMyPointsPerCourseTheTopTenAndTheRecords() {
        // mineTab logs in and returns the "me" tab's view; the record row opens
        // MyIntegralActivity, and follow waits for it.
        host.mineTab("2018000000001", "123456").findViewById(R.id.rlIntegralRecord).performClick();
        host.follow(1000);
        MyIntegralActivity mine = host.find(MyIntegralActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.integral_recycler);
        // Read after the screen has loaded, so both sides reflect the same server state.
        JSONObject points = points();

        // a header and one row per course of the student
        assertEquals(3, list.getAdapter().getItemCount());
        View header = row(list, 0);
        // The header shows the number followed by a fixed suffix; for example a totalScore of 120
        // is shown as "120" plus the suffix.
        assertEquals(points.getIntValue("totalScore") + "积分", text(header, R.id.tv_totalscore));
        assertEquals(points.getIntValue("recentScore") + "积分", text(header, R.id.tv_recentscore));
        View math = row(list, 1);
        assertEquals("数学", text(math, R.id.tv_integral_subjname));
        assertEquals("高一数学暑期班", text(math, R.id.tv_integral_coursetitle));
        // Only the rank's prefix is checked, since the rank number itself changes as other tests
        // add points.
        assertTrue(text(math, R.id.tv_integral_top).startsWith("第"));

        math.findViewById(R.id.tv_integral_top10).performClick();
        host.follow(500);
        IntegralOrderActivity top = host.find(IntegralOrderActivity.class);
        assertNotNull(top);
        // In the maths course only the first two podium places are filled, so the third image is
        // INVISIBLE rather than shown.
        assertEquals(View.VISIBLE, top.findViewById(R.id.img_headtop1).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.img_headtop2).getVisibility());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.img_headtop3).getVisibility());
        assertTrue(text(top.getWindow().getDecorView(), R.id.tv_top1_score).endsWith("分"));
        // The back link returns to MyIntegralActivity, where list is still usable for the next
        // row.
        top.findViewById(R.id.tv_top10_back).performClick();
        host.follow(200);

        // in the English course the student is fourth: the first row under the podium, marked as theirs
        row(list, 2).findViewById(R.id.tv_integral_top10).performClick();
        host.follow(500);
        // The first child of ll_top4to10 is rank four, directly under the podium.
        View fourth = ((ViewGroup) host.find(IntegralOrderActivity.class).findViewById(R.id.ll_top4to10)).getChildAt(0);
        assertEquals("张小明", text(fourth, R.id.tv_integraltop_studname));
        // Only the student's own row has a background set.
        assertNotNull(fourth.getBackground());
        // This page is finished directly rather than through its back link, and the wait lets the
        // list come back to the front.
        host.find(IntegralOrderActivity.class).finish();
        host.follow(200);

        header.findViewById(R.id.tv_todetailintegral).performClick();
        host.follow(1000);
        IntegralActivity records = host.find(IntegralActivity.class);
        assertNotNull(records);
        // The record screen shows the same totalScore, compared as the string the server holds.
        assertEquals(points.getString("totalScore"), text(records.getWindow().getDecorView(), R.id.tv_now_integral));
        RecyclerView recordList = (RecyclerView) records.findViewById(R.id.rlv);
        // records are grouped under sticky date headers
        assertEquals(1, recordList.getItemDecorationCount());
        int count = recordList.getAdapter().getItemCount();
        // At least three items: the record screen's list holds date headers together with the
        // records under them.
        assertTrue(count >= 3);
        View record = row(recordList, count - 1);
        // The last item is always a record row, never a header, and it starts with the
        // points-added prefix.
        assertTrue(text(record, R.id.tv_integral).startsWith("积分+"));
    }
}
