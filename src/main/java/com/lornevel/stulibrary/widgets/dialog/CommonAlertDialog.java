/*
 * Alert dialog with an optional header image, a title, a message and up to two buttons, built on
 * BaseDialog. initViews, run from the base constructor, looks up the views and wires the click
 * listeners. The Builder then creates the dialog and applies every stored setting through the
 * public setters. onCreate runs when the dialog is first shown and sizes the window to 80% of the
 * screen width, and, if a header drawable is visible, scales it to the layout width after the
 * first layout pass. A click on either button calls that button's listener, if set, and then
 * closes the dialog.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

/**
 * CommonAlertDialog
 */
public class CommonAlertDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private ImageView headerImageView;
    private View buttonMargin;
    private LinearLayout dialogBgLayout;

    /**
     * Recorded by setMessageCentered. setMessage reads it, but its branch for the uncentered case
     * is empty.
     */
    private boolean messageCentered;

    private LinearLayout alertLayout;

    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;
    private OnMessageLongClickListener messageLongClickListener;

    public CommonAlertDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
    }

    public CommonAlertDialog(Context context) {
        this(context, R.style.CustomDialogWhiteBg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Header visibility and drawable are checked here rather than in initViews, because the
        // Builder sets the image only after construction and onCreate runs later, at first show.
        if (headerImageView.getVisibility() == View.VISIBLE && headerImageView.getDrawable() != null) {
            alertLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the scaling runs once. The layout width is only known after
                    // the first layout pass, which is why this waits for a global layout.
                    alertLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // scale the imagview
                    float scale = 1.0f * alertLayout.getWidth() /
                            headerImageView.getDrawable().getIntrinsicWidth();
                    // Scale maps the drawable's intrinsic width onto the layout width and keeps
                    // the aspect ratio. For example, an 800 px wide layout and a 400×200 drawable
                    // give a scale of 2.0 and a 400 px tall header. The matrix is applied from the
                    // top-left corner.
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale, 0, 0);
                    headerImageView.setImageMatrix(matrix);
                    headerImageView.getLayoutParams().height = (int) (scale *
                            headerImageView.getDrawable().getIntrinsicHeight());
                    headerImageView.requestLayout();
                }
            });
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer math multiplies before dividing, so a 1080 px wide screen gives 1080 * 8 / 10 =
        // 864 px.
        setDialogWidth(metrics.widthPixels * 8 / 10);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.alert_dialog_layout;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are dispatched. The dialog closes after the listener returns, so
        // a listener cannot keep it open.
        if (v.getId() == R.id.btn_left) { // the left button
            if (leftListener != null) {
                leftListener.onLeftClick(this, v);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (rightListener != null) {
                rightListener.onRightClick(this, v);
            }
        }
        hide();
        dismiss();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.tt_alert_title);
        messageView = (TextView) findViewById(R.id.tt_messageView);
        // The long-click is consumed only when a listener is set. Otherwise false lets the default
        // long-press behavior run.
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean ret = false;
                if (messageLongClickListener != null) {
                    messageLongClickListener.onLongClick2(CommonAlertDialog.this, v);
                    ret = true;
                }
                return ret;
            }
        });
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        headerImageView = (ImageView) findViewById(R.id.header_imageView);
        alertLayout = (LinearLayout) findViewById(R.id.alert_dialog_layout);
        buttonMargin = findViewById(R.id.btn_margin);
        dialogBgLayout = (LinearLayout) findViewById(R.id.dialog_bg_layout);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Centered messages are centered right away. Otherwise, a one-shot layout listener picks
     * alignment after the text is measured, because line count is unknown before layout.
     */
    public void setMessageCentered(boolean centered) {
        if (centered) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    messageView.removeOnLayoutChangeListener(this);
                    // A message that wraps to 2 or more lines is left-aligned, and a one-line
                    // message stays centered.
                    if (messageView.getLineCount() > 1) {
                        messageView.setGravity(Gravity.LEFT);
                    } else {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    messageView.requestLayout();
                }
            });
        }
        messageCentered = centered;
    }

    public void setMessage(String message) {
        // Null hides the message row, while an empty string keeps it visible with no text.
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            if (!messageCentered) {
            }
        }
    }

    public void setLeftButtonText(String text) {
        // Null or empty hides the button and also the spacer between the buttons, so the remaining
        // button is not offset by the spacer.
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            leftButton.setText(text);
        }
    }

    public void setRightButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
            buttonMargin.setVisibility(View.GONE);
        } else {
            rightButton.setText(text);
        }
    }

    public void setHeaderImageResource(int resId) {
        // 0 or a negative id hides the header and gives the body the dialog_bg background instead.
        // The Builder's default of 0 takes this path.
        if (resId <= 0) {
            headerImageView.setVisibility(View.GONE);
            dialogBgLayout.setBackgroundResource(R.drawable.dialog_bg);
        } else {
            headerImageView.setImageResource(resId);
        }
    }

    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener) {
        this.leftListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.rightListener = onRightClickListener;
    }

    public static class Builder {
        private String title;
        private String message;
        private String leftButtonText;
        private String rightButtonText;
        private int headerImageResource;

        private OnRightClickListener rightListener;
        private OnLeftClickListener leftListener;

        private Context context;

        /**
         * Builder defaults leave the dialog non-cancelable, with a left-aligned multi-line
         * message, and not closing on outside touches.
         */
        private boolean cancelable = false;

        private boolean messageCentered = false;

        private boolean closeOnOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        public Builder setHeaderImageResource(int resId) {
            this.headerImageResource = resId;
            return this;
        }

        public Builder setCloseOnOutside(boolean closeOnOutside) {
            this.closeOnOutside = closeOnOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessageCentered() {
            this.messageCentered = true;
            return this;
        }

        public Builder setOnRightClickListener(OnRightClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public Builder setOnLeftClickListener(OnLeftClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        /**
         * Each setter runs on the fresh dialog before it is shown. Unset text fields arrive as
         * null, so their views are hidden and onCreate later sees the final header state.
         */
        public CommonAlertDialog build() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setTitleText(title);
            dialog.setMessage(message);
            dialog.setLeftButtonText(leftButtonText);
            dialog.setRightButtonText(rightButtonText);
            dialog.setHeaderImageResource(headerImageResource);
            dialog.setOnLeftClickListener(leftListener);
            dialog.setOnRightClickListener(rightListener);
            // With the default false, this adds the layout listener that picks alignment from the
            // line count.
            dialog.setMessageCentered(messageCentered);
            dialog.setCanceledOnTouchOutside(closeOnOutside);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public interface OnLeftClickListener {
        /**
         * the left button click hook.
         *
         * @param dialog the dialog.
         */
        void onLeftClick(Dialog dialog, View view);
    }

    public interface OnRightClickListener {
        /**
         * the right button click hook.
         *
         * @param dialog the dialog.
         */
        void onRightClick(Dialog dialog, View view);
    }

    public interface OnMessageLongClickListener {
        /**
         * the message long click hook.
         *
         * @param dialog the dialog.
         */
        void onLongClick2(Dialog dialog, View view);
    }
}
