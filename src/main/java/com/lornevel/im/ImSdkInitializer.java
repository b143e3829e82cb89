/*
 * Builds an IM SDK configuration for the given app id with log printing on, then hands it to
 * TIMManager through one static entry point.
 */
package com.lornevel.im;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

public class ImSdkInitializer {

    private static final String TAG = ImSdkInitializer.class.getSimpleName();

    private ImSdkInitializer() {
    }

    public static void initialize(Context context, int sdkAppId) {
        // values()[0].ordinal() is always 0, so the first TIMLogLevel constant is the level used.
        initSdk(context, TIMLogLevel.values()[0].ordinal(), sdkAppId);
    }

    /*
    * @param timLogLevel Log级别
    * */
    private static void initSdk(Context context, int timLogLevel, int sdkAppId){
        TIMSdkConfig timSdkConfig = new TIMSdkConfig(sdkAppId);
        timSdkConfig.enableLogPrint(true)
                .setLogLevel(TIMLogLevel.values()[timLogLevel]);
        TIMManager.getInstance().init(context, timSdkConfig);
    }
}
