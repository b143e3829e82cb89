/*
 * An empty-state panel with a warning text and an optional retry prompt. All four constructors
 * inflate the same layout through init. setWarning sets the text and decides whether the prompt
 * can be tapped. A tap is passed to the listener registered with
 * setOnGoToSearchCourseClickListener, if there is one.
 */
package com.lornevel.student.module.main.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;

public class NoCourseView extends LinearLayout {

    private LinearLayout promptLayout;
    private TextView warnText;
    private TextView retryText;
    private OnGoToSearchCourseClickListener goToSearchListener;

    /**
     * This callback is fired when the prompt is tapped while it is clickable.
     */
    public interface OnGoToSearchCourseClickListener{

        void onGoToSearchCourseClick();

    }

    public void setOnGoToSearchCourseClickListener(OnGoToSearchCourseClickListener listener) {
        this.goToSearchListener = listener;
    }

    public NoCourseView(Context context) {
        super(context);
        init(context);
    }

    public NoCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument super constructor exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoCourseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_nocourse, this);
        promptLayout = (LinearLayout) findViewById(R.id.ll_prompt);
        promptLayout.setClickable(false);
        warnText = (TextView) findViewById(R.id.tvWarn);
        retryText = (TextView) findViewById(R.id.tvRetry);

        promptLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap is ignored.
                if (goToSearchListener != null) {
                    goToSearchListener.onGoToSearchCourseClick();
                }
            }
        });
        // setOnClickListener makes a view clickable again, so this second call is what keeps the
        // prompt inert until setWarning enables it.
        promptLayout.setClickable(false);
    }

    /**
     * true shows the retry text and enables taps on the prompt. false hides the retry text with
     * GONE, so it takes no space, and disables taps.
     */
    public void setWarning(String warning, boolean showRetry) {
        warnText.setText(warning);
        if (showRetry) {
            retryText.setVisibility(VISIBLE);
            promptLayout.setClickable(true);
        } else {
            promptLayout.setClickable(false);
            retryText.setVisibility(GONE);
        }
    }
}
