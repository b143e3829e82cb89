/*
 * Handles the push service's callbacks. A successful register result stores the regId. A
 * pass-through message is posted on the event bus as a PushMessageHolder and then as a PushEvent.
 * An arriving notification posts only PushEvent. A clicked notification starts the app's launch
 * component, passing the extra's "url" value.
 */
package com.lornevel.stulibrary.push;

import android.content.Context;
import android.content.Intent;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.message.PushEvent;
import com.lornevel.stulibrary.message.PushMessageHolder;
import com.lornevel.stulibrary.util.AppInfoUtils;
import com.lornevel.stulibrary.util.SpUtil;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 小米推送接收：
 * 注册成功保存 regId（登录和启动时上报服务器）；
 * 透传消息交给课堂页（PushMessageHolder）并刷新消息（PushEvent）；
 * 通知到达刷新消息；点击通知从启动页打开 extra 中的 url
 */
public class MiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPushReceiver";

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // The regId is the first command argument and is saved only when the command is register,
        // the result is success and at least one argument exists; every other result is logged.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS
                && arguments != null && !arguments.isEmpty()) {
            SpUtil.putString2("KEY_XIAOMI_PUSH_REGID", arguments.get(0));
        } else {
            Logger2.e(TAG, "register failed: " + message);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.i(TAG, "pass through: " + message);
        // The holder is posted before the refresh event, so subscribers to both see the message
        // before the refresh signal.
        EventBus.getDefault().post(new PushMessageHolder(message));
        EventBus.getDefault().post(new PushEvent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        EventBus.getDefault().post(new PushEvent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Map<String, String> extra = message.getExtra();
        // A missing extra map or "url" key gives null, and the launch component still starts with
        // a null url extra.
        String url = extra != null ? extra.get("url") : null;
        Logger2.i(TAG, "notification clicked url:" + url);
        Intent intent = new Intent();
        intent.setComponent(AppInfoUtils.getLaunchComponent(context));
        intent.putExtra("url", url);
        // Needed because the context here is not an activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
