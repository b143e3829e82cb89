package com.lornevel.playsound;

/**
 * 播放状态
 */
public enum PlayStatue {
    /**
     * 初始 || 停止
     */
    IDLE,
    /**
     * 播放中
     */
    PLAYING,
    /**
     * 暂停
     */
    PAUSE
}
