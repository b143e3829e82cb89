package com.lornevel.stulibrary.util;

/**
 * The build's environment, which picks the web-page host in AppConstants: 1 test
 * (entstudyHost), 2 dev (lornevelHost), any other value the h5Host. It is the buildType of the
 * config that App.setupConfig fills and AppConfig.applyConfig applies (App sets 2).
 */
public class EnvConfig {
    public static int buildType = AppConfig.buildType;
}
