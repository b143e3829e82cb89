/*
 * Shows a confirm dialog before phoning a customer-service number and, on confirm, either dials at
 * once or asks for the call permission. The PermissionHelper passed in keeps the number so its
 * permission-result handler can dial once the user grants access.
 */
package com.lornevel.stulibrary.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lornevel.stulibrary.widgets.dialog.CommonAlertDialog;

public class CallDialogHelper {

    private Activity activity;

    public CallDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showCallConfirm(final PermissionHelper permissionHelper, String phone) {
        final String phoneNo = phone;
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity)
                .setTitle("提示").setMessage("将拨打" + phoneNo + "客服电话")
                .setRightButtonText("确定")
                .setLeftButtonText("取消");
                builder.setOnLeftClickListener(new CommonAlertDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        // Dismisses first, then stores the number with setData before branching, because the
        // request-code-1 path in PermissionHelper dials from that stored value after the grant.
        builder.setOnRightClickListener(new CommonAlertDialog.OnRightClickListener() {
            @Override
            public void onRightClick(Dialog dialog, View v) {
                dialog.dismiss();
                boolean hasCallPermission = permissionHelper.hasPermissions(Manifest.permission.CALL_PHONE);
                permissionHelper.setData(phoneNo);
                if (hasCallPermission) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
                    activity.startActivity(intent);
                }else {
                    // Request code 1 must match the call case in
                    // PermissionHelper.onRequestPermissionsResult.
                    permissionHelper.requestPermissions(activity,1, Manifest.permission.CALL_PHONE);
                }
            }
        });

        CommonAlertDialog dialog = builder.build();
        dialog.show();
    }

}
