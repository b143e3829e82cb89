/*
 * Starts app-wide services: image loading first, then a service configuration filled by the
 * subclass's setupConfig and applied to AppConfig, then the shared library, push handling and the
 * X5 web environment. A static block registers default pull-to-refresh header and footer builders
 * when the class loads, before any instance exists. It also supplies the log directory, file
 * prefix and storage used by the library's logger, chosen from AppConfig values and the last user
 * number.
 */
package com.lornevel.stulibrary.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jiongbull.jlog.IStorage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.lornevel.library.base.LibraryApplication;
import com.lornevel.stulibrary.logupload.LogUploader;
import com.lornevel.stulibrary.push.PushManager;
import com.lornevel.stulibrary.util.AppConfig;
import com.lornevel.stulibrary.util.UserInfo;

import java.io.File;

public abstract class BaseApplication extends LibraryApplication {
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static BaseApplication instance;
    public AppConfig.ConfigData serviceConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        serviceConfig = new AppConfig.ConfigData();
        // The subclass fills the config before AppConfig.applyConfig reads it, and init runs only
        // after both.
        setupConfig(serviceConfig);
        AppConfig.applyConfig(serviceConfig);

        init();
    }

    private void init() {
        super.initLibrary();
        PushManager.getInstance().init(this);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			/**
			 * X5环境初始化完成的回调
			 */
			@Override
			public void onViewInitFinished(boolean b) {
				BaseApplication.getLogger().e("X5-app onViewInitFinished is " + b);
			}

			@Override
			public void onCoreInitFinished() {

			}

		};
		// The callback only logs the view-initialisation result; core initialisation is ignored.
		QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    static {//1. 设置全局的Header构建器
        // Runs once when the class loads, so each SmartRefreshLayout created later in the process
        // gets the classic header and footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.a.c_2() {
            @Override
            public RefreshHeader b(Context remoteContext, RefreshLayout layout) {
				return new ClassicsHeader(remoteContext);//指定为经典Header
            }
        });
        //2. 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.a.a_2() {
            @Override
            public RefreshFooter a(Context remoteContext, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(remoteContext);
            }
        });
    }
    public static BaseApplication getInstance() {
        return instance;
    }


    protected abstract void setupConfig(AppConfig.ConfigData configData);

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
		// MultiDex is installed here, after super and before onCreate, so classes in secondary dex
		// files can load on older devices.
		MultiDex.install(this);

    }

    /**
     * appType 1 selects the appxstu folders and any other appType the app folders. Grade 5 picks
     * the market variant. For example, appType 1 with grade 3 gives LorneVel/appxstuschool.
     */
    @Override
    public String getLogDir() {
        String logDir;
        if (AppConfig.appType == 1) {
            if (AppConfig.grade == 5) {
                logDir = "LorneVel" + File.separator + "appxstumarket";
            } else {
                logDir = "LorneVel" + File.separator + "appxstuschool";
            }
        } else {
            if (AppConfig.grade == 5) {
                logDir = "LorneVel" + File.separator + "appmarket";
            } else {
                logDir = "LorneVel" + File.separator + "app";
            }
        }

        return logDir;
    }


    @Override
    public String getLogPrefix() {
        // Falls back to an empty prefix when getLastUserNo is null or empty, so the prefix is
        // never null.
        return !TextUtils.isEmpty(UserInfo.getInstance().getLastUserNo()) ? UserInfo.getInstance().getLastUserNo() : "";
    }


    @Override
    public IStorage getLogStorage() {
        // A new LogUploader is returned on every call.
        return new LogUploader();
    }
}
