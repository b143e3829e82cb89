/*
 * Wraps an IjkVideoView with a VideoMediaController, a thumbnail layer with a start button, and a
 * tip panel with a retry button, all inflated from player_view_video_item. Playback starts from
 * the start button, setVideoUrl or startPlayback, and each of these ends in playWithNetworkCheck
 * and then loadVideo. The host must forward its lifecycle to onResume2, onPause2 and onDestroy2.
 * Pausing records the player state and position, then releases the player; resuming rebuilds the
 * player from videoUrl; destroying unregisters the connectivity receiver that construction
 * registered. lifecycleState makes each of the three skip a repeated call.
 */
package com.lornevel.player.ijk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.player.R;
import com.lornevel.player.ijk.media.IjkVideoView;
import com.lornevel.player.util.LogUtil;
import com.lornevel.player.util.NetworkUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器
 *
 */
public class VideoPlayerView extends RelativeLayout {

    private ImageView startButton;

    private IjkVideoView videoView;

    private TextView tipText;

    private ImageView thumbView;

    private TextView retryButton;

    private RelativeLayout thumbLayout;

    private LinearLayout tipLayout;

    /**
     * Construction context, used for toasts and to unregister the receiver it registered.
     */
    private Context context;

    /**
     * Source last given to setVideoUrl; while it is null playback cannot start, and while it is
     * empty onResume2 restores nothing.
     */
    private String videoUrl;

    private VideoMediaController mediaController;

    private View controllerView;

    private View outView;

    private PlayListener playListener;

    /**
     * 播放界面显示的时候 最后一次的播放时间
     */
    private int savedPosition = 0;
    /**
     * 播放界面显示的时候 最后一次的播放状态
     */
    private int lastPlayerState = 0;
    /**
     * 生命周期状态：1 resume，2 pause，3 destroy
     */
    private int lifecycleState;

    /**
     * When set, start-button taps go to this callback instead of playWithNetworkCheck, so the host
     * decides when to call startPlayback.
     */
    private StartClickCallback startCallback;

    public VideoPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        //注册广播
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // networkReceiver is a field initializer, which Java runs before this constructor body, so
        // it is already non-null here; it stays registered until onDestroy2.
        context.registerReceiver(networkReceiver, networkFilter);

        LayoutInflater.from(context).inflate(R.layout.player_view_video_item, this, true);

