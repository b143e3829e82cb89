/*
 * Ties every activity to app-wide services: it is registered with EventBus from onCreate to
 * onDestroy, reports resume and pause to the analytics agent, logs lifecycle steps and pins the
 * font scale of its resources. It owns one progress HUD and one token-expiry dialog, both created
 * on demand and dismissed on destroy. The resumed flag, set in onResume and cleared in onPause,
 * lets only the foreground activity react to a token-invalid event, while a logout event finishes
 * every registered activity.
 */
package com.lornevel.stulibrary.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.util.PermissionUtil;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.message.LogoutEvent;
import com.lornevel.stulibrary.message.TokenInvalidEvent;
import com.lornevel.stulibrary.util.PermissionHelper;
import com.lornevel.stulibrary.util.ToastUtil;
import com.lornevel.stulibrary.widgets.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {
    public boolean resumed;
    protected BaseActivity activity;

    private KProgressHUD progressHud;
    public PermissionHelper activityHelper;
    private Resources scaledResources;
    protected Dialog tokenDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        activityHelper = new PermissionHelper(this);
        // Registration makes the two @Subscribe methods below receive events; it must be matched
        // by the unregister in onDestroy, or the bus keeps a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        BaseApplication.getLogger().wtf("Activity onCreate:"+getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        resumed = true;

        BaseApplication.getLogger().wtf("Activity onResume:"+getClass().getSimpleName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        resumed = false;
        BaseApplication.getLogger().wtf("Activity onPause:"+getClass().getSimpleName());

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismiss errors are ignored, and the finally block nulls both fields even if dismiss
        // throws.
        try {
            if (progressHud != null) {
                progressHud.dismiss();
                progressHud = null;
            }
            if (tokenDialog != null) {
                tokenDialog.dismiss();
                tokenDialog = null;
            }
        } catch (Exception ignore) {
        } finally {
            progressHud = null;
            tokenDialog = null;
        }
        super.onDestroy();
        BaseApplication.getLogger().wtf("Activity onDestroy:"+getClass().getSimpleName());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil sees the result before the superclass, which forwards it on to fragments.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Resources getResources() {
        return getScaledResources();
    }

    /**
     * Forces fontScale to 1 on the first call and caches the object, so sp text sizes ignore the
     * system font-size setting. The configuration is changed in place on the superclass's
     * resources, and later calls return the cache without reapplying the scale.
     */
    private Resources getScaledResources() {
        if (scaledResources == null) {
            Resources res = super.getResources();
            Configuration config = res.getConfiguration();
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
            scaledResources = res;
        }
        return scaledResources;
    }

    /**
     * 显示Toast
     *
     * @param tip
     */
    public void showToast(String tip) {
        // TextUtils.isEmpty treats null and an empty string alike, so neither shows a toast.
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showToast(tip);
        }
    }

    public void showToastResource(int resId) {
        // 0 is never a valid resource id, so it means no message.
        if (resId != 0) {
            ToastUtil.showToast(getString(resId));
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing happens.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }

    public void showProgress() {
        showProgressHud(true);
    }

    /**
     * The HUD is built once and reused, so canCancel only counts for the first creation after a
     * hideProgress. Nothing is shown once the activity is finishing.
     */
    private void showProgressHud(boolean canCancel) {
        if (!isFinishing()) {
            if (progressHud == null) {
                progressHud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(canCancel);
            }
            progressHud.show();
        }
    }

    /**
     * Clearing the field makes the next showProgress build a fresh HUD; dismiss errors are
     * swallowed.
     */
    public void hideProgress() {
        try {
            if (progressHud != null) {
                progressHud.dismiss();
                progressHud = null;
            }
        } catch (Exception ignore) {
        } finally {
            progressHud = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(TokenInvalidEvent event) {//token过期
        // Only the resumed activity shows the dialog, and the isShowing check keeps repeated
        // events from stacking dialogs; once dismissed, a new event can open another.
        if (resumed && (tokenDialog == null || !tokenDialog.isShowing())) {
            tokenDialog = DialogUtils.showAlertDialog(this, "提示", getResources().getString(R.string.hasExit),
                    null, null, "确认", new DialogUtils.DialogCallback() {
                        // Confirming routes to the home page path with the extra exit set to
                        // exit_code; this activity is not finished here.
                        @Override
                        public void onAction(Dialog dialog) {
                            // 跳转Home
                            ARouter.getInstance()
                                    .build("/main/HomeActivity")
                                    .withString("exit", "exit_code")
                                    .navigation();
                        }
                    }, false);
        }

    }
}
