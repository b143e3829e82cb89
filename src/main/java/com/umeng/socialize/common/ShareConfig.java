/*
 * Process-wide mutable flags and values, shared through static fields and set to their defaults
 * here.
 */
package com.umeng.socialize.common;

public class ShareConfig {
    public static String extraText = "";
    public static boolean checkSso = true;
    public static boolean checkAuth = true;
    public static boolean skipNotify = false;
    public static String cachedValue = null;
}
