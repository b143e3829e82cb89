/*
 * Full-screen popup that reports the points earned and the count of correct answers, and plays a
 * congratulation animation when every question was answered correctly. A caller first passes the
 * numbers to showResult, which fills the text views and stores the two counts. toggle then shows
 * or hides the window and reads those stored counts to decide whether to start the animation, so
 * showResult must run before toggle for that check to see current values. The optional listener is
 * told when toggle shows the popup and on every dismissal, including the one the finished
 * animation triggers.
 */
package com.lornevel.student.module.main.ui.result;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.widgets.congratulateanim.CongratulationLayout;

public class IntegralPopup extends PopupWindow {
    private TextView integralView;
    private TextView rightCountView;
    private TextView totalCountView;
    private CongratulationLayout congratulationLayout;
    private PopupListener listener;
    /**
     * Stored by showResult and read by toggle. Both start at 0, so calling toggle before
     * showResult never plays the animation because totalCount > 0 fails.
     */
    int correctCount = 0;
    int totalCount = 0;

    public IntegralPopup(Context context, PopupListener listener) {
        super(context);
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup_integral, null);
        integralView = (TextView) view.findViewById(R.id.tv_integral);
        rightCountView = (TextView) view.findViewById(R.id.tv_right_count);
        totalCountView = (TextView) view.findViewById(R.id.tv_total_count);
        congratulationLayout = (CongratulationLayout) view.findViewById(R.id.congratulationLayout);

        setContentView(view);
        // Matching the parent in both directions makes the popup cover the whole window it is
        // shown in.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A non-null background (color 0, fully transparent) is set so the window keeps no visible
        // frame; on older platform versions PopupWindow dismisses on an outside touch only when it
        // has a background.
        setBackgroundDrawable(new ColorDrawable(0));

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // The listener may be null, so every dismissal is checked before forwarding.
                if (IntegralPopup.this.listener != null) {
                    IntegralPopup.this.listener.onDismiss();
                }
            }
        });
    }

    public void showResult(int integral, int correctCount, int totalCount) {
        this.correctCount = correctCount;
        this.totalCount = totalCount;

        // The points are wrapped in literal double quotes after a plus sign: integral 12 is shown
        // as +"12".
        integralView.setText(String.format("+\"%1$s\"", integral));
        rightCountView.setText(String.format("恭喜您一共答对了%1$s道题", correctCount));

        // The extra line appears only for a perfect score with at least one question: 5 of 5 shows
        // it, while 4 of 5 or 0 of 0 hides it.
        if (totalCount > 0 && correctCount == totalCount) {
            totalCountView.setVisibility(View.VISIBLE);
        } else {
            totalCountView.setVisibility(View.GONE);
        }
    }

    public void toggle(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            // Shown with no gravity at offset 0,0, the top-left of the anchor's window; with
            // match-parent size the popup fills it.
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

            if (listener != null)
                listener.onShow();

            // This is the same perfect-score test as in showResult, applied to the counts that
            // showResult stored.
            if (totalCount > 0 && correctCount == totalCount) {
                congratulationLayout.setVisibility(View.VISIBLE);
                congratulationLayout.start();
                // When the animation finishes, it hides its layout and dismisses the popup, which
                // in turn reaches listener.onDismiss through the dismiss listener.
                congratulationLayout.setCallback(new CongratulationLayout.AllDoneListener() {
                    @Override
                    public void onAllFinished() {
                        IntegralPopup.this.congratulationLayout.setVisibility(View.GONE);
                        IntegralPopup.this.dismiss();
                    }
                });
            }
        }

    }

    public interface PopupListener {
        void onShow();

        void onDismiss();
    }

}
