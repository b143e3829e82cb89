package com.lornevel.stulibrary.util;

/**
 * APP配置文件
 */
public class AppConfig {

    public static boolean initialized = false;

    /** 当前是否是Release版本 */
    public static boolean isRelease = true;

    /** 构建方式 */
    public static String flavor = "";

    /** 构建变种 */
    public static int buildType = 0;

    /** App类型 */
    public static int appType = 0;

    /** 用户等级（3/5） */
    public static int grade = 0;

    /** 数据保存的文件夹相对路径 */
    public static String dataPath;

    /** 接入点ID */
    public static int apiHost = AppConstants.imSdkAppIdProd;

    /** 是否开启日志 */
    public static boolean enableLog = false;

    public static int retryLimit = 100;
    /**
     * Copies the build settings into the static fields and derives retryLimit, dataPath and
     * apiHost from them.
     */
    public static void applyConfig(AppConfig.ConfigData appConfig) {
        initialized = true;
        isRelease = appConfig.isRelease;
        buildType = appConfig.buildType;
        appType = appConfig.appType;
        grade = appConfig.grade;
        enableLog = appConfig.enableLog;
        flavor = appConfig.FLAVOR;
        // grade 5 is the market variant; any other grade is the school (non-market) one
        appConfig.nonMarket = grade != 5;
        retryLimit = isRelease ? 10 : 100;

        String configPath = "";
        // appType 1 maps to XStudent and 2 to KStudent; any grade but 3 counts as 5. Other app
        // types leave configPath empty, which gives "LorneVel/test/data/Android//".
        if (appType == 1) {
            if (grade == 3) {
                configPath = "XStudent-3";
            } else {
                configPath = "XStudent-5";
            }
        } else if (appType == 2) {
            if (grade == 3) {
                configPath = "KStudent-3";
            } else {
                configPath = "KStudent-5";
            }
        }
        // Only buildType 2 uses the production folder, e.g. appType 1, grade 3 gives
        // "LorneVel/production/data/Android/XStudent-3/".
        dataPath = buildType == 2 ? "LorneVel/production/data/Android/" + configPath + "/" : "LorneVel/test/data/Android/" + configPath + "/";

        // 0 selects prod, 1 test and 2 dev; any other value keeps the previous apiHost.
        if (buildType == 0) {
            apiHost = AppConstants.imSdkAppIdProd;
        } else if (buildType == 1) {
            apiHost = AppConstants.imSdkAppIdTest;
        } else if (buildType == 2) {
            apiHost = AppConstants.imSdkAppIdDev;
        }
    }

    public static class ConfigData {
        public String FLAVOR;
        public boolean isRelease;
        public int buildType;
        public int appType;
        public int grade;
        public boolean enableLog;
        /** 校内版（grade 不为 5）：首页两个标签；市场版（grade 5）三个 */
        public boolean nonMarket;
    }
}
