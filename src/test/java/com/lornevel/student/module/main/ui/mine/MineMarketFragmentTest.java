/*
 * Checks the market variant of the "me" tab and its service phone, which is fetched from the
 * server and cached under KEY_SERVICEPHONE. setUp removes that cache, so every test starts without
 * a stored number. openMine logs in through HomeHost.mineTab and keeps HomeActivity for the tab
 * bar and permission callbacks. Calling goes through confirmCall: a confirm dialog first, then
 * either ACTION_CALL directly or a CALL_PHONE permission request with request code 1 that
 * HomeActivity answers. Other tests cover the unread dot, a phone fetch that fails, a message
 * reply arriving after the screens close, and logout.
 */
package com.lornevel.student.module.main.ui.mine;

import android.Manifest;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.ui.integral.MyIntegralActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.module.main.ui.message.MessageDetailActivity;
import com.lornevel.student.module.main.ui.order.OrderListActivity;
import com.lornevel.student.module.main.ui.wrongnote.SubjectListActivity;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The market "me" tab; calling customer service from it. */
@RunWith(RobolectricTestRunner.class)
public class MineMarketFragmentTest {
    private HomeHost host;
    private HomeActivity home;
    private View mine;

    @Before
    public void setUp() {
        UserInfo.clear();
        SpUtil.remove("KEY_SERVICEPHONE");
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void openMine(String loginNo, String password) {
        mine = host.mineTab(loginNo, password);
        // Kept so that the tab bar can be read and onRequestPermissionsResult can be called on the
        // activity that made the request.
        home = host.find(HomeActivity.class);
    }

    private String text(int id) {
        return HomeHost.text(mine, id);
    }

    private Intent tap(int id) {
        mine.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheProfileUnreadDotAndServicePhoneAndOpensEachRow() {
        openMine("2018000000002", "654321");
        assertEquals("李小红", text(R.id.id_user_name));
        assertEquals("ID:2018000000002", text(R.id.tv_user_nub));
        // The service number comes from the server, since no cached value exists at this point.
        assertEquals("400-000-1234", text(R.id.tv_phone));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.unread_icon).getVisibility());
        // the home tab bar shows the dot on the "me" tab too
        ViewGroup mineTab = (ViewGroup) ((TabLayout) home.findViewById(R.id.tabLayout)).getChildAt(2);
        assertEquals(View.VISIBLE, mineTab.getChildAt(1).getVisibility());

        assertEquals(SettingActivity.class.getName(), tap(R.id.rlSetting).getComponent().getClassName());
        assertEquals(OrderListActivity.class.getName(), tap(R.id.rlMyOrder).getComponent().getClassName());
        assertEquals(SubjectListActivity.class.getName(), tap(R.id.rlSubjectList).getComponent().getClassName());
        assertEquals(MyIntegralActivity.class.getName(), tap(R.id.rlIntegralRecord).getComponent().getClassName());

        // "my messages" loads the list and opens its first message
        mine.findViewById(R.id.my_message).performClick();
        host.follow(1000);
        MessageDetailActivity detail = host.find(MessageDetailActivity.class);
        assertNotNull(detail);
        // The first message in the list is message 1, passed as an int extra.
        assertEquals(1, detail.getIntent().getIntExtra("messageId", 0));
    }

    @Test
    public void messagesThatArriveAfterLeavingOpenNothing() {
        openMine("2018000000002", "654321");
        mine.findViewById(R.id.my_message).performClick();
        // The host closes while the message list request is still pending; the captured idle then
        // lets its reply arrive.
        host.close();
        assertEquals(Collections.emptyList(), PageBridge.crashes(() -> PageBridge.idle(1000)));
        // No crash and no started activity show that a reply arriving after the screens close does
        // nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Taps the phone row, checks that the dialog names the number, and confirms with the right
     * button; what follows depends on the CALL_PHONE permission.
     */
    private Dialog confirmCall() {
        mine.findViewById(R.id.ll_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("将拨打400-000-1234客服电话", ((TextView) dialog.findViewById(R.id.tt_messageView)).getText().toString());
        dialog.findViewById(R.id.btn_right).performClick();
        return dialog;
    }

    @Test
    public void servicePhoneCallsAfterConfirmWhenThePermissionIsHeld() {
        openMine("2018000000001", "123456");
        // With the permission already held, confirming starts the call at once, with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirmCall();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1234", call.getData().toString());
    }

    @Test
    public void servicePhoneAsksForThePermissionThenCalls() {
        openMine("2018000000001", "123456");
        Application app = RuntimeEnvironment.getApplication();
        // Denied first, so confirming asks for CALL_PHONE instead of calling.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        confirmCall();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

        // the user taps "deny", then asks again and taps "allow"
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        confirmCall();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1234,1", call.getData().toString());
    }

    @Test
    public void aFailedPhoneFetchAsksToTapAgain() {
        openMine("2018000000001", "123456");
        // Removed again after openMine, so the next tap has to fetch the number.
        SpUtil.remove("KEY_SERVICEPHONE");
        String api = ApiClient.baseUrl;
        // Nothing listens on port 1 of the local host, so the fetch fails and the row shows its
        // retry text.
        ApiClient.baseUrl = "http://127.0.0.1:1/api/";
        try {
            mine.findViewById(R.id.ll_phone).performClick();
            host.follow(1000);
            assertEquals("点击重新获取", text(R.id.tv_phone));
        } finally {
            // Restored in finally, so later requests in this test and in others reach the real
            // base URL even if the assertion fails.
            ApiClient.baseUrl = api;
        }
        // tapping again fetches the number; the next tap asks to call it
        mine.findViewById(R.id.ll_phone).performClick();
        host.follow(1000);
        assertEquals("400-000-1234", text(R.id.tv_phone));
        confirmCall();
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndOpensLogin() {
        openMine("2018000000001", "123456");
        // Captured before logout, so the test can check afterwards that the server dropped this
        // token.
        String token = UserInfo.getInstance().getToken();
        mine.findViewById(R.id.tv_logout).performClick();
        // The logout dialog's right button confirms; without it nothing is ended.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        host.follow(1000);
        assertNull(host.find(HomeActivity.class));
        assertNotNull(host.find(LoginActivity.class));
        assertFalse(UserInfo.getInstance().isLoggedIn());
        // The server's tokens map no longer holds the old token, so that session is ended on the
        // server as well as on the device.
        assertFalse(PageBridge.serverState().getJSONObject("tokens").containsKey(token));
    }
}
