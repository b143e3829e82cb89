// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Account status events; set on a {@link TIMUserConfig}. */
public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
