/*
 * Calls StudentRequest2 against the server that AppHost points the client at, and checks what
 * reaches the callback. A good login yields a parsed login and profile, and a wrong password
 * yields the server's status and message. A request made without a stored token posts
 * TokenInvalidEvent, and a port with no listener yields status -1. Requests answer asynchronously,
 * so Result.await runs the main looper until the callback has run. tearDown calls
 * AppHost.pointAtServer to restore the base address after one test changes it.
 */
package com.lornevel.student.module.main.request;

import android.os.Looper;

import com.lornevel.host.AppHost;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.request.models.UserInfoBean;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.util.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request layer as the screens call it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Before
    public void setUp() {
        UserInfo.clear();
        // The host is built only for its setup effects; the instance is not kept.
        new AppHost(new File("target/screens-test"));
    }

    @After
    public void tearDown() {
        AppHost.pointAtServer();
    }

    @Test
    public void loginParsesTheUserAndTheTokenOpensStudentPaths() {
        Result<LoginUserInfo> result = new Result<>();
        StudentRequest2.getInstance().login("2018000000001", "123456", result);
        LoginUserInfo login = result.await();
        assertNotNull(login.token);
        assertNotNull(login.user.imIdentity);

        // Only the user number and token are stored, so that loadProfile can send the token; the
        // IM and profile fields stay null.
        UserInfo.getInstance().update("2018000000001", login.token, null, null, null, null);
        Result<UserInfoBean> profile = new Result<>();
        StudentRequest2.getInstance().loadProfile(profile);
        assertEquals("2018000000001", profile.await().getLoginNo());
    }

    @Test
    public void wrongPasswordReachesFailureWithTheServersMessage() {
        Result<LoginUserInfo> result = new Result<>();
        StudentRequest2.getInstance().login("2018000000001", "000000", result);
        result.await();
        assertEquals(4001, result.status);
        assertEquals("账号或密码错误", result.message);
    }

    @Test
    public void unknownTokenPostsTokenInvalid() {
        // setUp cleared UserInfo, so this request goes out without the token from a login.
        Result<UserInfoBean> result = new Result<>();
        TokenListener listener = new TokenListener();
        EventBus.getDefault().register(listener);
        try {
            StudentRequest2.getInstance().loadProfile(result);
            result.await();
            assertEquals(8004, result.status);
            assertTrue(listener.posted);
        } finally {
            // Unregistering in finally stops this listener from receiving events in later tests,
            // even when an assertion has failed.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void stoppedServerReachesFailure() throws Exception {
        int closedPort;
        // Binding to port 0 picks a free port, and closing the socket at once leaves a port where
        // the connection will most likely be refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        ApiClient.baseUrl = "http://127.0.0.1:" + closedPort + "/api/";
        Result<LoginUserInfo> result = new Result<>();
        StudentRequest2.getInstance().login("2018000000001", "123456", result);
        result.await();
        assertEquals(-1, result.status);
        assertFalse(result.message.isEmpty());
    }

    public static class TokenListener {
        boolean posted;

        @Subscribe
        public void on(TokenInvalidEvent event) {
            posted = true;
        }
    }

    /** Records what reaches the callback; await runs the main looper until it is called. */
    static class Result<T> extends HttpCallback<T> {
        T data;
        int status;
        String message;
        boolean done;

        @Override
        public void handleSuccess(T d) {
            data = d;
            done = true;
        }

        @Override
        public void handleError(int s, String m) {
            status = s;
            message = m;
            done = true;
        }

        T await() {
            // Gives up after 10 s of wall-clock time, moving the looper clock on 50 ms per step; a
            // request that never answers fails with "no answer".
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue("no answer", done);
            // After an error, data stays null, so error cases read status and message instead.
            return data;
        }
    }
}
