/*
 * Opens FeedbackActivity from HomeActivity as student 2018000000002 and types into etContent. The
 * send action in tv_right becomes clickable only for text that is not blank, and the tvHint view
 * hides at the same time. After sending, the test checks the toast and that the page finished. It
 * also checks the newest entry in the server's feedbacks.
 */
package com.lornevel.student.module.main.ui.mine;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Feedback is posted to the server; a blank text keeps Send disabled. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
    public void sendIsEnabledOnlyForNonBlankTextAndPostsIt() {
        HomeActivity home = host.login("2018000000002", "654321");
        FeedbackActivity.start(home);
        host.follow(500);
        FeedbackActivity screen = host.find(FeedbackActivity.class);
        assertNotNull(screen);
        View send = screen.findViewById(R.id.tv_right);
        View hint = screen.findViewById(R.id.tvHint);
        EditText content = (EditText) screen.findViewById(R.id.etContent);
        // Clickability is checked rather than enabled, because that is the state the screen
        // toggles on the send view.
        assertFalse(send.isClickable());

        // Text made only of spaces counts as blank, so send stays off and the hint stays visible.
        content.setText("   ");
        assertFalse(send.isClickable());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The text has spaces on both sides; the server keeps it without them.
        content.setText("  希望增加错题讲解  ");
        assertTrue(send.isClickable());
        assertEquals(View.GONE, hint.getVisibility());

        send.performClick();
        host.follow(1000);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONArray posted = PageBridge.serverState().getJSONArray("feedbacks");
        // The last element is the post just made, because earlier tests may have added feedback
        // too.
        JSONObject last = posted.getJSONObject(posted.size() - 1);
        assertEquals("2018000000002", last.getString("loginNo"));
        assertEquals("希望增加错题讲解", last.getString("content"));
        // Feedback from this screen is always sent with feedbackType "6".
        assertEquals("6", last.getString("feedbackType"));
    }
}
