/*
 * Application entry point: after the base class starts up, it sets the package used by the scheme
 * manager and starts ARouter, and it fills in the build settings in setupConfig.
 */
package com.lornevel.student.offcampus;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.scheme.SchemeManager;
import com.lornevel.stulibrary.util.AppConfig;

public class App extends BaseApplication {
    /**
     * Copied into the config's grade field in setupConfig.
     */
    private static int logLevel = 5;

    @Override
    public void onCreate() {
        super.onCreate();
        SchemeManager.setPackage("com.lornevel.student.offcampus");
        // ARouter has to be initialised before any route is built, such as the splash route that
        // PlaceActivity opens.
        ARouter.init(this);
    }

    @Override
    protected void setupConfig(AppConfig.ConfigData config) {
        config.isRelease = false;
        config.FLAVOR = "online";
        config.buildType = 2;
        config.grade = logLevel;
        config.appType = 1;
        config.enableLog = false;
    }
}
