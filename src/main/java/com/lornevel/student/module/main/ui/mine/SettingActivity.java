/*
 * Settings screen: opens personal data and feedback screens, shows and clears the cache size,
 * shows the version name, checks for updates and logs out after confirmation. Cache work runs on a
 * ThreadPoolManager worker and reports back through mHandler with code 1 when the size is measured
 * or code 2 when the cache is cleared, so the label is changed only on the handler's thread. Views
 * are looked up in onBarReady, while loadCacheSize starts in onCreate and its result arrives later
 * through the handler.
 */
package com.lornevel.student.module.main.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lornevel.im.ImSession;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.StudentRequest2;
import com.lornevel.student.module.main.version.UpdateChecker;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.stulibrary.base.BarActivity;
import com.lornevel.stulibrary.util.AppInfoUtils;
import com.lornevel.stulibrary.util.DataCleanManager;
import com.lornevel.stulibrary.util.ThreadPoolManager;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

/**
 * 设置
 */

public class SettingActivity extends BarActivity implements View.OnClickListener {

    /**
     * Created lazily on the first update check and reused for later checks.
     */
    UpdateChecker versionChecker;
    protected RelativeLayout personalDataLayout;
    protected RelativeLayout feedbackLayout;
    protected RelativeLayout clearCacheLayout;
    protected TextView cacheSizeText;
    protected TextView versionText;
    protected RelativeLayout checkUpdateLayout;
    private RelativeLayout logoutLayout;

    public static void start(Context from) {
        from.startActivity(new Intent(from, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(AppResources.LayoutRes.activity_setting);
        loadCacheSize();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == AppResources.IdRes.personal_data) {
            startActivity(new Intent(this, UserInfoActivity.class));
        } else if (v.getId() == AppResources.IdRes.feedbacks_suggestions) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (v.getId() == AppResources.IdRes.clear_cache) {
            clearCache();
        } else if (v.getId() == AppResources.IdRes.rl_checkupdate) {
            checkUpdate();
        } else if (v.getId() == AppResources.IdRes.rl_setting_logout) {
            // Only the confirm button logs out; cancel just closes the dialog.
            DialogUtils.showAlertDialog(this, "提示", "确认退出当前用户，重新登录吗？", "取消", null, "确认", new DialogUtils.DialogCallback() {
                @Override
                public void onAction(Dialog dialog) {
                    logout();
                }
            });
        }
    }

    @Override
    protected void onBarReady() {
        super.onBarReady();

        titleView.setText(AppResources.StringRes.setting);
        personalDataLayout = (RelativeLayout) findViewById(AppResources.IdRes.personal_data);
        personalDataLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(AppResources.IdRes.feedbacks_suggestions);
        feedbackLayout.setOnClickListener(this);
        clearCacheLayout = (RelativeLayout) findViewById(AppResources.IdRes.clear_cache);
        cacheSizeText = (TextView) findViewById(AppResources.IdRes.tv_cache_size);
        clearCacheLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(AppResources.IdRes.tv_version_number);
        versionText.setText(AppInfoUtils.getVersionName());
        checkUpdateLayout = (RelativeLayout) findViewById(AppResources.IdRes.rl_checkupdate);
        checkUpdateLayout.setOnClickListener(this);
        logoutLayout = (RelativeLayout) findViewById(AppResources.IdRes.rl_setting_logout);
        logoutLayout.setOnClickListener(this);
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it binds to the main looper and handleMessage can change views.
     */
    private Handler mHandler = new Handler() {
        String size;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    size = (String) msg.obj;
                    cacheSizeText.setText(size);
                    break;
                // After clearing, the label is set to "0K" whatever size was measured, and the
                // progress from clearCache is closed.
                case 2:
                    hideProgress();
                    size = (String) msg.obj;
                    cacheSizeText.setText("0K");
            }
        }
    };

    public void loadCacheSize() {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // A failure is only printed; the size label keeps its layout text.
                try {
                    String cacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this.activity);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearCache() {

        // Closed by case 2 on success or by the posted runnable on failure, so the spinner is
        // hidden on both paths.
        showProgress();
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Clears first, then measures again so the message still carries the new size.
                    DataCleanManager.clearAllCache(SettingActivity.this.activity);
                    String cacheSize = DataCleanManager.getTotalCacheSize(SettingActivity.this.activity);

                    Message message = new Message();
                    message.what = 2;
                    message.obj = cacheSize;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    });
                }
            }
        });
    }

    public void checkUpdate() {
        // The checker is built with the flag true on first use only.
        if (this.versionChecker == null) {
            this.versionChecker = new UpdateChecker(this, true);
        }
        this.versionChecker.checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void logout() {

        showProgress();
        StudentRequest2.getInstance().logout(new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleLogout(data);
            }

            public void handleLogout(String data) {
                hideProgress();
                // After the server confirms, the IM session is logged out and ARouter opens
                // /main/HomeActivity with the extra "exit" set to "exit_code". On failure the user
                // stays logged in and sees the message.
                ImSession.logout2(null);
                ARouter.getInstance().build("/main/HomeActivity").withString("exit", "exit_code").navigation();
            }

            @Override
            public void onFailure(String msg) {
                hideProgress();
                showToast(msg);
            }
        });
    }
}
