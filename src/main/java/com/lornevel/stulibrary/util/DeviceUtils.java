/*
 * Returns the Android API level the device runs, read from Build.VERSION.SDK_INT.
 */
package com.lornevel.stulibrary.util;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
