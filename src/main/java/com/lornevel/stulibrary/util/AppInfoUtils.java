/*
 * Static helpers that read app and device details: the version name, the launcher component, a
 * URL-encoded device model, and the ActivityInfo orientation that matches the current display
 * rotation.
 */
package com.lornevel.stulibrary.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.lornevel.stulibrary.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppInfoUtils {

    private static String TAG = AppInfoUtils.class.getSimpleName();

    public static String channel = null;

    /**
     * Looks up the package of the BaseApplication instance; an unknown package leaves the result
     * as the empty string.
     */
    public static String getVersionName() {
        String verName = "";
        try {
            BaseApplication context = BaseApplication.getInstance();
            String pkName = context.getPackageName();
            verName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    public static ComponentName getLaunchComponent(Context context) {
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the component is read from it without a check.
        return launchIntent.getComponent();
    }

    /**
     * The context is not used, and if encoding fails the raw Build.MODEL is returned. Spaces
     * become '+', so 'Pixel 7' yields 'Pixel+7'.
     */
    public static String encodeDeviceModel(Context context) {
        String deviceString = Build.MODEL;
        try {
            deviceString = URLEncoder.encode(deviceString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceString;
    }

    // Maps the display rotation to an ActivityInfo screen orientation, taking the device's natural orientation into account
    public static int getScreenRotation(Activity context) {
        // Starts as 1, portrait, which the first switch keeps for any rotation it does not list.
        int screenRotation = 1;
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // True when the device's natural shape is portrait: upright or upside down with height
        // above width, or turned with width above height. The results are 1 portrait, 0 landscape,
        // 9 reverse portrait and 8 reverse landscape. So a natural-landscape tablet at ROTATION_90
        // gives 1, while a phone at ROTATION_90 gives 0. A square screen takes the else branch.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenRotation = 1;
                    break;
                case Surface.ROTATION_90:
                    screenRotation = 0;
                    break;
                case Surface.ROTATION_180:
                    screenRotation = 9;
                    break;
                case Surface.ROTATION_270:
                    screenRotation = 8;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    screenRotation = 0;
                    break;
                case Surface.ROTATION_90:
                    screenRotation = 1;
                    break;
                case Surface.ROTATION_180:
                    screenRotation = 8;
                    break;
                case Surface.ROTATION_270:
                    screenRotation = 9;
                    break;
                default:
                    screenRotation = 0;
                    break;
            }
        }
        return screenRotation;
    }
}
