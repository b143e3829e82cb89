// Stand-in for MiPush's client (a push service, not served): registration is kept in memory; no
// server is contacted.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String appId;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
