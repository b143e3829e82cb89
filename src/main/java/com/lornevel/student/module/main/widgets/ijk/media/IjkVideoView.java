/*
 * Wraps an IjkMediaPlayer in a FrameLayout that implements MediaController.MediaPlayerControl, so
 * a PlayerControls bar can drive it like a stock VideoView. setVideoURI stores the Uri, and
 * openVideo releases any old player, builds a new one, wires five inner listeners and starts
 * prepareAsync. The SurfaceView callbacks attach or detach the display whenever the surface comes
 * or goes, so the surface and the player can appear in either order. mCurrentState is what the
 * player is doing now and targetState is what the caller last asked for, so start or seekTo called
 * before preparation is remembered and applied in onPrepared. Caller listeners run from inside the
 * inner ones.
 */
package com.lornevel.student.module.main.widgets.ijk.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.lornevel.library.util.Logger2;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于 ijkplayer 的视频view：一个 SurfaceView 显示画面，状态与 android.widget.VideoView 相同
 * （-1 出错，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 播放完成）。
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri uri;
    /**
     * The player's actual state; isInPlaybackState reads it to gate most calls into mediaPlayer.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * The state the caller asked for. start and pause set it even before the player is ready, and
     * onPrepared calls start when it is STATE_PLAYING.
     */
    private int targetState = STATE_IDLE;
    private IMediaPlayer mediaPlayer;
    /**
     * Set while the surface exists and null otherwise. openVideo calls setDisplay only when it is
     * present, and surfaceCreated covers a surface that arrives later.
     */
    private SurfaceHolder surfaceHolder;
    private PlayerControls mediaController;
    /**
     * Position in ms saved by seekTo outside a playback state; onPrepared applies it, and a seek
     * that reaches the player resets it to 0.
     */
    private int seekWhenPrepared;
    /**
     * Last percent from the buffering callback, reset to 0 for each new player.
     */
    private int bufferPercentage;

    /**
     * Caller-supplied listeners; the matching inner listeners call them after updating the view's
     * own state.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Adds the single SurfaceView child and registers the surface callbacks that keep
     * surfaceHolder and the player's display in step.
     */
    private void init(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so that a player created later in openVideo can attach to it.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared and detached, so the player is not left drawing to a destroyed surface.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        // MATCH_PARENT both ways, so the surface takes up the whole view whatever the video's
        // aspect ratio.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new source starts at the beginning, dropping any seek saved for the previous one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // With no Uri, openVideo returns before release, so any current player is left as it is.
        if (uri == null) {
            return;
        }
        // Frees any previous player but keeps targetState, so a start requested earlier still
        // fires once the new player is prepared.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        // Reset for each player so the previous video's buffering level is not reported.
        bufferPercentage = 0;
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // The surface may not exist yet; surfaceCreated attaches it later in that case.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // Until onPrepared runs, isInPlaybackState is false, so start and seekTo only record
            // their requests.
            mCurrentState = STATE_PREPARING;
            // The controller attaches now but disabled, because isInPlaybackState is false while
            // preparing.
            attachMediaController();
        } catch (IOException | IllegalArgumentException e) {
            Logger2.e("IjkVideoView", "Unable to open content: " + uri + " " + e);
            mCurrentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Sends the failure down the same path as a player error, so the caller's error or
            // completion listener still runs.
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setMediaController(PlayerControls controller) {
        if (mediaController != null) {
            // The old controller is hidden before it is replaced, so it does not stay on screen.
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        // Needs both a player and a controller; whichever of the two is set second performs the
        // attach.
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(this);
            // Enabled only in a playback state; onPrepared enables it once preparation ends.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the caller's listener runs, so that listener can already query
            // getDuration.
            mCurrentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            // Applies a seek saved before preparation; 0 means no seek is pending.
            int seekTo = seekWhenPrepared;
            if (seekTo != 0) {
                seekTo(seekTo);
            }
            // Starts only if start was requested earlier; otherwise the view stays in
            // STATE_PREPARED until start is called.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // targetState also becomes completed, so reopening through setVideoURI does not start
            // playback on its own.
            targetState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger2.e("IjkVideoView", "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            // targetState also becomes error, so a reopen does not start on its own until start is
            // called.
            targetState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            // A caller listener that returns true has handled the error, and the fallback below is
            // skipped.
            if (onErrorListener != null && onErrorListener.onError(mp, what, extra)) {
                return true;
            }
            // 没有人处理时提示出错，并按播放结束处理
            if (mediaController != null) {
                mediaController.setVideoInfo("视频播放出错", false);
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
            // Every path returns true, so the player always sees the error as handled.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }
            // The caller listener's result is ignored, and true is returned either way.
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Only stored here; it is read back through getBufferPercentage.
            bufferPercentage = percent;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * 释放播放器；clearTargetState 为 true 时连要进入的状态一起清掉
     */
    public void release(boolean clearTargetState) {
        // Does nothing when there is no player, so a second call changes nothing.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field makes isInPlaybackState false and stops later calls from reaching
            // the released player.
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // openVideo passes false to keep a pending start; passing true drops that request as
            // well.
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // Unlike release(false), this always clears targetState, so a pending start is
            // dropped.
            targetState = STATE_IDLE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a press during playback toggles the controls; returning false leaves the event
        // unconsumed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
            toggleMediaControlsVisibility();
        }
        return false;
    }

    private void toggleMediaControlsVisibility() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void start() {
        // Before the player is ready only targetState changes; onPrepared then calls start again.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // When the player is not playing, only targetState changes.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // Casts the player's long duration in ms to int; -1 means not ready.
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        // Returns 0 rather than -1 before preparation, unlike getDuration.
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // For example, seekTo(30000) while preparing stores 30000; once prepared, onPrepared seeks
        // there and the value resets to 0.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // A later seekTo before preparation overwrites this, so only the last request is kept.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // 0 without a player; otherwise the last reported percent.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        // Fixed at true, whatever is loaded.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // No audio session id is exposed; the value is fixed at 0.
        return 0;
    }

    /**
     * Exposes the raw state code, one of the STATE_ constants.
     */
    public int getmCurrentState() {
        return mCurrentState;
    }

    /**
     * True only for a non-null player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
