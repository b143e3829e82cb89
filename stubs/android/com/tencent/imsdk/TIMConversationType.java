// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** Kind of a conversation. The stand-in only has group conversations. */
public enum TIMConversationType {
    Group
}
