// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

import java.util.List;

/**
 * Receives new messages. Returning true marks the messages as handled: listeners registered
 * later are not called for them.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
