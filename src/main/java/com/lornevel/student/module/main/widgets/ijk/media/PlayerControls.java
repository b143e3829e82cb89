/*
 * Declares the calls a video view uses to drive its control layer: showing and hiding the control
 * bar, binding an anchor view and a player, pausing, and showing a message that may offer a retry.
 */
package com.lornevel.student.module.main.widgets.ijk.media;

import android.view.View;
import android.widget.MediaController;

/**
 * 播放控制层：IjkVideoView 通过它显示/隐藏控制条、提示信息
 */
public interface PlayerControls {

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    void show(int timeout);

    void showCenterLayout();

    /**
     * 显示提示信息，showVideoScrollAct 为 true 时可以重试
     */
    void setVideoInfo(String message, boolean showVideoScrollAct);

    void pause();
}
