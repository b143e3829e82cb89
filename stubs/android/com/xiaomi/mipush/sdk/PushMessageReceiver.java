// Stand-in for the Xiaomi MiPush SDK (a vendor push service, not served): the base of the app's
// receiver.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app declares a subclass in its manifest for the actions {@link #ACTION_RECEIVE_MESSAGE} and
 * {@link #ACTION_MESSAGE_ARRIVED}; {@link MiPushClient} sends it what the push service hands on,
 * and onReceive calls the matching method on the main thread.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    static final String EXTRA_TYPE = "mipush_type";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final int TYPE_PASS_THROUGH = 1;
    static final int TYPE_NOTIFICATION_CLICKED = 2;
    static final int TYPE_NOTIFICATION_ARRIVED = 3;
    static final int TYPE_REGISTER_RESULT = 4;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case TYPE_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            default:
                break;
        }
    }

    /** A pass-through (silent) message. */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** The user tapped a notification the service showed. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /** The service showed a notification. */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** The answer to {@link MiPushClient#registerPush}. */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
