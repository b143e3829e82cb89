// Stand-in for the Xiaomi MiPush SDK (a vendor push service, not served): a plain message holder.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message as the push service hands it on. The app reads its extra fields (the "data"
 * extra carries a JSON command); the host or a test fills them with {@link #setExtra}.
 */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, String> extra = new HashMap<String, String>();

    public MiPushMessage() {
    }

    /** The extra fields: empty for a new message, null after setExtra(null). */
    public Map<String, String> getExtra() {
        return extra;
    }

    /** For the host and tests: replaces the extra fields with a copy of the given map, or null. */
    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? null : new HashMap<String, String>(extra);
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
