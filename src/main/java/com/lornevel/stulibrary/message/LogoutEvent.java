package com.lornevel.stulibrary.message;

/**
 * 登出消息体
 */

public class LogoutEvent {//登出用户发通知
}
