/*
 * Tests of how the app reacts to the server's update record. Each test sets fields of that record
 * on the server, starts the app through its first screen until login has fetched the record, and
 * then checks which screen and dialog appear. The record lives on the server across tests, so
 * tearDown writes the default fields back. The stored values last_update_version and
 * last_update_time, set in shared preferences, decide whether the once and daily modes show a
 * version again. The manual check in settings is tested for its nothing-new and offline messages.
 */
package com.lornevel.student.module.main.version;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.mine.SettingActivity;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.SystemHost;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update record decides the dialog (once, daily, forced), the promo screen, and the manual check's answers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * A new SystemHost is made before each test and closed after it. Two of the tests also close
     * it between starts.
     */
    private SystemHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        // The guide is marked as seen, so start goes straight from the first screen to login.
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        host = new SystemHost();
    }

    @After
    public void tearDown() {
        host.close();
        // The server keeps the record between tests, and record() changes only one field.
        // Resetting versionName, updateMode 1 and an empty temporaryUpdateUrl gives every test the
        // same baseline.
        JSONObject record = new JSONObject();
        record.put("versionName", "2.0.0");
        record.put("updateMode", 1);
        record.put("temporaryUpdateUrl", "");
        SystemHost.setUpdateRecord(record);
    }

    /**
     * Only the one field is sent. The record's other fields stay as the server holds them.
     */
    private static void record(String field, Object value) {
        JSONObject record = new JSONObject();
        record.put(field, value);
        SystemHost.setUpdateRecord(record);
    }

    /** Starts the app and follows it until the login screen has asked for the update record. */
    private void start() {
        host.launch(PlaceActivity.class, new Intent());
        // This polls in 200 ms steps, at most 20 times (4 s), until login is open. The extra
        // second lets the update request finish and its screen open.
        for (int i = 0; i < 20 && host.find(LoginActivity.class) == null; i++) {
            host.follow(200);
        }
        host.follow(1000);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionIsShownOnceAtStartAndItsUpdateDownloadsTheFile() {
        start();
        // The baseline record is shown at the first start, since no version has been stored yet.
        assertNotNull(host.find(VersionUpdateActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", text(dialog, R.id.tv_title));
        assertEquals("1. 新增AI练习\n2. 修复已知问题", text(dialog, R.id.tv_msg));
        // The left button is the later choice. It closes the update screen without downloading.
        dialog.findViewById(R.id.btn_left).performClick();
        host.follow(200);
        assertNull(host.find(VersionUpdateActivity.class));

        // home checks again after the login: a version shown once is not shown again
        host.login("2018000000001", "123456");
        assertNull(host.find(VersionUpdateActivity.class));

        // the manual check shows it anyway; its update button fetches the file from the server
        host.launch(SettingActivity.class, new Intent()).findViewById(AppResources.IdRes.rl_checkupdate).performClick();
        host.follow(1000);
        Activity update = host.find(VersionUpdateActivity.class);
        assertNotNull(update);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The download is expected under the external cache's versionchecklib folder. The loop
        // waits up to 4 s for the file to appear.
        File apk = new File(new File(update.getExternalCacheDir(), "versionchecklib"), "app.apk");
        for (int i = 0; i < 20 && !apk.isFile(); i++) {
            host.follow(200);
        }
        assertTrue(apk.isFile());
        assertTrue(apk.length() > 0);
        // Home stays open underneath while the download runs.
        assertNotNull(host.find(HomeActivity.class));
    }

    @Test
    public void onceSkipsAShownVersionWhileDailyShowsItAgainOnANewDay() {
        // the framework's clock (DateUtils.isToday) is Robolectric's; the app stores the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        SpUtil.putString2("last_update_version", "2.0.0");
        // The stored time is 26 hours back (93,600,000 ms), so it falls on an earlier day.
        SpUtil.putLong2("last_update_time", System.currentTimeMillis() - 26 * 3600 * 1000L);
        start();
        // With 2.0.0 already stored as shown, the baseline mode does not show it again.
        assertNull(host.find(VersionUpdateActivity.class));
        // Closing the host between starts makes the next start a fresh launch.
        host.close();

        // Mode 3 shows it again because the stored time is from an earlier day. Showing it stores
        // the new time, so the third start, on the same day, shows nothing.
        record("updateMode", 3);
        start();
        assertNotNull(host.find(VersionUpdateActivity.class));
        host.close();

        // the same day again
        start();
        assertNull(host.find(VersionUpdateActivity.class));
    }

    @Test
    public void forcedUpdateHasNoLaterButtonAndClosesTheAppAfterIt() {
        // The version is already marked as shown, yet mode 4 still opens the update screen.
        SpUtil.putString2("last_update_version", "2.0.0");
        record("updateMode", 4);
        start();
        LoginActivity login = host.find(LoginActivity.class);
        assertNotNull(host.find(VersionUpdateActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No later button is offered in forced mode.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());
        dialog.findViewById(R.id.btn_right).performClick();
        host.follow(300);
        // The screen kept from before the tap must be finishing afterwards.
        assertTrue(login.isFinishing());
        assertNull(host.find(VersionUpdateActivity.class));
    }

    @Test
    public void mergeRecordShowsThePromoScreen() {
        // A non-empty temporaryUpdateUrl makes the app open VersionMergeActivity instead of the
        // update screen.
        record("temporaryUpdateUrl", "/download/app.apk");
        start();
        assertNotNull(host.find(VersionMergeActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("\"AI练习\"重磅功能等你去探索哟！", text(dialog, R.id.tv_dialog_toupdate));
        assertNotNull(dialog.findViewById(R.id.btn_dialog_update));
    }

    @Test
    public void forcedMergeRecordClosesTheAppAfterItsDownload() {
        SpUtil.putString2("last_update_version", "2.0.0");
        JSONObject record = new JSONObject();
        record.put("updateMode", 4);
        // An absolute URL to the local server, so the download can actually complete before the
        // app closes.
        record.put("temporaryUpdateUrl", "http://127.0.0.1:" + SystemHost.server().port() + "/download/app.apk");
        SystemHost.setUpdateRecord(record);
        start();
        LoginActivity login = host.find(LoginActivity.class);
        assertNotNull(host.find(VersionMergeActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_update).performClick();
        // The download runs in the background, so this polls up to 4 s for login to finish.
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            host.follow(200);
        }
        assertTrue(login.isFinishing());
    }

    @Test
    public void manualCheckAnswersNothingNewAndOffline() {
        // With versionName 1.0 the manual check finds nothing new and shows only a toast.
        record("versionName", "1.0");
        SettingActivity setting = host.launch(SettingActivity.class, new Intent());
        setting.findViewById(AppResources.IdRes.rl_checkupdate).performClick();
        host.follow(1000);
        assertEquals("您当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(host.find(VersionUpdateActivity.class));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the toast appears at once, without any wait, so no request is
        // made.
        shadowOf(cm).setActiveNetworkInfo(null);
        setting.findViewById(AppResources.IdRes.rl_checkupdate).performClick();
        assertEquals("无网络，请检查设置", ShadowToast.getTextOfLatestToast());
    }
}
