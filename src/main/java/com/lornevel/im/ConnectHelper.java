/*
 * Polls the IM SDK for the signed-in user's own profile on a fixed timer, on its own background
 * thread. start() launches a HandlerThread, binds a ConnectHandler to its looper and posts a
 * runnable that sends message 1 every interval milliseconds. The handler turns each message 1 into
 * a getSelfProfile request. quit() stops the looper and clears running, so a later start() can
 * build a fresh thread.
 */
package com.lornevel.im;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * 模拟保持链接
 */

public class ConnectHelper {
    /**
     * Delay in milliseconds before the first poll and between polls: the first request comes about
     * 2000 ms after start, then about every 2000 ms.
     */
    private int interval = 2000;
    private boolean running;
    private HandlerThread handlerThread;
    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    public void start() {
        if (running) {
            Log.w("ConnectHelper", "重连thread正在运行!!!!");
        } else {
            handlerThread = new HandlerThread("connect");
            handlerThread.start();
            mHandler = new ConnectHandler(handlerThread.getLooper());
            running = true;

            // The runnable runs on the background looper and reposts itself only while running is
            // true, so clearing running ends the cycle after the current tick.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                    if (running) {
                        mHandler.postDelayed(this, interval);
                    }
                }
            }, interval);
        }
    }

    class ConnectHandler extends Handler {
        public ConnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 triggers work; other message codes fall through untouched.
            switch (msg.what) {
                case 1:
                    Log.e("ConnectHelper", "拉取信息");
                    // Each tick issues one asynchronous self-profile request, and a successful
                    // result is handed to handleProfile.
                    TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(TIMUserProfile timUserProfile) {
                            handleProfile(timUserProfile);
                        }

                        public void handleProfile(TIMUserProfile data) {
                        }
                    });
                    break;
            }

        }
    }

    public void quit() {
        // quitSafely, available from API 18, still delivers messages that are already due; older
        // versions fall back to quit, which drops every pending message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            handlerThread.quitSafely();
        } else {
            handlerThread.quit();
        }

        running = false;
    }

}
