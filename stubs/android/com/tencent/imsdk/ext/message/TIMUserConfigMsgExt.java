// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * A user config that adds the message extension's listener. It starts from the listeners of the
 * config it wraps, so wrapping a wrapped config keeps everything set before.
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    private TIMMessageRevokedListener revokedListener;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
        if (config instanceof TIMUserConfigMsgExt) {
            this.revokedListener = ((TIMUserConfigMsgExt) config).revokedListener;
        }
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        this.revokedListener = listener;
        return this;
    }
}
