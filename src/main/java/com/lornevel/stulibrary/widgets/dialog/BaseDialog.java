/*
 * Abstract Dialog that sets up a shared frame layout and inflates a subclass-supplied layout into
 * it. The constructor calls initViews, which sets base_dialog_layout as content, finds the
 * dialog_main_layout frame and inflates getLayoutResId() into it. Subclasses override initViews to
 * look up their own views after calling super.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lornevel.stulibrary.R;

/**
 * BaseDialog.
 */
public abstract class BaseDialog extends Dialog {
    protected FrameLayout contentFrame;

    public BaseDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
        // initViews runs from this constructor, before any subclass constructor body or field
        // initializer. Overrides must not rely on subclass state, and a subclass field initializer
        // would overwrite what initViews assigned.
        initViews();
    }

    protected void initViews() {
        setContentView(R.layout.base_dialog_layout);
        contentFrame = (FrameLayout) findViewById(R.id.dialog_main_layout);
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), contentFrame, true);
    }

    /**
     * get the layout hook.
     * @return the layout resource id.
     */
    public abstract int getLayoutResId();

    /**
     * Changes the live window attributes without calling setAttributes. CommonAlertDialog calls it
     * from onCreate, before the window is first shown.
     */
    public void setDialogWidth(int widthPixels) {
        getWindow().getAttributes().width = widthPixels;
    }

}
