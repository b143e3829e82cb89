// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A message: the conversation it belongs to and its elements, in order. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private TIMConversation conversation;

    public TIMMessage() {
    }

    /** Adds an element (for the host and tests that build messages). Returns 0. */
    public int addElement(TIMElem elem) {
        if (elem != null) {
            elements.add(elem);
        }
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The element at index i, or null when there is none. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public String toString() {
        return "TIMMessage{" + conversation + ", elements=" + elements.size() + "}";
    }
}
