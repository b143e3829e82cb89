package com.lornevel.stulibrary;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.student.offcampus.PlaceActivity;
import com.lornevel.stulibrary.util.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNotNull;

/** The host for the push, IM, token, log and update tests: logs in on the login screen and reads the stand-in server. */
public class SystemHost extends AppHost {

    public SystemHost() {
        super(new java.io.File("target/screens-test"));
    }

    /**
     * Starts the app (guide already seen), types the student number and password on the login screen
     * and taps login; returns the home screen.
     */
    public HomeActivity login(String loginNo, String password) {
        SpUtil.putBoolean2("KEY_SHOWGUIDE", true);
        launch(PlaceActivity.class, new Intent());
        follow(1500);
        LoginActivity login = find(LoginActivity.class);
        assertNotNull("login did not open", login);
        ((EditText) login.findViewById(AppResources.IdRes.etAccount)).setText(loginNo);
        ((EditText) login.findViewById(AppResources.IdRes.etPwd)).setText(password);
        login.findViewById(AppResources.IdRes.btnLogin).performClick();
        follow(1500);
        HomeActivity home = find(HomeActivity.class);
        assertNotNull("home did not open after login", home);
        return home;
    }

    /** The stand-in server's run state (GET /stub/state). */
    public static JSONObject serverState() {
        return JSON.parseObject(http("GET", "/stub/state", null));
    }

    /** Sets fields of the server's update record (POST /stub/update); a null value removes one. */
    public static void setUpdateRecord(JSONObject fields) {
        http("POST", "/stub/update", JSON.toJSONString(fields, SerializerFeature.WriteMapNullValue));
    }

    static String http(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }
}
