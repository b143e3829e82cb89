/*
 * Forwards text from one IM group conversation to InClassActivity. start registers with the
 * MessageDispatcher observable and stores the group's conversation, which update needs, so start
 * must run before messages arrive; stop unregisters. update drops null arguments and messages
 * whose peer or conversation type differ from the stored conversation. It then passes each text
 * element's string to onReceiveIMMessage in element order and ignores other element types.
 */
package com.lornevel.student.module.main.ui.inclass;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.lornevel.im.event.MessageDispatcher;
import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.base.BaseApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * 监听 IM 群消息，并把文本消息交给课堂页面处理
 */
public class ImMessageObserver implements Observer {
    private boolean started = false;
    private InClassActivity activity;

    private static String TAG = "IMRefreshHelper";

    private TIMConversation conversation;

    public ImMessageObserver(InClassActivity activity) {
        this.activity = activity;
    }

    public void start(String groupId) {
        MessageDispatcher.getInstance().addObserver(this);
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    public void stop() {
        MessageDispatcher.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        Logger2.e("o=" + o + " arg =" + arg);
        Logger2.e("IM 消息收到");

        // A null argument passes this check only so that the next test can return on it.
        if (o instanceof MessageDispatcher && (arg instanceof TIMMessage || arg == null)) {
            TIMMessage timMessage = (TIMMessage) arg;

            if (null == timMessage ||
                    (!timMessage.getConversation().getPeer().equals(conversation.getPeer())
                    || timMessage.getConversation().getType() != conversation.getType()))
                return;

            // A message holding several text elements produces one activity call per element.
            for (int i = 0; i < timMessage.getElementCount(); i++) {
                TIMElem timElem = timMessage.getElement(i);
                if (timElem.getType() == TIMElemType.Text) {
                    TIMTextElem elem = (TIMTextElem) timElem;
                    String text = elem.getText();
                    BaseApplication.getLogger().wtf("IM 消息text =" + text);
                    activity.onReceiveIMMessage(text);
                }
            }
        }
    }
}
