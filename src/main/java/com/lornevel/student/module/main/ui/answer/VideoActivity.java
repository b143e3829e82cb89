/*
 * Plays a class video from a URL passed as an Intent extra and keeps the screen on. When the URL
 * is null or empty it shows a placeholder and a toast instead. The player follows the activity's
 * resume, pause and destroy steps, and the back icon finishes the activity.
 */
package com.lornevel.student.module.main.ui.answer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.widgets.ijk.VideoPlayerView;
import com.lornevel.stulibrary.base.BaseActivity;

/**
 * 课堂返显视频播放
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    private String videoUrl;

    protected LinearLayout noVideoView;
    protected VideoPlayerView videoPlayerView;
    protected ImageView backImageView;

    public static void start(Context context, String classVideoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("classVideoUrl", classVideoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view, so the screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(AppResources.LayoutRes.activity_video);

        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("classVideoUrl");
        }

        noVideoView = (LinearLayout) findViewById(AppResources.IdRes.novideo_view);
        videoPlayerView = (VideoPlayerView) findViewById(AppResources.IdRes.videoPlayerView);
        backImageView = (ImageView) findViewById(AppResources.IdRes.backImageView);

        backImageView.setOnClickListener(this);
        videoPlayerView.setOutView(backImageView);
        videoPlayerView.setControllerShown(false);
        // TextUtils.isEmpty treats null and the empty string alike, so a missing extra also shows
        // the no-video view.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerView.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
            videoPlayerView.setVideoUrlAndPlay(videoUrl, true);
        } else {
            noVideoView.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
            showToast("视频地址出错");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player gets each lifecycle step after the activity's own handling has run.
        videoPlayerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayerView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; any other id is ignored.
        if (v.getId() == AppResources.IdRes.backImageView) {
            finish();
        }
    }
}
