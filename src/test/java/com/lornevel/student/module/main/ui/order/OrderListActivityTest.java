/*
 * Robolectric tests of the order list opened from the mine tab and of the order detail it leads
 * to. The first test logs in as student 1 and checks the three rows the adapter draws, newest
 * first: titles, prices, statuses, and dates computed relative to today by daysAgo. It then taps
 * the oldest row and checks the detail's course rows, payment and time. The other tests show two
 * things. An unreachable API base URL leaves the list's LoadingLayout in its error state. A detail
 * started without an order extra shows a toast and finishes.
 */
package com.lornevel.student.module.main.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.util.UserInfo;

import ezy.ui.layout.LoadingLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.lornevel.student.module.main.ui.home.HomeHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The order list from student/orders and an order's detail from student/orders/{orderId}. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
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

    /**
     * Formats the date that many days before today in the screen's Chinese year-month-day pattern,
     * so the expected text matches whatever day the test runs; daysAgo(1) is yesterday,
     * daysAgo(20) three weeks back less a day.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void listsMyOrdersNewestFirstAndOpensTheDetail() {
        host.mineTab("2018000000001", "123456").findViewById(R.id.rlMyOrder).performClick();
        host.follow(1000);
        OrderListActivity orders = host.find(OrderListActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so a position can be inspected
        // without it being laid out on screen.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("高一物理衔接课", text(newest, R.id.tvTitle));
        assertEquals("￥599.00", text(newest, R.id.tvPrice));
        assertEquals("已取消", text(newest, R.id.tvOrderStatus));
        assertEquals(daysAgo(1), text(newest, R.id.tvTime));
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("已支付", text(oldest, R.id.tvOrderStatus));
        // The tvSpace spacer is checked only on the last row.
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.tvSpace).getVisibility());

        // performItemClick with position and id 2 fires the list's item listener for the oldest
        // order.
        list.performItemClick(oldest, 2, 2);
        host.follow(1000);
        OrderDetailActivity detail = host.find(OrderDetailActivity.class);
        assertNotNull(detail);
        LinearLayout courses = (LinearLayout) detail.findViewById(R.id.ll_classInfo);
        // The oldest order holds one course, so the detail adds exactly one row to ll_classInfo.
        assertEquals(1, courses.getChildCount());
        assertEquals("高一数学暑期班", text(courses.getChildAt(0), R.id.textviews));
        assertEquals("￥1799.00", text(detail.getWindow().getDecorView(), R.id.actual_payment_number));
        assertEquals(daysAgo(20), text(detail.getWindow().getDecorView(), R.id.payment_time_number));
    }

    @Test
    public void aFailedFirstPageShowsTheErrorView() {
        host.login("2018000000001", "123456");
        String api = ApiClient.baseUrl;
        // Port 1 on localhost refuses the connection, so the first page request fails; the finally
        // block restores the base URL so later tests reach the server again.
        ApiClient.baseUrl = "http://127.0.0.1:1/api/";
        try {
            // The list is started directly from the current top activity instead of through the
            // mine tab.
            OrderListActivity.start(host.top());
            host.follow(1000);
        } finally {
            ApiClient.baseUrl = api;
        }
        LoadingLayout loading = (LoadingLayout) host.find(OrderListActivity.class).findViewById(R.id.loading);
        assertEquals(LoadingLayout.STATE_ERROR, loading.getState());
    }

    @Test
    public void aDetailOpenedWithoutItsOrderCloses() {
        // The intent carries no order extra, which the detail reports with a toast before
        // finishing.
        OrderDetailActivity detail = host.launch(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class));
        assertEquals("order为空", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }
}
