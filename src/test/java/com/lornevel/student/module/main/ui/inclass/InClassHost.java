package com.lornevel.student.module.main.ui.inclass;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lornevel.host.AppHost;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.StudentRequest;
import com.lornevel.student.module.main.request.models.GoClassModel;
import com.lornevel.student.module.main.ui.PageBridge;
import com.tencent.imsdk.TIMManager;


import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertNotNull;

/**
 * The host for the live-class tests: it enters lesson 102 of course 1001 as the course list's "go to
 * class" does, and sends the teacher's commands as IM group text messages.
 */
class InClassHost extends AppHost {
    static final String SEQ_ID = "102";
    private static final AtomicLong IDENTITY = new AtomicLong(System.currentTimeMillis());

    String imGroupId;
    InClassActivity screen;

    InClassHost() {
        super(new File("target/screens-test"));
    }

    /** MyCourseFragment.goToClass: enterClass, then InClassActivity.startWithCourse with the answer's imGroupId. */
    InClassActivity enter() {
        final GoClassModel[] answer = new GoClassModel[1];
        StudentRequest.getInstance2().enterClass(SEQ_ID, new HttpCallback<GoClassModel>() {
            @Override
            public void handleSuccess(GoClassModel response) {
                answer[0] = response;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            PageBridge.idle(20);
        }
        assertNotNull(answer[0]);
        imGroupId = answer[0].imGroupId;
        InClassActivity.startWithCourse(PageBridge.caller(), SEQ_ID, "1001", 2, imGroupId);
        PageBridge.settle(this, 600);
        screen = find(InClassActivity.class);
        assertNotNull(screen);
        return screen;
    }

    /** A teacher's command (a PushModel of this class) with a new identity. */
    static String command(int businessType, Object... fields) {
        Map<String, Object> m = PageBridge.obj("businessType", businessType, "courseId", "1001", "seq", 2,
                "identity", IDENTITY.incrementAndGet());
        m.putAll(PageBridge.obj(fields));
        return JSON.toJSONString(m);
    }

    /** The command arrives as a group text message of the class's IM group. */
    void teacher(String command) {
        TIMManager.getInstance().deliverGroupText(imGroupId, command);
        PageBridge.settle(this, 500);
    }

    Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
