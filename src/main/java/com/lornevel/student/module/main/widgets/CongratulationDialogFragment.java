/*
 * Shows a congratulation layout in a dialog with a transparent window background, so only the
 * layout's own graphics appear, and dismisses itself when its close image is tapped.
 */
package com.lornevel.student.module.main.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornevel.student.module.main.AppResources;

public class CongratulationDialogFragment extends DialogFragment {

    private ImageView closeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Dialog窗口背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated without a parent, so the root's layout attributes are not applied as
        // LayoutParams.
        View view = inflater.inflate(AppResources.LayoutRes.dialog_congratulation, null);
        closeImage = (ImageView) view.findViewById(AppResources.IdRes.img_close_dialog);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CongratulationDialogFragment.this.dismiss();
            }
        });
        return view;
    }
}
