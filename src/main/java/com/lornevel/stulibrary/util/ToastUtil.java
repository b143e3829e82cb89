/*
 * Shows short toasts through one shared Toast built lazily on the application context; each call
 * swaps its text and shows it again.
 */
package com.lornevel.stulibrary.util;

import android.widget.Toast;

import com.lornevel.stulibrary.base.BaseApplication;

public class ToastUtil {

    private static Toast toast;

    public static void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getInstance(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
