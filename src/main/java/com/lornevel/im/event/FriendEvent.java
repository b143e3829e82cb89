package com.lornevel.im.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 好友关系事件。本程序没有好友关系的观察者，所以不在配置上挂监听，原样返回配置。
 */
public class FriendEvent extends Observable {
    private static volatile FriendEvent instance;

    private FriendEvent() {
    }

    public static FriendEvent getInstance() {
        if (instance == null) {
            synchronized (FriendEvent.class) {
                if (instance == null) {
                    instance = new FriendEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig wrapConfig(TIMUserConfig config) {
        return config;
    }
}
