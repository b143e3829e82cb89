// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** SDK settings given to {@link TIMManager#init}: the app id and the SDK's own log output. */
public class TIMSdkConfig {
    private final int sdkAppId;
    private boolean logPrint = false;
    private TIMLogLevel logLevel = TIMLogLevel.INFO;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        this.logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        if (level != null) {
            this.logLevel = level;
        }
        return this;
    }

    int getSdkAppId() {
        return sdkAppId;
    }

    boolean isLogPrint() {
        return logPrint;
    }

    TIMLogLevel getLogLevel() {
        return logLevel;
    }
}
