/*
 * TextView that works as a resend button with a 60-step countdown driven by delayed Handler
 * messages. play posts the first tick with 60 seconds, and each tick disables the view, shows the
 * remaining seconds and posts the next tick one second later until the count reaches zero, when
 * the view is re-enabled and shows "发送". stop removes any pending tick, and detaching from the
 * window calls stop so that no tick fires on a detached view. The counting flag is set by play and
 * cleared by stop or by the final tick, and isCounting reports it.
 */
package com.lornevel.stulibrary.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView {
    private Context mContext;
    private boolean counting = false;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view, normally
     * the UI thread, so every tick can touch the view directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setEnabled(false);
                    setClickable(false);
                    setTextColor(Color.parseColor("#8c8d98"));
                    // Each tick shows one less than it received. Starting from 60 the text runs
                    // "59秒重发" down to "0秒重发", and the tick carrying 0 restores the button, so it
                    // is disabled for about 60 seconds.
                    int seconds = msg.arg1;
                    if (seconds > 0) {
                        seconds--;
                        setText(seconds+"秒重发");
                        Message message = mHandler.obtainMessage();
                        message.what = 1;
                        message.arg1 = seconds;
                        sendMessageDelayed(message, 1000);
                    } else {
                        setEnabled(true);
                        setClickable(true);
                        setTextColor(Color.parseColor("#ffd400"));
                        counting = false;
                        setText("发送");
                    }
                    break;
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
        init(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Message what = 1 selects the countdown case in handleMessage, and sendToTarget queues the
     * first tick to run right away rather than after a delay.
     */
    public void play() {
        if (mHandler != null) {
            counting = true;
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.arg1 = 60;
            message.sendToTarget();
        }
    }

    /**
     * Removing every what = 1 message ends the chain of ticks. Text, color and enabled state stay
     * as the last tick left them.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            counting = false;
        }
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown before the view leaves its window, so queued ticks no longer reach
        // this view.
        stop();
        super.onDetachedFromWindow();
    }
}
