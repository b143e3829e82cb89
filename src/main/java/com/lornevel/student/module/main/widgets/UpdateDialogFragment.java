/*
 * A dialog that advertises a new feature and offers an update button. onAttach finds the owner:
 * the parent fragment first, then the host context, whichever implements OnUpdateClickListener.
 * The button sends its click to that owner, and the dialog does not close itself here.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

public class UpdateDialogFragment extends DialogFragment {

    private Button updateButton;

    public interface OnUpdateClickListener {
        void onUpdateClick();
    }

    private OnUpdateClickListener updateListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the activity. If neither implements the interface,
        // the listener stays null and the button does nothing.
        if (getParentFragment() instanceof OnUpdateClickListener) {
            updateListener = (OnUpdateClickListener) getParentFragment();
        } else if (context instanceof OnUpdateClickListener) {
            updateListener = (OnUpdateClickListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window's default background is replaced with a transparent one, so only the
        // inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the layout is inflated with a null parent, the layout params on its root are not
        // applied.
        View v = inflater.inflate(R.layout.dialog_to_update, null);
        updateButton = (Button) v.findViewById(R.id.btn_dialog_update);
        textView = (TextView) v.findViewById(R.id.tv_dialog_toupdate);
        Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        textView.setTypeface(typeface);
        // Stroking the glyphs 1.2 pixels wide as well as filling them makes the normal typeface
        // look bolder.
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(1.2f);
        // Html.fromHtml colours only the quoted feature name with the given hex colour; the rest
        // of the sentence keeps the default colour.
        textView.setText(Html.fromHtml("<font color='#ffd400'>\"AI练习\"</font>重磅功能等你去探索哟！"));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (updateListener != null) {
                    updateListener.onUpdateClick();
                }


            }
        });
        return v;
    }

    /**
     * This is assigned in onCreateView, so it is null until the view has been created.
     */
    private TextView textView;


}
