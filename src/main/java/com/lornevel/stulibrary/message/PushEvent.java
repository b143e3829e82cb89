package com.lornevel.stulibrary.message;

/**
 * 推送广播
 */
public class PushEvent {
}
