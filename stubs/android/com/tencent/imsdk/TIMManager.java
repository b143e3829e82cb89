// Stand-in for the Tencent IM SDK (vendor cloud and native code, not served): keeps state in memory.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry: init, login and logout, the message listeners and the conversations, all kept
 * in memory. No server is reached: login succeeds for any non-empty identifier and signature
 * once the SDK is initialized. Every callback and listener is called on the main thread.
 *
 * <p>Host/test entry points (not part of the SDK): {@link #deliverGroupText},
 * {@link #deliverDisconnected}, {@link #deliverConnected}, {@link #deliverForceOffline}.
 */
public class TIMManager {
    private static final String TAG = "TIMManager(stand-in)";

    /** Error codes of this stand-in. */
    static final int ERR_NOT_INITIALIZED = 1;
    static final int ERR_INVALID_PARAMETERS = 2;
    static final int ERR_NOT_LOGGED_IN = 3;

    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();
    private volatile Context context;
    private volatile TIMSdkConfig sdkConfig;
    private volatile TIMUserConfig userConfig;
    private volatile String loginUser;
    private Handler mainHandler;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sdkConfig = config;
        log(TIMLogLevel.INFO, "init sdkAppId=" + (config == null ? 0 : config.getSdkAppId()));
        return config != null;
    }

    /** Listeners of the next login; set before {@link #login}. */
    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    /**
     * Logs in: fails when the SDK is not initialized or the identifier or signature is empty;
     * otherwise the user is logged in, the connection listener hears onConnected and the callback
     * onSuccess, on the main thread.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        final int code;
        final String desc;
        if (sdkConfig == null) {
            code = ERR_NOT_INITIALIZED;
            desc = "sdk not initialized";
        } else if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            code = ERR_INVALID_PARAMETERS;
            desc = "identifier or userSig is empty";
        } else {
            code = 0;
            desc = null;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    log(TIMLogLevel.ERROR, "login failed: " + desc);
                    if (callBack != null) {
                        callBack.onError(code, desc);
                    }
                    return;
                }
                loginUser = identifier;
                log(TIMLogLevel.INFO, "login " + identifier);
                TIMUserConfig config = userConfig;
                if (config != null && config.connListener != null) {
                    config.connListener.onConnected();
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                log(TIMLogLevel.INFO, "logout " + loginUser);
                loginUser = null;
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** The identifier logged in now, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The conversation of that type and peer; the same object for the same pair. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        synchronized (conversations) {
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    // ---------------------------------------------------------------- host/test entry points

    /**
     * Host/test entry point: a text message arrives in group groupId. Builds a TIMMessage with one
     * TIMTextElem and hands it, on the main thread, to each registered TIMMessageListener in the
     * order they were added, until one returns true. Returns the message.
     */
    public TIMMessage deliverGroupText(String groupId, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        final TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.setConversation(getConversation(TIMConversationType.Group, groupId));
        if (loginUser == null) {
            log(TIMLogLevel.WARN, "group message delivered while no user is logged in");
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> list = Collections.unmodifiableList(new ArrayList<TIMMessage>(Collections.singletonList(message)));
                for (TIMMessageListener listener : messageListeners) {
                    if (listener.onNewMessages(list)) {
                        break;
                    }
                }
            }
        });
        return message;
    }

    /** Host/test entry point: the connection drops; the connection listener hears onDisconnected. */
    public void deliverDisconnected(final int code, final String desc) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                TIMUserConfig config = userConfig;
                if (config != null && config.connListener != null) {
                    config.connListener.onDisconnected(code, desc);
                }
            }
        });
    }

    /** Host/test entry point: the connection is back; the connection listener hears onConnected. */
    public void deliverConnected() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                TIMUserConfig config = userConfig;
                if (config != null && config.connListener != null) {
                    config.connListener.onConnected();
                }
            }
        });
    }

    /**
     * Host/test entry point: another device logs in with the same account; the user is logged out
     * and the user status listener hears onForceOffline.
     */
    public void deliverForceOffline() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loginUser = null;
                TIMUserConfig config = userConfig;
                if (config != null && config.userStatusListener != null) {
                    config.userStatusListener.onForceOffline();
                }
            }
        });
    }

    // ---------------------------------------------------------------- internals

    void runOnMain(Runnable r) {
        Handler h;
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            h = mainHandler;
        }
        h.post(r);
    }

    private void log(TIMLogLevel level, String msg) {
        TIMSdkConfig config = sdkConfig;
        if (config == null || !config.isLogPrint() || config.getLogLevel() == TIMLogLevel.OFF
                || level.ordinal() < config.getLogLevel().ordinal()) {
            return;
        }
        int priority = level == TIMLogLevel.ERROR ? Log.ERROR
                : level == TIMLogLevel.WARN ? Log.WARN
                : level == TIMLogLevel.DEBUG ? Log.DEBUG : Log.INFO;
        Log.println(priority, TAG, msg);
    }
}
