/*
 * Checks that a lecture page's playingVideo bridge message opens VideoActivity. setUp signs in,
 * launches the lecture template and takes the bridge from the LectureFragment's WebView. Each test
 * then sends one message: a real server address plays the video and back closes it, while an empty
 * address shows an error toast and the no-video view.
 */
package com.lornevel.student.module.main.ui.answer;

import android.view.View;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.PageBridge;
import com.lornevel.student.module.main.ui.template.LectureFragment;
import com.lornevel.student.module.main.ui.template.TemplateActivity;
import com.lornevel.stulibrary.util.UserInfo;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lornevel.student.module.main.ui.PageBridge.obj;
import static com.lornevel.student.module.main.ui.PageBridge.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A video opens from a page's bridge call. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private AppHost host;
    /**
     * Set in setUp from the lecture's WebView, so every test sends through the same page that a
     * real lecture would.
     */
    private AnswerJsBridge bridge;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        PageBridge.login("2018000000002", "654321");
        // Opens the lecture template for sequence 101 and work 1001; the bridge only exists once
        // this screen has settled.
        TemplateActivity.launch(PageBridge.caller(), "101", "1001", 1, 1, 2);
        TemplateActivity lecture = (TemplateActivity) PageBridge.settle(host, 300);
        LectureFragment fragment = (LectureFragment) lecture.getSupportFragmentManager().findFragmentByTag(LectureFragment.class.getName());
        // Here the fragment's root view is itself the WebView, unlike the exercise screen, which
        // nests it.
        bridge = PageBridge.bridge((WebView) fragment.getView());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theLecturesVideoPlays() {
        // Built from the test server's actual port, so the address reaches the local file server.
        String src = "http://127.0.0.1:" + AppHost.server().port() + "/files/video/lecture-1001.mp4";
        send(bridge, "playingVideo", obj("src", src));
        VideoActivity video = (VideoActivity) PageBridge.settle(host, 300);
        // The bridge passes the src unchanged to VideoActivity as the classVideoUrl extra.
        assertEquals(src, video.getIntent().getStringExtra("classVideoUrl"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlayerView).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.novideo_view).getVisibility());
        video.findViewById(R.id.backImageView).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void anEmptyAddressSaysSo() {
        // An empty src still opens VideoActivity; the error is shown there rather than the launch
        // being refused.
        send(bridge, "playingVideo", obj("src", ""));
        VideoActivity video = (VideoActivity) PageBridge.settle(host, 300);
        assertEquals("视频地址出错", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, video.findViewById(R.id.novideo_view).getVisibility());
    }
}
