/*
 * Fetches update info and decides whether to show an update dialog. checkUpdate stops early
 * without network; otherwise handleUpdateInfo applies the reminder rules. A manual check always
 * shows the dialog, while an automatic one compares against the version and time stored through
 * SpUtil. Before each dialog the static forceUpdate flag that the dialog activities read is set.
 * showUpdateDialog then picks VersionUpdateActivity or VersionMergeActivity, depending on whether
 * a temporary URL is present.
 */
package com.lornevel.student.module.main.version;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.allenliu.versionchecklib.core.VersionParams;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.stulibrary.util.NetworkUtil;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.request.ApiClient;
import com.lornevel.stulibrary.request.models.UpdateInfoBean;
import com.lornevel.stulibrary.util.SpUtil;

public class UpdateChecker {

    BaseActivity activity;

    /**
     * True for a user-started check, which shows progress while fetching and shows a toast when no
     * update exists.
     */
    boolean manualCheck = false;

    public UpdateChecker(BaseActivity activity, boolean manualCheck) {
        this.activity = activity;
        this.manualCheck = manualCheck;
    }

    public void checkUpdate() {
        // The no-network toast appears for automatic checks as well.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(activity, "无网络，请检查设置", Toast.LENGTH_SHORT).show();
            return;
        }

        if (manualCheck) {
            activity.showProgress();
        }
        ApiClient.getInstance().fetchUpdateInfo(new HttpCallback<UpdateInfoBean>() {
            @Override
            public void onSuccess(UpdateInfoBean updateInfoBean) {
                // Progress is hidden in both outcomes, whether or not it was shown.
                activity.hideProgress();
                handleUpdateInfo(updateInfoBean);
            }

            @Override
            public void onError(String message){
                activity.hideProgress();
                activity.showToast(message);
            }
        });
    }

    private void handleUpdateInfo(UpdateInfoBean updateInfoBean) {
        // Only update == 1 counts as a newer version; any other value ends here, silently unless
        // the check is manual.
        if (updateInfoBean.update == 1) {
            if (manualCheck) {
                //如果是手动检测更新，不用判断时间和版本号，直接显示弹窗
                if (updateInfoBean.mode == 4) {
                    VersionUpdateActivity.forceUpdate = true;
                } else {
                    VersionUpdateActivity.forceUpdate = false;
                }
                showUpdateDialog(updateInfoBean);
            } else {
                //下面是自动检测更新
                String savedVersionName = SpUtil.getString("last_update_version");
                //如果是仅提醒一次，判断该版本是否已经提醒过
                if (updateInfoBean.mode == 1 && updateInfoBean.versionName.equals(savedVersionName)) {
                    return;
                }

                //如果是每天提醒一次，判断是今天第一次更新，或者更新的版本已经是新版本
                long lastUpdateTime = SpUtil.getLong("last_update_time");
                // Mode 3 example: version V already reminded earlier today is skipped, while the
                // same V on a later day, or a different version today, is shown again.
                if (updateInfoBean.mode == 3) {
                    boolean isToday = DateUtils.isToday(lastUpdateTime);
                    if (isToday && updateInfoBean.versionName.equals(savedVersionName)) {
                        return;
                    }
                }

                //保存本次提醒的时间和版本号
                SpUtil.putLong2("last_update_time", System.currentTimeMillis());
                SpUtil.putString2("last_update_version", updateInfoBean.versionName);
                // Mode 4 means a forced update; the flag must be set before the dialog activity
                // starts, because that activity reads it when building buttons and when finishing.
                if (updateInfoBean.mode == 4) {
                    VersionUpdateActivity.forceUpdate = true;
                } else {
                    VersionUpdateActivity.forceUpdate = false;
                }
                showUpdateDialog(updateInfoBean);
            }
        } else {
            if (manualCheck) {
                activity.showToast("您当前已是最新版本");
            }
        }
    }

    private void showUpdateDialog(UpdateInfoBean updateInfoBean) {
        // Without a temporary URL the regular updateUrl goes to VersionUpdateActivity; otherwise
        // the temporary URL goes to VersionMergeActivity.
        if (TextUtils.isEmpty(updateInfoBean.temporaryUpdateUrl) || updateInfoBean.temporaryUpdateUrl == null) {
            VersionParams.a_2 builder = new VersionParams.a_2();
            builder.aG(true)
                    .aH(true)
                    .ag(updateInfoBean.updateUrl)
                    .ah("检测到新版本")
                    .ai(updateInfoBean.updateLog)
                    .d(VersionUpdateActivity.class);
            com.allenliu.versionchecklib.core.a_2.a(activity, builder.rX());
        } else {
            // Copied here because VersionMergeActivity reads only its own static flag.
            VersionMergeActivity.forceUpdate = VersionUpdateActivity.forceUpdate;
            VersionParams.a_2 builder = new VersionParams.a_2();
            builder.aG(true)
                    .aH(true)
                    .ag(updateInfoBean.temporaryUpdateUrl)
                    .ah("检测到新版本")
                    .ai(updateInfoBean.updateLog)
                    .d(VersionMergeActivity.class);
            com.allenliu.versionchecklib.core.a_2.a(activity, builder.rX());
        }
    }

}
