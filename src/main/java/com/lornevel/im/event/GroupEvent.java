package com.lornevel.im.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * 群组事件。本程序没有群组事件的观察者（群消息由 MessageDispatcher 分发），所以不在配置上挂监听，原样返回配置。
 */
public class GroupEvent extends Observable {
    private static volatile GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig wrapConfig(TIMUserConfig config) {
        return config;
    }
}
