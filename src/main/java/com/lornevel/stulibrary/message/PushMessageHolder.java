/*
 * Wraps one MiPushMessage in a public field set by the constructor.
 */
package com.lornevel.stulibrary.message;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * PushMessage
 */

public class PushMessageHolder {
    public MiPushMessage pushMessage;

    public PushMessageHolder(MiPushMessage msg) {
        this.pushMessage = msg;
    }
}
