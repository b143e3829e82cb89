// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Result of an operation without a value (login, logout). Called on the main thread. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
