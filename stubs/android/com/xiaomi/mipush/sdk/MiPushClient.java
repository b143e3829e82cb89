// Stand-in for MiPush's client (a push service, not served): no server is contacted. Registration
// answers at once with a regId made from the app id and package; the host or a test hands on push
// messages with the deliver/click entry points, as the service would.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static String appId;

    /**
     * Registers the app; the app's {@link PushMessageReceiver} then hears onReceiveRegisterResult
     * with the regId (on the main thread).
     */
    public static void registerPush(Context context, String id, String key) {
        appId = id;
        String regId = UUID.nameUUIDFromBytes((id + "/" + key + "/" + context.getPackageName()).getBytes(Charset.forName("UTF-8"))).toString();
        send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.TYPE_REGISTER_RESULT,
                new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS, Collections.singletonList(regId)));
    }

    public static String getAppId() {
        return appId;
    }

    // ---------------------------------------------------------------- host/test entry points

    /** Host/test entry point: the service hands on a pass-through message. */
    public static void deliverPassThrough(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.TYPE_PASS_THROUGH, message);
    }

    /** Host/test entry point: the service shows a notification. */
    public static void deliverNotification(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.ACTION_MESSAGE_ARRIVED, PushMessageReceiver.TYPE_NOTIFICATION_ARRIVED, message);
    }

    /** Host/test entry point: the user taps the notification of the message. */
    public static void clickNotification(Context context, MiPushMessage message) {
        send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, message);
    }

    /** A broadcast to the app's receiver declared for the action (the app's own package only). */
    private static void send(Context context, String action, int type, Serializable message) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
