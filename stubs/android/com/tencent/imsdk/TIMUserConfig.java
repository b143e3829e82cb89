// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Per-login listeners, given to {@link TIMManager#setUserConfig} before login. */
public class TIMUserConfig {
    TIMConnListener connListener;
    TIMUserStatusListener userStatusListener;

    public TIMUserConfig() {
    }

    /** Copies the listeners of another config (used by the extension configs that wrap one). */
    protected TIMUserConfig(TIMUserConfig other) {
        if (other != null) {
            this.connListener = other.connListener;
            this.userStatusListener = other.userStatusListener;
        }
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }
}
