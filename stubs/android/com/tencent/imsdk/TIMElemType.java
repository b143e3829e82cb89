// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Kind of a message element. The stand-in only builds text elements. */
public enum TIMElemType {
    Text
}
