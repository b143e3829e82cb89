/*
 * Robolectric tests of the logger's upload of log files from earlier days. On Wi-Fi, an older file
 * must appear in the server's file list with its size and be deleted locally, while today's file
 * stays. On mobile data it must stay and nothing is sent. setUp logs a line so today's file
 * exists. Each test writes an older file named the way the logger names its own, logs in, sets the
 * active network and calls upload. tearDown deletes the older file and closes the SystemHost.
 */
package com.lornevel.stulibrary.logupload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.LogUtils;
import com.lornevel.stulibrary.SystemHost;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finished log files go to OSS (the stand-in server) on Wi-Fi with the server's STS token, not on mobile data. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    private SystemHost host;
    private File finished;

    @Before
    public void setUp() {
        UserInfo.clear();
        SpUtil.putString2("last_update_version", "2.0.0");
        host = new SystemHost();
        // Writing one line makes today's file exist before any test; the Wi-Fi test later checks
        // that it is not removed.
        BaseApplication.getLogger().wtf("today's line");
    }

    /** An earlier day's log file beside today's, named as the app's logger names its files. */
    private void finishedLog(long dayMillis) throws IOException {
        Logger logger = BaseApplication.getLogger();
        // The library's own genDirPath and genFileName build the path, so the file lands where the
        // logger keeps its files, under the logger's prefix and segment.
        finished = new File(LogUtils.genDirPath(logger.getLogDir()),
                LogUtils.genFileName(dayMillis, logger.getZoneOffset(), logger.getLogPrefix(), logger.getLogSegment()));
        // mkdirs does nothing when the folder already exists.
        finished.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(finished)) {
            out.write("08:00:00.000 A/App: Activity onCreate:PlaceActivity\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        // Each test sets finished first, so it is not null here. After a successful upload the
        // file is already gone, and delete just returns false.
        finished.delete();
        host.close();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes ConnectivityManager report a connected network of the given type, TYPE_WIFI or
        // TYPE_MOBILE, as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private JSONObject uploaded() {
        // A key matches when it starts with fkls-app-log/ plus AppConfig.dataPath and ends with
        // /V1.0/ plus the file name. Whatever lies between is left open.
        String prefix = "fkls-app-log/" + AppConfig.dataPath, suffix = "/V1.0/" + finished.getName();
        JSONObject files = SystemHost.serverState().getJSONObject("files");
        for (String key : files.keySet()) {
            if (key.startsWith(prefix) && key.endsWith(suffix)) {
                return files.getJSONObject(key);
            }
        }
        // null means no matching key yet. The Wi-Fi test keeps polling on null, and the mobile
        // test requires it.
        return null;
    }

    @Test
    public void onWifiTheFinishedFilesGoToOssAndAreRemoved() throws IOException {
        finishedLog(978307200000L); // 2001-01-01
        // Logging in comes before upload, so a user is present when upload runs.
        host.login("2018000000001", "123456");
        network(ConnectivityManager.TYPE_WIFI);
        // The length is taken before upload, since a successful upload deletes the file.
        long size = finished.length();
        BaseApplication.getLogger().upload();
        JSONObject file = null;
        // At most 20 rounds of 500 ms, so up to 10 s in all. The loop stops at the first round
        // where uploaded() finds the entry.
        for (int i = 0; i < 20 && (file = uploaded()) == null; i++) {
            host.follow(500);
        }
        assertNotNull(file);
        assertEquals(size, file.getLongValue("size"));
        assertFalse(finished.exists());
        // today's file is still being written
        Logger logger = BaseApplication.getLogger();
        // Today's name comes from the current time, the same way setUp's line was filed.
        File today = new File(LogUtils.genDirPath(logger.getLogDir()),
                LogUtils.genFileName(System.currentTimeMillis(), logger.getZoneOffset(), logger.getLogPrefix(), logger.getLogSegment()));
        assertTrue(today.exists());
    }

    @Test
    public void onMobileDataNothingIsUploaded() throws IOException {
        finishedLog(978393600000L); // 2001-01-02
        host.login("2018000000001", "123456");
        network(ConnectivityManager.TYPE_MOBILE);
        BaseApplication.getLogger().upload();
        // A single 1500 ms span is given before checking that nothing arrived and the file is
        // still there.
        host.follow(1500);
        assertNull(uploaded());
        assertTrue(finished.exists());
    }
}
