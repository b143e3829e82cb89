/*
 * Keeps a single lazily created instance whose init registers the app with the push service, using
 * fixed id and key strings; the register result arrives later in the push receiver.
 */
package com.lornevel.stulibrary.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送：在 Application 启动时注册
 */
public class PushManager {
    private static final String APP_ID = "mipush-app-id";
    private static final String APP_KEY = "mipush-app-key";
    private static PushManager instance;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void init(Context context) {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
