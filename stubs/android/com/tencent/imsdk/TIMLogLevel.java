// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Log levels of the SDK's own log, most verbose first. */
public enum TIMLogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF
}
