/*
 * Opens MessageDetailActivity in two ways and checks how it renders the server's
 * messages/{messageId} reply. The first test follows a notification scheme link for message 2. It
 * checks that the server marked the message read for the student, and that the message's detail
 * link opens ClassDetailActivity. The second test launches the page directly with messageId 1,
 * whose list has two items and no detail link in its first row.
 */
package com.lornevel.student.module.main.ui.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.course.ClassDetailActivity;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.stulibrary.scheme.SchemeManager;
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

/** A message's detail from messages/{messageId}; "查看详情" follows its link. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {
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

    @Test
    public void showsTheMessageMarksItReadAndFollowsItsLink() {
        HomeActivity home = host.login("2018000000001", "123456");
        // the message link of a notification
        SchemeManager.open(home, "shkt://learn-two.example/messageDetail?messageId=2");
        host.follow(1000);
        MessageDetailActivity detail = host.find(MessageDetailActivity.class);
        assertNotNull(detail);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.listView);
        // Message 2 comes back as a single list item.
        assertEquals(1, list.getAdapter().getItemCount());
        View message = row(list, 0);
        assertEquals("第2讲今天上课", text(message, R.id.messagedetial_titlle));
        assertEquals("07:30", text(message, R.id.messagedetial_time));
        assertEquals(View.VISIBLE, message.findViewById(R.id.ll_check_detail).getVisibility());
        // reading it marks it read for this student (the profile's unread count leaves it out)
        assertTrue(PageBridge.serverState().getJSONObject("readMessages").getJSONArray("2018000000001").contains("2"));

        message.findViewById(R.id.ll_check_detail).performClick();
        host.follow(1000);
        ClassDetailActivity lesson = host.find(ClassDetailActivity.class);
        assertNotNull(lesson);
        // The link carries the lesson as the string seqId "102".
        assertEquals("102", lesson.getIntent().getStringExtra("seqId"));
    }

    @Test
    public void aMessageWithoutLinkHasNoDetailButton() {
        host.login("2018000000001", "123456");
        // messageId is passed as an int extra, the same type the market "me" tab's message row is
        // checked to send.
        host.launch(MessageDetailActivity.class, new Intent().setClass(host.top(), MessageDetailActivity.class).putExtra("messageId", 1));
        host.follow(1000);
        RecyclerView list = (RecyclerView) host.find(MessageDetailActivity.class).findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_check_detail).getVisibility());
        // bottom_view is checked on the second, last row of this list.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.bottom_view).getVisibility());
    }
}
