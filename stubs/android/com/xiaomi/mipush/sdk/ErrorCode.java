// Stand-in for the Xiaomi MiPush SDK (a vendor push service, not served): result codes.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
}
