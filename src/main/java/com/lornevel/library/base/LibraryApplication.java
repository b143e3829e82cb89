package com.lornevel.library.base;

import android.app.Application;

import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;

/**
 * 基础 Application：initLibrary 按子类给出的目录、前缀和存储建立日志
 */
public abstract class LibraryApplication extends Application {
    private static Logger logger;

    public static Logger getLogger() {
        return logger;
    }

    protected void initLibrary() {
        logger = new Logger.Builder(this)
                .setTag(getClass().getSimpleName())
                .setLogDir(getLogDir())
                .setLogPrefix(getLogPrefix())
                .setStorage(getLogStorage())
                .build();
    }

    public void e(String msg) {
        logger.e(msg);
    }

    public void wtf(String msg) {
        logger.wtf(msg);
    }

    public abstract String getLogDir();

    public abstract String getLogPrefix();

    public abstract IStorage getLogStorage();
}
