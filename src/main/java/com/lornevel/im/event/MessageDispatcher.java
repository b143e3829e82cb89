/*
 * Lazily created singleton that republishes IM SDK events to java.util.Observable observers. On
 * creation it registers itself with TIMManager for new messages, and wrapConfig attaches it as the
 * revoke listener. Observers receive either a TIMMessage or a TIMMessageLocator as the notify
 * argument and must tell them apart by type.
 */
package com.lornevel.im.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

public class MessageDispatcher extends Observable implements TIMMessageListener, TIMMessageRevokedListener{
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private static volatile MessageDispatcher instance;
    private MessageDispatcher(){
        TIMManager.getInstance().addMessageListener(this);
    }
    public TIMUserConfig wrapConfig(TIMUserConfig config){
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(config);
        ext.setMessageRevokedListener(this);
        return ext;
    }
    //双重检查的单例模式
    public static MessageDispatcher getInstance() {
        if(instance == null){
            synchronized(MessageDispatcher.class){
                if(instance == null){
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // setChanged is needed before each notify because Observable clears the flag after
        // notifying. An empty list notifies nobody, and three messages give three separate
        // notifications.
        for(TIMMessage msg: list){
            setChanged();
            notifyObservers(msg);
        }
        return false;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        setChanged();
        notifyObservers(timMessageLocator);
    }
}
