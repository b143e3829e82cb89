/*
 * Robolectric tests that drive the settings screen through HomeHost. Each test clears the stored
 * user, logs in as student 1, opens the mine tab, taps the settings row and waits for
 * SettingActivity. One test writes a 5000-byte file into the app cache directory before opening,
 * so the size label starts non-empty, then clears the cache. It expects the label to read 0K and
 * the file to be gone. The other test confirms the logout dialog, then checks that the screen
 * finishes, the home screen is gone, login is shown and the server no longer holds the token.
 */
package com.lornevel.student.module.main.ui.mine;

import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.stulibrary.util.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings: the cache size and clearing it, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private HomeHost host;

    @Before
    public void setUp() {
        // Clearing the stored user first keeps a login left by an earlier test from carrying into
        // this one.
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private SettingActivity openSettings() {
        host.mineTab("2018000000001", "123456").findViewById(R.id.rlSetting).performClick();
        // follow(800) lets the click's navigation and requests run before find looks for the
        // started screen; assertNotNull fails at once if the tap opened nothing.
        host.follow(800);
        SettingActivity settings = host.find(SettingActivity.class);
        assertNotNull(settings);
        return settings;
    }

    @Test
    public void showsTheCacheSizeAndClearsTheCache() throws IOException {
        // The file is written before openSettings so the size is measured while it exists; a
        // non-empty cache is expected to be shown with a KB suffix.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        SettingActivity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        settings.findViewById(R.id.clear_cache).performClick();
        host.follow(800);
        // After clearing, the label switches to the short 0K form rather than a KB value, so the
        // exact string is compared.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        SettingActivity settings = openSettings();
        // The token is read before logout because logout clears the user; the last assertion then
        // checks that this exact token was dropped from the server's tokens map.
        String token = UserInfo.getInstance().getToken();
        settings.findViewById(R.id.rl_setting_logout).performClick();
        // Logout asks for confirmation first, and btn_right is the button in the latest dialog
        // that confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        host.follow(1000);
        assertTrue(settings.isFinishing());
        assertNull(host.find(HomeActivity.class));
        assertNotNull(host.find(LoginActivity.class));
        assertFalse(UserInfo.getInstance().isLoggedIn());
        assertFalse(PageBridge.serverState().getJSONObject("tokens").containsKey(token));
    }
}
