// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk.ext.message;

/** Points at a revoked message; the app only passes it on. */
public class TIMMessageLocator {
}
