/*
 * Base class for platform auth handlers. init takes the global context and the platform config,
 * keeps a weak reference to the caller when it is an Activity, and logs the subclass version once
 * per instance. The listener helpers give callers non-null objects to call: getListener falls back
 * to one shared static handler, and wrapListener and wrapCallback swap a null argument for an
 * object that only logs a warning.
 */
package com.umeng.socialize.auth;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareActionHandler;
import com.umeng.socialize.ShareCallback;
import com.umeng.socialize.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.GlobalContext;
import com.umeng.socialize.utils.SocializeLogger;
import com.umeng.socialize.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AuthHandler {
    private static final ShareActionHandler defaultListener = new ShareActionHandler();
    private Context mContext = null;
    private PlatformConfig.Entry config = null;
    protected String VERSION = "";
    /**
     * Per-instance flag, so the version line is logged on the first init only, even when init runs
     * again.
     */
    private boolean versionLogged = false;
    protected WeakReference<Activity> activityRef;
    protected int bufferSize = 8 * 4096;
    protected ShareActionHandler listener;

    public void init(Context context, PlatformConfig.Entry config) {
        // mContext comes from GlobalContext, not from the argument; the argument is used only to
        // fill activityRef.
        this.mContext = GlobalContext.getContext();
        this.config = config;
        if (context instanceof Activity) {
            // Weak reference, so the handler does not keep the Activity alive; readers must check
            // get() for null.
            this.activityRef = new WeakReference<>((Activity) context);
        }
        if (!versionLogged) {
            // config must be non-null here because getPlatform() is dereferenced; getVersion()
            // supplies the subclass value.
            SocializeLogger.d(StringUtils.VersionInfo.HEADER, StringUtils.VersionInfo.platformName(config.getPlatform().getName()) + getVersion(),
                    StringUtils.VersionInfo.HANDLER_PREFIX + toString());
            versionLogged = true;
        }
    }

    protected final ShareActionHandler getListener() {
        // Never null: handlers with no listener set all share one static default instance.
        return listener == null ? defaultListener : listener;
    }

    public ShareListener wrapListener(ShareListener sh) {
        // A null listener becomes a new anonymous one whose three callbacks only log a warning, so
        // callers can invoke it without null checks.
        return sh == null ? new ShareListener() {
            @Override
            public void onError(SHARE_MEDIA media, Throwable error) {
                SocializeLogger.warn(StringUtils.ListenerInfo.NO_LISTENER);

            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                SocializeLogger.warn(StringUtils.ListenerInfo.NO_LISTENER);
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                SocializeLogger.warn(StringUtils.ListenerInfo.NO_LISTENER);
            }
        } : sh;
    }

    public ShareCallback wrapCallback(ShareCallback c) {
        return c == null ? new ShareCallback() {

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                SocializeLogger.warn(StringUtils.ListenerInfo.NO_LISTENER);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable error) {
                SocializeLogger.warn(StringUtils.ListenerInfo.NO_LISTENER);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                SocializeLogger.warn(StringUtils.ListenerInfo.NO_LISTENER);
            }
        } : c;
    }

    public abstract String getVersion();
}
