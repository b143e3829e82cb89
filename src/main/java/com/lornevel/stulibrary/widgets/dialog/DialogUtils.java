/*
 * Static helpers that build and show dialogs for an Activity. Every showAlertDialog overload ends
 * in the first one, which checks that the context is a live Activity, turns its arguments into a
 * CommonAlertDialog.Builder, adapts each DialogCallback to the dialog's click listeners and shows
 * the result. showChooseImageDialog builds a plain bottom-anchored Dialog with take-photo, album
 * and cancel choices, each of which dismisses the dialog.
 */
package com.lornevel.stulibrary.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

public class DialogUtils {

    /**
     * Single callback shape for both alert buttons. It receives the dialog, which
     * CommonAlertDialog closes after the callback returns.
     */
    public interface DialogCallback{
        void onAction(Dialog dialog);
    }


    public static Dialog showAlertDialog(Context context, String title, boolean messageCentered, String message,
                                         int headerImageResource, boolean closeOnOutside, String leftButtonText,
                                         final DialogCallback leftListener, String rightButtonText,
                                         final DialogCallback rightListener, boolean cancelable) {
        // Returns null without building anything when the context is null, is not an Activity or
        // is finishing, so callers must handle a null result.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setRightButtonText(rightButtonText)
                .setLeftButtonText(leftButtonText)
                .setCancelable(cancelable);
        // Ids of 0 or less are skipped, which leaves the Builder default of 0, so the header is
        // hidden either way.
        if (headerImageResource > 0) {
            builder.setHeaderImageResource(headerImageResource);
        }
        // Only true is forwarded, because the Builder has no way to set false.
        if (messageCentered) {
            builder.setMessageCentered();
        }
        // Adapters drop the clicked View and pass only the dialog. A null callback leaves that
        // button without a listener, but a click still closes the dialog.
        if (leftListener != null) {
            builder.setOnLeftClickListener(new CommonAlertDialog.OnLeftClickListener() {
                @Override
                public void onLeftClick(Dialog dialog, View view) {
                    leftListener.onAction(dialog);
                }
            });
        }
        if (rightListener != null) {
            builder.setOnRightClickListener(new CommonAlertDialog.OnRightClickListener() {
                @Override
                public void onRightClick(Dialog dialog, View view) {
                    rightListener.onAction(dialog);
                }
            });
        }
        builder.setCloseOnOutside(closeOnOutside);
        Dialog dialogTmp = builder.build();
        // Finishing is checked again after building. A freshly built dialog is not yet showing, so
        // in practice show is called whenever the activity is still alive.
        if (dialogTmp != null && !((Activity) context).isFinishing() && !(dialogTmp.isShowing())) {
            dialogTmp.show();
        }
        return dialogTmp;
    }

    /**
     * Same as the full overload, with closeOnOutside fixed to false.
     */
    public static Dialog showAlertDialog(Context context, String title, boolean messageCentered, String message,
                                         int headerImageResource, String leftButtonText, final DialogCallback leftListener, String rightButtonText,
                                         final DialogCallback rightListener, boolean cancelable) {
        return showAlertDialog(context, title, messageCentered, message, headerImageResource, false, leftButtonText, leftListener, rightButtonText, rightListener, cancelable);
    }

    /**
     * Shortcut with a centered message, no header image and cancelable set to true.
     */
    public static Dialog showAlertDialog(Activity activity, String title, String message, String leftButtonText,
                                         final DialogCallback leftListener, String rightButtonText, final DialogCallback rightListener) {
        return showAlertDialog(activity, title, true, message, 0, leftButtonText, leftListener, rightButtonText, rightListener, true);
    }

    /**
     * Like the shortcut above, except that the caller chooses cancelable.
     */
    public static Dialog showAlertDialog(Activity activity, String title, String message, String leftButtonText,
                                         final DialogCallback leftListener, String rightButtonText,
                                         final DialogCallback rightListener, boolean cancelable) {
        return showAlertDialog(activity, title, true, message, 0, leftButtonText, leftListener, rightButtonText, rightListener, cancelable);
    }

    /**
     * Unlike the alert helpers, this returns the dialog even when the activity is finishing, and
     * in that case the dialog is not shown.
     */
    public static Dialog showChooseImageDialog(final Activity activity, final View.OnClickListener takePhotoListener,
            final View.OnClickListener albumListener){
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogWhiteBg);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_chooseimagetype, null);

        TextView tvTakePhoto = (TextView) view.findViewById(R.id.tvTakePhoto);
        TextView tvFromAlbum = (TextView) view.findViewById(R.id.tvFromAlbum);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancle);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the caller's listener, so the dialog is already closing
                // when the listener runs.
                dialog.dismiss();
                if (takePhotoListener != null) {
                    takePhotoListener.onClick(v);
                }
            }
        });
        // The dialog is stored as the option's tag, so the forwarded listener can reach it through
        // v.getTag().
        tvTakePhoto.setTag(dialog);
        tvFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (albumListener != null) {
                    albumListener.onClick(v);
                }
            }
        });
        tvFromAlbum.setTag(dialog);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        // Full width and bottom gravity make the choices appear as a sheet along the bottom of the
        // screen. This runs after setContentView, once the window has its content.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);

        // The dialog is shown only while the activity is not finishing.
        if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        return dialog;
    }

}
