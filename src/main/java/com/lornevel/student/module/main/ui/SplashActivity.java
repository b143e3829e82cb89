/*
 * Entry screen that reads an optional url extra, asks for storage write permission, and only then
 * decides where to go. Without a logged-in user it opens login or the intro, depending on whether
 * the intro flag is set. With a logged-in user it registers the push device, logs into IM and
 * routes to the home screen with the url. Device registration and IM login run asynchronously and
 * do not hold up navigation; their results are only logged.
 */
package com.lornevel.student.module.main.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.imsdk.TIMCallBack;
import com.lornevel.im.ImSession;
import com.lornevel.library.http.RequestCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.PermissionHelper;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.ui.login.LoginActivity;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.util.UserInfo;

/**
 * 启动界面，将intent中的url传给主页面
 */

@Route(path = "/main/splashActivity")
public class SplashActivity extends BaseActivity {
    /**
     * Stays an empty string when there is no intent; getStringExtra returns null when the extra is
     * absent, so null can still reach the home route.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            Logger2.e("SplashActivity url:" + url);
        }
        // Request code 1 identifies this request. Navigation happens only on grant; a denial ends
        // in a dialog whose button closes the activity, so nothing else runs.
        PermissionHelper.requestPermissions(SplashActivity.this, 1,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        navigateNext();
                    }

                    @Override
                    public void onDenied() {
                        PermissionHelper.showPermissionDialog(
                          SplashActivity.this , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SplashActivity.this.finish();
                            }
                        });
                    }
                });
    }

    private void navigateNext() {
        if (!UserInfo.getInstance().isLoggedIn()) {
            // 原生启动页面和引导页面只显示一次
            if (SpUtil.getBoolean("KEY_SHOWGUIDE")) {
                LoginActivity.startFromSplash(this, true);
            }else{
                startActivity(new Intent(this, GuideActivity.class));
            }
            // Both not-logged-in branches end here, so Back from the next screen does not return
            // to the splash.
            finish();
        } else {
            // 注册设备，小米推送regId
            String mi_id = SpUtil.getString("KEY_XIAOMI_PUSH_REGID");

            // Registration is skipped when no Xiaomi push id has been stored; the rest of the
            // logged-in path still runs.
            if (!TextUtils.isEmpty(mi_id)){

            StudentRequest2.getInstance().registerDevice(mi_id, new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    onRegistered(s);
                }

                @Override
                public void onError(String msg) {
                    Logger2.e("注册设备失败：" + msg);
                }


                // A helper local to this callback; it only logs, and the returned string is not
                // kept.
                public void onRegistered(String xiaomiSeq) {
                    Logger2.e("注册设备成功");
                }
            });

            }

            // 登录IM
            loginIm();

            // The url extra is forwarded under the same key, and finish is called only once the
            // route arrives.
            ARouter.getInstance().build("/main/HomeActivity")
                    .withString("url", url)
                    .navigation(this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            finish();
                        }
                    });
        }
    }

    /**
     * 登录IM
     */
    private void loginIm(){
        // Uses the IM identifier and token held by UserInfo. Failure is only logged, so the app
        // goes on to the home screen without IM.
        ImSession.login2(this, UserInfo.getInstance().getImIdentifier(),
                UserInfo.getInstance().getImToken(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger2.e("IM login fail");
            }

            @Override
            public void onSuccess() {
                Logger2.e("IM login success");
            }
        });
    }

}
