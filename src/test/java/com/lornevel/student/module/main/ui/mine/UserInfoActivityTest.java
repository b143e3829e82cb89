/*
 * Robolectric tests of the personal-data screen, reached as student 3 through the mine tab,
 * settings and then the personal_data row. The save button in tv_right starts unclickable and
 * becomes clickable when the name differs from the loaded one or a picture was uploaded. The tests
 * drive it with name edits and with avatar picks from the llHead chooser dialog. They then read
 * the server state through PageBridge to check the saved name and that the avatar URL names a
 * stored file. tearDown writes the original profile back so later tests of the run see it
 * unchanged.
 */
package com.lornevel.student.module.main.ui.mine;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.stulibrary.upload.QiniuUploader;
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
import static org.junit.Assert.assertTrue;

/** Edit the name and the avatar (camera or gallery, uploaded to the stand-in server) and save. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private HomeHost host;
    /**
     * Set at the start of each test, because text() and choosePicture() both read it.
     */
    private UserInfoActivity screen;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        // puts student 3's profile back for the other tests of this run
        if (UserInfo.getInstance().isLoggedIn()) {
            // The restore is guarded by isLoggedIn, so a test that failed before logging in skips
            // it; idle(500) lets the request finish before the host is closed.
            StudentRequest2.getInstance().updateProfile("", "王小刚", "1", null);
            PageBridge.idle(500);
        }
        host.close();
    }

    /** Mine tab, settings, personal data. */
    private UserInfoActivity open() {
        host.mineTab("2018000000003", "111111").findViewById(R.id.rlSetting).performClick();
        host.follow(500);
        host.find(SettingActivity.class).findViewById(R.id.personal_data).performClick();
        host.follow(1000);
        UserInfoActivity info = host.find(UserInfoActivity.class);
        assertNotNull(info);
        return info;
    }

    private String text(int id) {
        // Reads the text of the view with this id from the current screen's decor view.
        return HomeHost.text(screen.getWindow().getDecorView(), id);
    }

    private void choosePicture(int option) {
        // Tapping llHead opens the chooser dialog; option is tvTakePhoto or tvFromAlbum. The 1500
        // ms follow gives the picture time to be taken and uploaded before the caller checks save.
        screen.findViewById(R.id.llHead).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(option).performClick();
        host.follow(1500);
    }

    @Test
    public void newNameAndCameraAvatarAreSaved() {
        screen = open();
        assertEquals("2018000000003", text(R.id.tv_user_idnub));
        assertEquals("王小刚", text(R.id.tv_user_name));
        assertEquals("男", text(R.id.tv_user_sex));
        TextView save = (TextView) screen.findViewById(R.id.tv_right);
        // Nothing has changed yet, so save starts off.
        assertFalse(save.isClickable());

        ((EditText) screen.findViewById(R.id.tv_user_name)).setText("王晓刚");
        // Changing the name by one character is enough to turn save on.
        assertTrue(save.isClickable());
        choosePicture(R.id.tvTakePhoto);
        save.performClick();
        host.follow(1000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        JSONObject student = null;
        // Scans the server's students array for student 3's loginNo; if nothing matches, student
        // stays null and the next assertion throws.
        for (Object o : PageBridge.serverState().getJSONArray("students")) {
            if ("2018000000003".equals(((JSONObject) o).getString("loginNo"))) {
                student = (JSONObject) o;
            }
        }
        assertEquals("王晓刚", student.getString("name"));
        String avatar = student.getString("avatar");
        assertTrue(avatar, avatar.contains("/files/stub-bucket/"));
        // The file key is the avatar URL after "/files/" (7 characters, hence +7), for example
        // .../files/stub-bucket/a.jpg gives stub-bucket/a.jpg, and it must be present in the
        // server's files map.
        assertTrue(PageBridge.serverState().getJSONObject("files").containsKey(avatar.substring(avatar.indexOf("/files/") + 7)));

        // the profile screen now shows the new name
        host.find(SettingActivity.class).findViewById(R.id.personal_data).performClick();
        host.follow(1000);
        // screen is reassigned so text() reads the newly opened instance rather than the one that
        // finished after saving.
        screen = host.find(UserInfoActivity.class);
        assertEquals("王晓刚", text(R.id.tv_user_name));
    }

    @Test
    public void saveFollowsTheNameAfterAGalleryPicture() {
        screen = open();
        TextView save = (TextView) screen.findViewById(R.id.tv_right);
        choosePicture(R.id.tvFromAlbum);
        // A gallery picture on its own turns save on.
        assertTrue(save.isClickable());
        // typing the loaded name back disables it again, photo or not
        ((EditText) screen.findViewById(R.id.tv_user_name)).setText("王小刚");
        assertFalse(save.isClickable());
        ((EditText) screen.findViewById(R.id.tv_user_name)).setText("");
        // An empty name also leaves save off.
        assertFalse(save.isClickable());
    }

    @Test
    public void aPhotoThatFailsToUploadLeavesSaveOff() {
        screen = open();
        TextView save = (TextView) screen.findViewById(R.id.tv_right);
        String uploads = QiniuUploader.uploadHost;
        // Port 1 on localhost refuses the connection, so the upload fails; the finally block
        // restores the host even if choosePicture throws, so later tests upload normally.
        QiniuUploader.uploadHost = "http://127.0.0.1:1";
        try {
            choosePicture(R.id.tvTakePhoto);
        } finally {
            QiniuUploader.uploadHost = uploads;
        }
        // With no successful upload and the name unchanged, save stays off.
        assertFalse(save.isClickable());
    }
}
