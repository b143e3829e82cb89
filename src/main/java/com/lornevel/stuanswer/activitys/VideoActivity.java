/*
 * Plays a single video whose address arrives in the "classVideoUrl" extra, which the static start
 * helper sets. onCreate keeps the screen on, binds the player and the back image, and then either
 * starts playback or shows the no-video layout with a toast. The lifecycle overrides forward
 * resume, pause and destroy to the player's matching methods, so playback follows the activity's
 * state.
 */
package com.lornevel.stuanswer.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tracker.ClickTracker;
import com.lornevel.player.ijk.VideoPlayerView;
import com.lornevel.stuanswer.AppResources;
import com.lornevel.stulibrary.base.BaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

    protected AutoLinearLayout noVideoView;
    protected VideoPlayerView videoPlayerView;

    protected ImageView backImageView;

    /**
     * Puts the address under the same "classVideoUrl" key that onCreate reads, then starts the
     * activity from the caller's context.
     */
    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("classVideoUrl", videoUrl);
        context.startActivity(intent);
    }

    private String videoUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag is added before the layout is set and lasts for as long as this
        // window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(AppResources.LayoutRes.activity_video);

        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("classVideoUrl");
        }

        noVideoView = (AutoLinearLayout) findViewById(AppResources.IdRes.novideo_view);
        videoPlayerView = (VideoPlayerView) findViewById(AppResources.IdRes.videoPlayerView);
        backImageView = (ImageView) findViewById(AppResources.IdRes.backImageView);
        backImageView.setOnClickListener(this);
        // The back image is handed to the player as its outer view, and the controller starts out
        // hidden.
        videoPlayerView.setOutView(backImageView);
        videoPlayerView.setControllerShown(false);

        // TextUtils.isEmpty is true for both null and "", so a missing extra or a null intent also
        // takes the no-video branch.
        if (!TextUtils.isEmpty(videoUrl)) {
            videoPlayerView.setVisibility(View.VISIBLE);
            noVideoView.setVisibility(View.GONE);
            videoPlayerView.setVideoUrl(videoUrl, true);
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
        videoPlayerView.onResume2();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayerView.onPause2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPlayerView.onDestroy2();
    }

    @Override
    public void onClick(View view) {
        ClickTracker.trackClick(view);

        // The back image is the only view that registers this listener, and tapping it simply
        // closes the screen.
        if (view.getId() == AppResources.IdRes.backImageView) {
            finish();
        }
    }


}
