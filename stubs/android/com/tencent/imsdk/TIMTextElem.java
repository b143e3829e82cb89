// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

/** A text element. */
public class TIMTextElem extends TIMElem {
    private String text = "";

    public TIMTextElem() {
        type = TIMElemType.Text;
    }

    public String getText() {
        return text;
    }

    /** For the host and tests that build messages. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
