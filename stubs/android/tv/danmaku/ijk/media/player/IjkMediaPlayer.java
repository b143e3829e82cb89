// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, not served by any registry; the
// real one is native code). The player is a device: it keeps its state (data source, prepared,
// playing, position, duration) and calls the listeners on the thread that created it (its looper, or
// the main looper), as the real player does. Nothing is decoded: a prepared source reports a fixed
// video size and a duration (defaultDurationMs unless set with setDuration), the position advances
// with the clock (SystemClock.uptimeMillis) while playing, and the end of the duration completes it.
// A missing data source, or a file path that does not exist, ends prepareAsync with an error.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    /** Duration a newly prepared source reports, in ms. */
    public static volatile long defaultDurationMs = 60_000L;

    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_RELEASED = 9;

    private final Handler handler;

    private int state = STATE_IDLE;
    private String dataSource;
    private long duration;
    private long basePosition;   // position at playStartedAt (or the position while not playing)
    private long playStartedAt;  // uptime at which playing last started
    private boolean renderingReported;
    private boolean looping;
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_STARTED) {
                return;
            }
            if (looping) {
                basePosition = 0;
                playStartedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
                return;
            }
            basePosition = duration;
            state = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(context, uri, null);
    }

    /**
     * The context and headers are ignored in this stub, which only keeps the URI's string; the
     * real player opens content URIs through the context and sends the headers with its network
     * requests.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        setDataSource(uri == null ? null : uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        final int error = sourceError();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_PREPARING) {
                    return;
                }
                if (error != 0) {
                    fail(error);
                    return;
                }
                state = STATE_PREPARED;
                duration = defaultDurationMs;
                basePosition = 0;
                renderingReported = false;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    /** 0 when the source can be "played", else the error code to report. */
    private int sourceError() {
        if (dataSource == null || dataSource.trim().isEmpty()) {
            return MEDIA_ERROR_UNKNOWN;
        }
        String path = null;
        if (dataSource.startsWith("file://")) {
            path = Uri.parse(dataSource).getPath();
        } else if (dataSource.startsWith("/")) {
            path = dataSource;
        }
        if (path != null && !new File(path).exists()) {
            return MEDIA_ERROR_IO;
        }
        return 0;
    }

    private void fail(int what) {
        state = STATE_ERROR;
        handler.removeCallbacks(completion);
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, 0);
        if (!handled && onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (state == STATE_STARTED) {
            return;
        }
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            throw new IllegalStateException("start in state " + state);
        }
        if (state == STATE_COMPLETED) {
            basePosition = 0;
        }
        state = STATE_STARTED;
        playStartedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingReported) {
            renderingReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null && state != STATE_RELEASED) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, Math.max(0, duration - basePosition));
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == STATE_STARTED) {
            basePosition = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = STATE_PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == STATE_STARTED || state == STATE_PAUSED || state == STATE_PREPARED
                || state == STATE_COMPLETED || state == STATE_PREPARING) {
            handler.removeCallbacks(completion);
            basePosition = 0;
            state = STATE_STOPPED;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (state != STATE_PREPARED && state != STATE_STARTED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            throw new IllegalStateException("seekTo in state " + state);
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        if (state == STATE_STARTED) {
            playStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null && state != STATE_RELEASED) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_STARTED) {
            return Math.min(duration, basePosition + (SystemClock.uptimeMillis() - playStartedAt));
        }
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            return basePosition;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            return duration;
        }
        return 0;
    }

    /** Sets the duration of the prepared source, in ms. */
    public void setDuration(long durationMs) {
        long position = getCurrentPosition();
        duration = Math.max(0, durationMs);
        basePosition = Math.min(position, duration);
        if (state == STATE_STARTED) {
            playStartedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public int getVideoWidth() {
        return hasVideo() ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return hasVideo() ? VIDEO_HEIGHT : 0;
    }

    /**
     * The sample aspect ratio is fixed at 1:1 in this stub, while the real player reports the
     * ratio of the stream it decoded.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    private boolean hasVideo() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_RELEASED;
        dataSource = null;
        surfaceHolder = null;
        surface = null;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        dataSource = null;
        duration = 0;
        basePosition = 0;
        renderingReported = false;
    }

    /**
     * This stub sets keep-screen-on on the holder at once, whether or not the player is playing;
     * the real player keeps the screen on only while it is playing.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOn);
        }
    }

    /**
     * Volume is ignored in this stub; the real player applies it to its audio output.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
