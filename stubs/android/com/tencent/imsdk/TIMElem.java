// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** One element of a message. */
public class TIMElem {
    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
