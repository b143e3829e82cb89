/*
 * Robolectric tests of the two-step sign-in for lesson 102, started from the second row of the
 * home screen's task list. The first step is a code screen; the second is a photo screen whose
 * ViewFlipper moves from child 0 to 1 once a picture is taken, and to 2 once it is submitted. The
 * success path checks the attendance record the server stored under loginNo|102 and its uploaded
 * picture. It then checks that tapping the row again shows a dialog instead of the code screen.
 * The failure path covers a too-short code, a wrong code and a camera failure forced through
 * TakePhotoImpl.nextOutcome.
 */
package com.lornevel.student.module.main.ui.task;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhotoImpl;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign in to lesson 102 with its attendance code, then a photo uploaded to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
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

    /** Logs in and taps the task list's sign-in row (lesson 102). */
    private SignInCodeActivity openCodeScreen(String loginNo, String password) {
        HomeActivity home = host.login(loginNo, password);
        host.follow(1000);
        // The task fragment is found by its tag_task tag; row 1 is the sign-in row, and getView
        // builds it fresh so its itemLayout click handler can be fired directly.
        Fragment tasks = home.getSupportFragmentManager().findFragmentByTag("tag_task");
        ListView list = (ListView) tasks.getView().findViewById(R.id.listView);
        list.getAdapter().getView(1, null, list).findViewById(R.id.itemLayout).performClick();
        host.follow(1000);
        SignInCodeActivity code = host.find(SignInCodeActivity.class);
        assertNotNull(code);
        return code;
    }

    @Test
    public void codeThenPhotoSignsIn() {
        SignInCodeActivity code = openCodeScreen("2018000000001", "123456");
        EditText input = (EditText) code.findViewById(R.id.codeView);
        // The server accepts this code for lesson 102; the failure test shows that 12345 is
        // refused.
        input.setText("52013");
        code.findViewById(R.id.submitBtn).performClick();
        host.follow(1000);
        SignInPicActivity pic = host.find(SignInPicActivity.class);
        assertNotNull(pic);

        pic.findViewById(R.id.ivTakePic).performClick();
        ViewFlipper flipper = (ViewFlipper) pic.findViewById(R.id.viewFlipper);
        // The picture arrives asynchronously, so until polls, advancing the host 50 ms at each
        // check, until the flipper shows the taken picture.
        assertTrue(PageBridge.until(() -> {
            host.follow(50);
            return flipper.getDisplayedChild() == 1;
        }));
        pic.findViewById(R.id.tvSubmit).performClick();
        host.follow(1000);
        // Child 2 is the signed-in state, and by then the code screen has finished as well.
        assertEquals(2, flipper.getDisplayedChild());
        assertTrue(code.isFinishing());

        // Attendance records are keyed by loginNo and lesson number joined with a bar.
        JSONObject attendance = PageBridge.serverState().getJSONObject("attendance").getJSONObject("2018000000001|102");
        String picUrl = attendance.getString("picUrl");
        assertTrue(picUrl, picUrl.contains("/files/stub-bucket/"));
        // Dropping everything up to and including "/files/" (7 characters) leaves the key under
        // which the server's files map holds the upload.
        String key = picUrl.substring(picUrl.indexOf("/files/") + 7);
        assertTrue(PageBridge.serverState().getJSONObject("files").containsKey(key));

        // signed in: the sign-in row now answers with the server's message in a dialog
        pic.finish();
        host.follow(300);
        Fragment tasks = host.find(HomeActivity.class).getSupportFragmentManager().findFragmentByTag("tag_task");
        ListView list = (ListView) tasks.getView().findViewById(R.id.listView);
        list.getAdapter().getView(1, null, list).findViewById(R.id.itemLayout).performClick();
        host.follow(1000);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tt_alert_title);
        assertEquals("你已经签到过了", title.getText().toString());
        // An already signed-in lesson starts no new code screen.
        assertNull(host.find(SignInCodeActivity.class));
    }

    @Test
    public void shortOrWrongCodeAndCameraFailureKeepTheUserOnTheStep() {
        SignInCodeActivity code = openCodeScreen("2018000000002", "654321");
        EditText input = (EditText) code.findViewById(R.id.codeView);
        View submit = code.findViewById(R.id.submitBtn);
        input.setText("5201");
        // Four digits keep submit disabled; five enable it.
        assertFalse(submit.isEnabled());
        input.setText("12345");
        assertTrue(submit.isEnabled());
        submit.performClick();
        host.follow(1000);
        assertEquals("签到码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the user on the code screen, with no photo screen started.
        assertNull(host.find(SignInPicActivity.class));

        input.setText("52013");
        submit.performClick();
        host.follow(1000);
        SignInPicActivity pic = host.find(SignInPicActivity.class);
        // Forces the next capture to fail.
        TakePhotoImpl.nextOutcome = TakePhotoImpl.Outcome.FAIL;
        pic.findViewById(R.id.ivTakePic).performClick();
        host.follow(300);
        assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
        // The flipper stays on its first child, so the picture step can be retried.
        assertEquals(0, ((ViewFlipper) pic.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }
}