        controllerView = findViewById(R.id.media_contoller);
        startButton = (ImageView) findViewById(R.id.start);
        thumbView = (ImageView) findViewById(R.id.thumb);
        thumbLayout = (RelativeLayout) findViewById(R.id.rlThumb);
        videoView = (IjkVideoView) findViewById(R.id.main_video);
        mediaController = new VideoMediaController(context, this);
        // Player and controller are linked once here; loadVideo and the lifecycle methods reset
        // this same controller.
        videoView.setMediaController(mediaController);
        tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
        tipLayout.setVisibility(GONE);
        tipText = (TextView) findViewById(R.id.text_tip);
        retryButton = (TextView) findViewById(R.id.btn_try_again);
        initListeners(context);
    }

    public void setOutView(View outView) {
        this.outView = outView;
    }

    /**
     * Portrait hides outView and landscape shows it; nothing happens before setOutView.
     */
    public void setScreenState(boolean isVertical) {
        if (outView != null) {
            if (isVertical) {
                outView.setVisibility(GONE);
            } else {
                outView.setVisibility(VISIBLE);
            }
        }
    }

    public void setControllerShown(boolean isControllerShown) {
        if (mediaController != null) {
            mediaController.setControllerShown(isControllerShown);
        }
    }

    private void initListeners(Context context) {

        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // On completion the controller hides and the thumbnail and start button return, so
                // the next tap goes through loadVideo again.
                controllerView.setVisibility(GONE);
                thumbLayout.setVisibility(VISIBLE);
                startButton.setVisibility(VISIBLE);
            }
        });

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (startCallback != null) {
                    startCallback.onStartClick();
                } else {
                    playWithNetworkCheck();
                }
            }
        });

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTip();
                // Tapping retry always hides the tip, but resumes only when the player reports
                // state 4 and a controller exists.
                if (videoView != null && videoView.getmCurrentState() == 4 && mediaController != null) {
                    mediaController.resumePlay();
                }
            }
        });
    }

    private void playWithNetworkCheck() {
        // Without a URL nothing happens and no toast is shown.
        if (videoUrl == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(getContext())) {
            // A non-Wi-Fi connection only shows a warning toast and playback still starts; with no
            // connection only a toast appears and the thumbnail stays.
            boolean is4g = NetworkUtil.isNetworkConnected(getContext())
                && !NetworkUtil.isWifi(getContext());
            if (is4g) {
                Toast.makeText(context, "温馨提示，您在非wifi情况下播放", Toast.LENGTH_SHORT).show();
            }
            startButton.setVisibility(GONE);
            thumbLayout.setVisibility(GONE);
            videoView.setVisibility(VISIBLE);
            loadVideo(videoUrl);
        } else {
            Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
        }
    }

    public void setVideoPic(String thumbUrl) {
    }

    public void setVideoUrl(String videoUrl, boolean startNow) {
        // A null URL is ignored and the previous one is kept; startNow runs the same network check
        // as the start button.
        if (videoUrl != null) {
            this.videoUrl = videoUrl;

            if (startNow) {
                playWithNetworkCheck();
            }
        }
    }

    private void loadVideo(String url) {
        Uri uri = Uri.parse(url);
        if (mediaController != null) {
            // The controller is reset before every load, whichever branch follows.
            mediaController.reset();
        }

        // In state 5 the loaded source is replayed from position 0 without setting the URI again;
        // otherwise a playing source is stopped and url is set and started.
        if (videoView.getmCurrentState() == 5) {
            videoView.seekTo(0);
            videoView.start();
        } else {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    /**
     * 页面恢复时按上次保存的状态恢复播放
     */
    public void onResume2() {
        // State 1 is marked before any check, so a second call returns early even when videoUrl is
        // empty and nothing was restored.
        if (lifecycleState == 1) {
            //避免重复执行
            return;
        } else {
            lifecycleState = 1;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            LogUtil.log(" state=" + lastPlayerState + "  == onResume()");
            // States 0 and 5 restore nothing; onDestroy2 sets 0, so a resume after destroy leaves
            // the player idle.
            if (lastPlayerState == 0 || lastPlayerState == 5) {
                return;
            }
            if (mediaController != null) {
                mediaController.reset();
            }
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            // The player was released in onPause2, so the source is set again before seeking to
            // the saved position.
            videoView.seekTo(savedPosition);
            // States 1, 2 and 3 restart playback; state 4 hands back to the controller's saved
            // paused state instead.
            if (lastPlayerState == 3 || lastPlayerState == 1 || lastPlayerState == 2) {
                videoView.start();
            } else if (lastPlayerState == 4) {
                mediaController.restorePausedState();
            }
        }
    }

    /**
     * 页面暂停时保存播放状态并释放播放器
     */
    public void onPause2() {
        if (lifecycleState == 2) {
            //避免重复执行
            return;
        } else {
            lifecycleState = 2;
        }
        //1.缓存最后一次的播放进度 ， state = 3
        lastPlayerState = videoView.getmCurrentState();
        LogUtil.log(" state=" + lastPlayerState + "  == onPause()");
        // Only state 3 refreshes savedPosition and other states keep the previous value; a pause
        // at position 42000 in state 3 makes onResume2 seek to 42000.
        if (lastPlayerState == 3) {
            savedPosition = videoView.getCurrentPosition();
        }
        if (lastPlayerState == 4 && mediaController != null) {
            mediaController.savePausedState();
        }
        // Release comes after the reads above, because the state and position must be taken before
        // the player is torn down.
        releasePlayer();
    }

    /**
     * 页面销毁时注销广播并释放播放器
     */
    public void onDestroy2() {
        if (lifecycleState == 3) {
            //避免重复执行
            return;
        }
        LogUtil.log(" state=" + lastPlayerState + "  == onDestroy()");
        //注销广播
        if (networkReceiver != null && context != null) {
            // The guard above stops a repeated call from unregistering twice, which Android
            // rejects with IllegalArgumentException.
            context.unregisterReceiver(networkReceiver);
        }
        // Clearing the saved state means a later onResume2 restores nothing.
        lastPlayerState = 0;
        savedPosition = 0;
        releasePlayer();
        // lifecycleState is set last, after the receiver and the player are released.
        lifecycleState = 3;
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        if (videoView != null) {
            videoView.release(true);
        }
    }

    public void refreshController() {
        if (mediaController != null) {
            mediaController.refresh();
        }
    }

    /**
     * Reacts only to CONNECTIVITY_ACTION broadcasts; a null intent is ignored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    onNetworkChanged();
                }
            }
        }
    };

    /**
     * 显示带重试按钮的提示界面
     *
     * @param msg 提示文本
     */
    private void showTipWithRetry(String msg) {
        showTip(msg, true);
    }

    public void showTip(String msg, boolean showRetry) {
        if (showRetry) {
            retryButton.setVisibility(VISIBLE);
        } else {
            retryButton.setVisibility(GONE);
        }
        tipText.setText(msg);
        tipLayout.setVisibility(VISIBLE);
        // A clickable panel consumes taps, so they do not reach the video views beneath it.
        tipLayout.setClickable(true);
    }

    private void hideTip() {
        if (tipLayout != null) {
            tipLayout.setVisibility(GONE);
        }
    }

    private void onNetworkChanged() {
        boolean is4g = NetworkUtil.isNetworkConnected(getContext())
            && !NetworkUtil.isWifi(getContext());
        // Only active playback on a connected non-Wi-Fi network is paused; the retry tip then
        // resumes it through the controller when the player reports state 4.
        if (is4g && videoView != null && videoView.isPlaying()) {
            videoView.pause();
            showTipWithRetry("您正在使用非Wi-Fi网络，播放可能产生流量费用");
        }
    }

    public void setOnPlayListener(PlayListener listener) {
        playListener = listener;
    }

    public int getState() {
        // Returns the state captured in the last onPause2, or 0 after onDestroy2, not the live
        // player state.
        return lastPlayerState;
    }

    /**
     * 播放监听
     */
    public interface PlayListener {

    }

    /**
     * 检查网络后开始播放
     */
    public void startPlayback() {
        // Entry point for hosts that set a StartClickCallback, running the same network check as
        // the default tap.
        playWithNetworkCheck();
    }

    /**
     * 处理播放按钮点击
     */
    public interface StartClickCallback {
        void onStartClick();
    }

    public void setStartViewCallBack(StartClickCallback callback) {
        this.startCallback = callback;
    }

}
