/*
 * Dialog using the given theme, whose content is set from a layout resource in the constructor and
 * which is not cancelled by touches outside it.
 */
package com.lornevel.student.module.main.version;

import android.app.Dialog;
import android.content.Context;

public class LayoutDialog extends Dialog {

    private int layoutRes;

    public LayoutDialog(Context context, int themeResId, int layoutResID) {
        super(context, themeResId);
        setContentView(layoutResID);
        layoutRes = layoutResID;
        setCanceledOnTouchOutside(false);
    }
}
