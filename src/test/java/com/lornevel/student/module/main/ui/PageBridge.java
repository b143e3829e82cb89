package com.lornevel.student.module.main.ui;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lornevel.host.AppHost;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.request.models.LoginUserInfo;
import com.lornevel.student.module.main.ui.answer.AnswerJsBridge;
import com.lornevel.stulibrary.util.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the exercise, template, result and live-class tests: logs in as LoginActivity does,
 * talks to the stand-in server, and calls a page's JS bridge the way the page's script does (under
 * Robolectric a WebView runs no JavaScript).
 */
public final class PageBridge {

    private PageBridge() {
    }

    /** StudentRequest2.login, then UserInfo as LoginActivity stores it. */
    public static void login(String loginNo, String password) {
        final LoginUserInfo[] result = new LoginUserInfo[1];
        final String[] error = new String[1];
        StudentRequest2.getInstance().login(loginNo, password, new HttpCallback<LoginUserInfo>() {
            @Override
            public void handleSuccess(LoginUserInfo response) {
                result[0] = response;
            }

            @Override
            public void handleError(int status, String message) {
                error[0] = message;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && error[0] == null && System.currentTimeMillis() < end) {
            idle(20);
        }
        assertNotNull("login failed: " + error[0], result[0]);
        LoginUserInfo r = result[0];
        UserInfo.getInstance().update("" + r.user.userId, r.token, r.user.imIdentity, r.user.imToken, r.user.avatar, r.user.nickname);
        UserInfo.getInstance().setLastUserNo(loginNo);
    }

    /** A screen to start others from, as the course list or the task list starts them. */
    public static android.app.Activity caller() {
        return org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /**
     * Runs the main looper (and lets background requests come back) for about the given real time, the
     * looper's clock going along at about the same pace. (Under Robolectric Thread.sleep only moves the
     * looper's clock, so the waiting here parks the thread.)
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            java.util.concurrent.locks.LockSupport.parkNanos(5000000L);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Lets the host create and close the screens the program starts, for about the given real time,
     * the looper's clock going along at about the same pace (AppHost.follow runs it much faster).
     */
    public static android.app.Activity settle(AppHost host, long millis) {
        long end = System.currentTimeMillis() + millis;
        android.app.Activity top;
        do {
            top = host.follow(1);
            java.util.concurrent.locks.LockSupport.parkNanos(80000000L);
        } while (System.currentTimeMillis() < end);
        return top;
    }

    /**
     * Runs the step and returns the errors that would end the app on a device: RxJava hands an error
     * thrown by a reply's callback to the thread's uncaught-exception handler, which here only prints it.
     */
    public static java.util.List<Throwable> crashes(Runnable step) {
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            step.run();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** Runs the main looper in small steps until the condition holds (at most ten seconds). */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            java.util.concurrent.locks.LockSupport.parkNanos(1000000L);
        }
        return condition.getAsBoolean();
    }

    /** The platform WebView inside an X5 WebView (X5 falls back to it here). */
    public static android.webkit.WebView platformView(com.tencent.smtt.sdk.WebView webView) {
        return (android.webkit.WebView) webView.getView();
    }

    public static String loadedUrl(com.tencent.smtt.sdk.WebView webView) {
        return shadowOf(platformView(webView)).getLastLoadedUrl();
    }

    /** The object registered as window.appBridge. */
    public static AnswerJsBridge bridge(com.tencent.smtt.sdk.WebView webView) {
        Object bridge = shadowOf(platformView(webView)).getJavascriptInterface("appBridge");
        assertTrue("appBridge is not registered", bridge instanceof AnswerJsBridge);
        return (AnswerJsBridge) bridge;
    }

    /** bridgeJS(method, base64 of the UTF-8 JSON), as the pages' send(method, obj) does. */
    public static void send(AnswerJsBridge bridge, String method, Object payload) {
        String json = payload instanceof String ? (String) payload : JSON.toJSONString(payload);
        bridge.bridgeJS(method, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The data a topic-list page holds ("var W=..."), fetched from the page's address. */
    public static JSONObject pageData(String url) {
        String html = http("GET", url, null);
        int start = html.indexOf("var W=");
        assertTrue("not a topic page: " + html, start >= 0);
        return JSON.parseObject(html.substring(start + 6, html.indexOf(";\n", start)));
    }

    /** The page's topicNumArray payload for its data. */
    public static Map<String, Object> topicNumArray(JSONObject w) {
        java.util.List<Object> arr = new java.util.ArrayList<>();
        for (Object o : w.getJSONArray("topics")) {
            JSONObject x = (JSONObject) o;
            arr.add(obj("topicId", x.getString("topicId"), "topicNo", x.getString("topicNo"),
                    "studentAnswer", str(x.getString("studentAnswer")), "hasStudentAnswer", !str(x.getString("studentAnswer")).isEmpty(),
                    "topicAnswerId", str(x.getString("topicAnswerId")), "studentScore", String.valueOf(x.getIntValue("studentScore")),
                    "answerResult", x.getIntValue("answerResult")));
        }
        return obj("workType", w.getIntValue("workType"), "validTime", w.getBooleanValue("validTime"), "status", w.getIntValue("status"),
                "topicNumsArr", arr);
    }

    /** The page's currentTopic / receiveAnswer payload for topic k with the given answer. */
    public static Map<String, Object> topicInfo(JSONObject w, int k, String answer) {
        JSONObject x = w.getJSONArray("topics").getJSONObject(k);
        return obj("topicId", x.getString("topicId"), "topTopicId", x.getString("topicId"), "topicNo", x.getString("topicNo"),
                "topicType", x.getIntValue("topicType"), "seqId", x.getString("seqId"), "workId", x.getString("workId"),
                "workType", x.getIntValue("workType"), "collectStatus", x.getIntValue("collectStatus"),
                "topicWrongId", str(x.getString("topicWrongId")), "studentAnswer", answer, "topicAnswerId", str(x.getString("topicAnswerId")));
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** The stand-in server's run state (GET /stub/state). */
    public static JSONObject serverState() {
        return JSON.parseObject(http("GET", "/stub/state", null));
    }

    /** Sets the next answer of student/sequences/{seqId}/messages (POST /stub/push). */
    public static void pushNext(String seqId, Object pushModel) {
        http("POST", "/stub/push?seqId=" + seqId, JSON.toJSONString(pushModel));
    }

    /** A request to the stand-in server: a path, or a full address the app built. */
    public static String http(String method, String pathOrUrl, String json) {
        try {
            String url = pathOrUrl.startsWith("http") ? pathOrUrl : "http://127.0.0.1:" + AppHost.server().port() + pathOrUrl;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
