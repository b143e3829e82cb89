/*
 * Enumerates player lifecycle events: completion, reset, preparing and prepared.
 */
package com.lornevel.playsound.player;

public enum EventType {
    /**
     * 播放完成
     */
    COMPLETED,
    /**
     * 重置
     */
    RESET,
    /**
     * 准备中
     */
    PREPARING,
    /**
     * 准备完成
     */
    PREPARED
}
