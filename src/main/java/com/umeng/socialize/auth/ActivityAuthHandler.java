/*
 * Auth handler tied to an Activity: after the base setup it keeps the given context cast to
 * Activity and reports the inherited version string.
 */
package com.umeng.socialize.auth;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;

public class ActivityAuthHandler extends AuthHandler {
    private Activity activity;

    @Override
    public void init(Context context, PlatformConfig.Entry config) {
        super.init(context, config);
        this.activity = (Activity) context;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
