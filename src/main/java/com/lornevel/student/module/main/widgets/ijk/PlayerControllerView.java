/*
 * Drives the video player's on-screen controls: it finds the overlay views inside a
 * VideoPlayerView, connects their clicks and the seek bar to the IjkVideoView, and keeps the time
 * labels and progress bars in step with playback. A Handler carries two messages. Message 1 hides
 * the overlay after a timeout. Message 2 refreshes progress and reposts itself every second while
 * the overlay shows and no drag is active. show() starts both messages, hide() cancels both, and a
 * seek-bar drag holds them off until the bar is released. The class also switches fullscreen,
 * resizing the overlay after layout, and opens a RatioPopupWindow whose choice is passed back to
 * the player view.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.widgets.ijk.media.IjkVideoView;
import com.lornevel.student.module.main.widgets.ijk.media.PlayerControls;
import com.lornevel.stulibrary.util.AppConstants;
import com.lornevel.stulibrary.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerControllerView implements PlayerControls {

    /**
     * True while the user drags the seek bar. updateProgress does nothing during that time, so
     * playback polling cannot overwrite the dragged position.
     */
    private boolean tracking;
    /**
     * Last duration in ms read from the video view. The seek listener scales progress by it, so it
     * stays 0 until updateProgress has run once.
     */
    private long duration;
    private TextView centerTotalTime;
    private TextView centerCurrTime;
    private TextView currTimeView;
    private TextView totalTimeView;
    private PlayerSeekbar seekbar;
    private ProgressBar centerProgress;
    private LinearLayout centerLayout;
    private ImageView playBtn;
    private ImageView bottomPlayBtn;
    private ImageView fullBtn;
    private View controllerView;
    private ImageView backBtn;
    private TextView titleView;
    private TextView controllerTitle;
    private ProgressBar loadingView;
    private TextView ratioView;
    private VideoPlayerView videoPlayerView;
    private IjkVideoView videoView;
    /**
     * Mirrors the overlay's visibility; the refresh loop (message 2) only reposts while this is
     * true.
     */
    private boolean showing;
    private Context mContext;
    RatioPopupWindow ratioPopup;
    /**
     * Quality values the popup may offer; an empty list leaves item visibility untouched.
     */
    List<Integer> ratios = new ArrayList<>();
    /**
     * Currently selected quality; it is highlighted in the popup and turned into a label by
     * updateRatioLabel.
     */
    int ratio = AppConstants.pageTypeSolo;


    /**
     * Layout height the overlay had when enterFullscreen last resized it.
     */
    int savedHeight = 0;

    /**
     * Views must be looked up before listeners are bound, since bindListeners uses the fields that
     * initViews fills.
     */
    public PlayerControllerView(Context mContext, VideoPlayerView playerView) {
        this.videoPlayerView = playerView;
        showing = false;
        tracking = false;
        this.mContext = mContext;

        initViews();

        bindListeners();
    }

    /**
     * Finds every control inside the player view's overlay, which starts invisible. centerProgress
     * uses the same 0–1000 scale as the seek bar, and the ratio label is set to match the starting
     * ratio.
     */
    public void initViews() {
        this.loadingView = (ProgressBar) videoPlayerView.findViewById(AppResources.IdRes.loading);

        this.videoView = (IjkVideoView) videoPlayerView.findViewById(AppResources.IdRes.main_video);
        this.controllerView = videoPlayerView.findViewById(AppResources.IdRes.media_contoller);
        controllerView.setVisibility(View.INVISIBLE);
        this.backBtn = (ImageView) controllerView.findViewById(AppResources.IdRes.back);
        backBtn.setVisibility(View.GONE);
        this.titleView = (TextView) controllerView.findViewById(AppResources.IdRes.title);
        this.seekbar = (PlayerSeekbar) controllerView.findViewById(AppResources.IdRes.seekbar);
        this.currTimeView = (TextView) controllerView.findViewById(AppResources.IdRes.time);
        this.totalTimeView = (TextView) controllerView.findViewById(AppResources.IdRes.all_time);

        this.fullBtn = (ImageView) controllerView.findViewById(AppResources.IdRes.full);
        this.playBtn = (ImageView) controllerView.findViewById(AppResources.IdRes.player_btn);


        this.centerLayout = (LinearLayout) controllerView.findViewById(AppResources.IdRes.center_layout);
        this.centerCurrTime = (TextView) controllerView.findViewById(AppResources.IdRes.center_curr_time);
        this.centerTotalTime = (TextView) controllerView.findViewById(AppResources.IdRes.center_total_time);
        this.centerProgress = (ProgressBar) controllerView.findViewById(AppResources.IdRes.center_progress);
        centerProgress.setMax(1000);

        this.bottomPlayBtn = (ImageView) controllerView.findViewById(AppResources.IdRes.playOrPause);
        this.ratioView = (TextView) controllerView.findViewById(AppResources.IdRes.ratioView);
        this.controllerTitle = (TextView) controllerView.findViewById(AppResources.IdRes.tv_contoller_title);
        updateRatioLabel();
    }


    public void setCourseTitle(String title) {
        controllerTitle.setText(title);
    }

    /**
     * Type 1 shows the title, back button and quality selector; any other value hides all three.
     */
    public void setCourseTitleShow(int courseType) {
        if (courseType == 1) {
            controllerTitle.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            ratioView.setVisibility(View.VISIBLE);
        } else {
            controllerTitle.setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            ratioView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置全屏按钮是否显示
     *
     * @param visible
     */
    public void setFullButtonVisible(boolean visible) {
        if (visible)
            fullBtn.setVisibility(View.VISIBLE);
        else
            fullBtn.setVisibility(View.GONE);
    }

    /**
     * Flag 1 shows the fullscreen button, 2 hides it, and any other value leaves it unchanged.
     */
    public void setFullButtonMode(int flag) {
        if (flag == 1) {
            fullBtn.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            fullBtn.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekProgress = progress;
                int currTime = (int) (duration * progress * 1f / 1000);
                String curr = StringUtil.formatDuration(currTime);
                currTimeView.setText(curr);
                centerCurrTime.setText(curr);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Refreshes once while tracking is still false so duration is current, then
                // freezes updates. show() restarts the loop, but the loop stops at once because
                // tracking is set. The hide message is then removed so the overlay stays up during
                // the drag.
                updateProgress();
                tracking = true;
                handler.removeMessages(2);
                show();
                handler.removeMessages(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // Seeks to the dragged position with the same /1000 scaling, then resumes the
                // refresh loop and restarts the 3 s hide timer through show().
                videoView.seekTo((int) (duration * seekProgress * 1f / 1000));
                handler.removeMessages(2);
                tracking = false;
                handler.sendEmptyMessageDelayed(2, 1000);
                show();
            }
        });

        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.e("setOnInfoListener", "" + what);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲数据
                        if (loadingView.getVisibility() == View.GONE) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲数据完毕
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START://开始渲染
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://开始渲染
                        loadingView.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback by the player's live state rather than by the icon shown.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            }
        });
        bottomPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            }
        });
        fullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Context must be an Activity for this cast. A landscape screen counts as
                // fullscreen, so the button exits it there and enters it otherwise.
                if (ScreenUtil.getScreenOrientation((Activity) mContext) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    exitFullscreen();
                } else {
                    enterFullscreen();
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only acts in landscape, where it leaves fullscreen; in portrait it does
                // nothing.
                if (ScreenUtil.getScreenOrientation((Activity) mContext) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    exitFullscreen();
                }
            }
        });

        ratioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRatioMenu(v);
            }

        });

    }

    private int seekProgress;
    /**
     * Message 1 hides the overlay. Message 2 refreshes progress and reposts itself after 1000 ms
     * while the overlay shows and no drag is active, so the loop ends on its own on hide or drag.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showing = false;
                    controllerView.setVisibility(View.GONE);
                    centerLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    updateProgress();
                    if (!tracking && showing) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Reads position and duration from the video view and maps them onto the 0–1000 bars. At 50000
     * of 200000 ms the position is 250, and a 40% buffer sets the secondary progress to 400. A
     * zero duration leaves the bars at 0. Returns the position in ms, or 0 while dragging.
     */
    private long updateProgress() {
        long pos = 0;
        if (!tracking) {
            pos = videoView.getCurrentPosition();

            duration = videoView.getDuration();
            String totalTime = StringUtil.formatDuration((int) duration);
            // The total-time labels are only rewritten when the formatted text changes.
            if (!totalTime.equals(totalTimeView.getText().toString())) {
                totalTimeView.setText(totalTime);
                centerTotalTime.setText("/" + totalTime);
            }
            // update progress
            long pMax = 1000;
            long position = 0;

            if (duration > 0) {
                position = pMax * pos / duration;
            }

            if (seekbar != null) {
                seekbar.setProgress((int) position);
                seekbar.setSecondaryProgress(videoView.getBufferPercentage() * 10);
            }

            if (centerProgress != null) {
                centerProgress.setProgress((int) position);
            }

            String curr = StringUtil.formatDuration((int) pos);
            currTimeView.setText(curr);
            centerCurrTime.setText(curr);
        }
        return pos;
    }

    @Override
    public void hide() {
        if (showing) {
            handler.removeMessages(2);
            showing = false;
            handler.removeMessages(1);
            controllerView.setVisibility(View.GONE);
            centerLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isShowing() {
        return showing;
    }


    @Override
    public void setAnchorView(View view) {

    }


    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {

    }

    @Override
    public void show() {
        showing = true;
        loadingView.setVisibility(View.GONE);
        controllerView.setVisibility(View.VISIBLE);
        if (centerLayout.getVisibility() != View.VISIBLE) {
            playBtn.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            if (videoView.isPlaying()) {
                playBtn.setImageResource(AppResources.MipmapRes.img_videopause);
                bottomPlayBtn.setImageResource(AppResources.MipmapRes.img_video_pause);
            } else {
                playBtn.setImageResource(AppResources.MipmapRes.img_videoplay);
                bottomPlayBtn.setImageResource(AppResources.MipmapRes.img_video_play);
            }
        }
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        show(3000);
    }

    @Override
    public void showCenterLayout() {
        if (centerLayout != null) {
            centerLayout.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVideoInfo(String message, boolean showVideoScrollAct) {
        if (videoPlayerView != null)
            videoPlayerView.showTip(message, showVideoScrollAct);
    }

    @Override
    public void show(int timeout) {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    /**
     * Resets the controls for new playback: the overlay is hidden and pause icons are set. The
     * spinner is shown unless the player view reports state 4.
     */
    public void start() {
        controllerView.setVisibility(View.GONE);
        playBtn.setImageResource(AppResources.MipmapRes.img_videopause);
        bottomPlayBtn.setImageResource(AppResources.MipmapRes.img_video_pause);
        loadingView.setVisibility(View.VISIBLE);
        if (videoPlayerView != null && videoPlayerView.getState() == 4)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        playBtn.setImageResource(AppResources.MipmapRes.img_videoplay);
        bottomPlayBtn.setImageResource(AppResources.MipmapRes.img_video_play);
        videoView.pause();
    }

    /**
     * Clears every pending message, including the hide timer, without changing the overlay's
     * visibility.
     */
    public void release() {
        // The timers stop with the hide state, so the next show after a resume starts them again.
        handler.removeCallbacksAndMessages(null);
        showing = false;
    }

    public void resume() {
        playBtn.setImageResource(AppResources.MipmapRes.img_videopause);
        bottomPlayBtn.setImageResource(AppResources.MipmapRes.img_video_pause);
        videoView.start();
    }


    /**
     * Null is ignored. The popup keeps the list it was built with, so this must run before the
     * first showRatioMenu to have any effect on it.
     */
    public void setRatios(List<Integer> ratios) {
        if (ratios != null) {
            this.ratios = ratios;
        }
    }

    /**
     * The popup is built once and reused. While it is open the hide timer is stopped, and closing
     * it or picking a quality restarts the 3 s timer. A pick updates the label and passes the
     * value to the player view.
     */
    public void showRatioMenu(View v) {
        if (ratioPopup == null) {
            ratioPopup = new RatioPopupWindow(mContext, ratios, new RatioPopupWindow.RatioSelectListener() {

                @Override
                public void onPopupShown() {
                    handler.removeMessages(1);
                }

                @Override
                public void onDismiss() {
                    show(3000);
                }

                @Override
                public void onRatioSelected(int newRatio) {
                    ratio = newRatio;
                    updateRatioLabel();
                    show(3000);
                    videoPlayerView.setRatio(ratio);
                }
            });
        }
        ratioPopup.toggleAt(v, ratio);
    }

    /**
     * Compares the ratio with AppConstants.sexFemale and AppConstants.pageTypeSolo to choose one
     * of the first two labels; any other value gets the third label.
     */
    private void updateRatioLabel() {
        if (ratio == AppConstants.sexFemale) {
            ratioView.setText("高清");
        } else if (ratio == AppConstants.pageTypeSolo) {
            ratioView.setText("标清");
        } else {
            ratioView.setText("流畅");
        }
    }

    /**
     * Marks the player view as fullscreen, shows the quality and back controls, and hides the
     * overlay. The height change is posted so it runs after the pending layout. The new height is
     * the smaller of screen height and screen width, each minus the status bar: on a 1080×1920
     * screen with a 60 px bar it is min(1860, 1020) = 1020.
     */
    public void enterFullscreen() {
        if (videoPlayerView != null) {
            videoPlayerView.setScreenState(true);
        }
        videoPlayerView.enterFullScreen();
        ratioView.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);

        Logger2.i("mControllerView getHeight:" + controllerView.getHeight());
        hide();
        Logger2.i("mControllerView getHeight after hide:" + controllerView.getHeight());

        controllerView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controllerView.getLayoutParams();
                // Overwritten on every entry. restoreHeight applies the height passed to it.
                savedHeight = layoutParams.height;
                layoutParams.height = Math.min(ScreenUtil.getScreenHeight(mContext) - ScreenUtil.getStatusBarHeight(mContext), ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getStatusBarHeight(mContext));
                controllerView.setLayoutParams(layoutParams);

                Logger2.i("mControllerView getHeight after setLayoutParams:" + controllerView.getHeight());
            }
        });
    }

    /**
     * Reverses the flags and controls set by enterFullscreen and hides the overlay; the overlay
     * height is left for restoreHeight to set.
     */
    public void exitFullscreen() {
        if (videoPlayerView != null) {
            videoPlayerView.setScreenState(false);
        }
        videoPlayerView.exitFullScreen();
        ratioView.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);

        Logger2.i("mControllerView getHeight:" + controllerView.getHeight());
        hide();
        Logger2.i("mControllerView getHeight after hide:" + controllerView.getHeight());
    }

    /**
     * Sets the overlay height to the given value.
     */
    public void restoreHeight(int h) {
        // The cast requires the overlay to sit in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controllerView.getLayoutParams();
        layoutParams.height = h;
        controllerView.setLayoutParams(layoutParams);
    }


}
