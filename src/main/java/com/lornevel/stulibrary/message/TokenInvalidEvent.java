package com.lornevel.stulibrary.message;

/**
 * Token失效
 */

public class TokenInvalidEvent {//token过期发通知
}
