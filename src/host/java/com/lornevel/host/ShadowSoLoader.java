package com.lornevel.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part (Robolectric): Fresco's SoLoader needs an APK's native library folder, which Robolectric has
 * not; native libraries are not loaded here, so init and loadLibrary succeed without doing anything.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static boolean loadLibrary(String shortName) {
        return false;
    }

    @Implementation
    public static boolean loadLibrary(String shortName, int loadFlags) {
        return false;
    }
}
