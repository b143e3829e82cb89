/*
 * Static entry points for starting the IM SDK and for logging in and out. login2 builds a user
 * config with status and connection listeners, lets the event classes wrap it, installs the result
 * and then logs in. On disconnect a ConnectHelper starts polling the profile, and on reconnect it
 * is stopped and dropped. The helper is kept in a static field shared by those callbacks.
 */
package com.lornevel.im;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.lornevel.im.event.FriendEvent;
import com.lornevel.im.event.GroupEvent;
import com.lornevel.im.event.MessageDispatcher;

public class ImSession {

    private static String TAG = ImSession.class.getSimpleName();

    private static ConnectHelper connectHelper;

    public static void init(Context context, int sdkAppId){
        ImSdkInitializer.initialize(context, sdkAppId);
    }

    public static void logout2(TIMCallBack callBack){
        TIMManager.getInstance().logout(callBack);
    }

    /*
    * param userSig账号TLS加密密钥
    * */
    public static void login2(Context context, String userId, String userSig, TIMCallBack callBack){
        final TIMUserConfig userConfig = new TIMUserConfig();
        //设置用户状态变更事件监听器
        userConfig.setUserStatusListener(new TIMUserStatusListener(){
            @Override
            public void onForceOffline() {
                //被其他终端踢下线
                Log.d(TAG, "receive force offline message");
            }
            @Override
            public void onUserSigExpired() {
                //票据过期需要重新获取票据进行登录
            }
        })
        //设置连接状态事件监听器
        .setConnectionListener(new TIMConnListener(){
            @Override
            public void onConnected() {
                // The null check covers a connect that arrives before any disconnect has created a
                // helper.
                if(null != connectHelper) {
                    connectHelper.quit();
                    connectHelper = null;
                }
            }
            @Override
            public void onDisconnected(int code, String desc) {
                connectHelper = new ConnectHelper();
                connectHelper.start();
            }
            @Override
            public void onWifiNeedAuth(String name) {}
        }) ;

        // The wrapper returned here is not kept. The group wrapper is built from userConfig itself
        // and the message wrapper from the group one, so the message wrapper is what gets
        // installed.
        FriendEvent.getInstance().wrapConfig(userConfig);
        TIMUserConfig groupConfig = GroupEvent.getInstance().wrapConfig(userConfig);
        TIMUserConfig messageConfig = MessageDispatcher.getInstance().wrapConfig(groupConfig);
        // The final config is set before login is called, and the first
        // MessageDispatcher.getInstance call has already registered the dispatcher as a TIMManager
        // message listener.
        TIMManager.getInstance().setUserConfig(messageConfig);
        TIMManager.getInstance().login(userId, userSig, callBack);

    }

}
