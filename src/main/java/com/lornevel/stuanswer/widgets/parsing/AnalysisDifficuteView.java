/*
 * Shows a difficulty label and a rating bar under a collapsible header. init inflates the layout
 * into this vertical layout and finds the header, content area, label and rating bar. It also
 * makes the header's open/close callback show or hide the content area. setData then fills the
 * label and rating, or hides the whole view when no difficulty text is given.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lornevel.stuanswer.AppResources;
import com.lornevel.stulibrary.util.LogUtils;
import com.zhy.autolayout.AutoLinearLayout;

public class AnalysisDifficuteView extends AutoLinearLayout {

    /**
     * Set in init from the constructor argument.
     */
    Context context;

    TextView difficultyText;
    RatingBar scoreBar;
    LinearLayout contentLayout;
    AnalysisHeaderView headerView;

    public AnalysisDifficuteView(Context context) {
        super(context);
        init(context);
    }

    public AnalysisDifficuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnalysisDifficuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnalysisDifficuteView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Start time for logging how long the setup takes
        long start = System.currentTimeMillis();

        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        View rootView = inflate(context, AppResources.LayoutRes.view_analysis_difficute, this);
        // Logs the milliseconds spent since start right after inflation; the second log at the end
        // of init includes the view lookups too, so the difference between the two is the lookup
        // time.
        LogUtils.log("fddd", "ddd" + (System.currentTimeMillis() - start));
        headerView = (AnalysisHeaderView) rootView.findViewById(AppResources.IdRes.textHeaderView);
        // The listener is registered before contentLayout is assigned below; this works because
        // the callback only runs on a later header click, after init has returned.
        headerView.setOnOpenCloseListener(new AnalysisHeaderView.OpenCloseListener() {
            @Override
            public void onOpenCloseChanged(boolean open) {
                if (open) {
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }
        });
        contentLayout = (LinearLayout) rootView.findViewById(AppResources.IdRes.layout_content);
        difficultyText = (TextView) rootView.findViewById(AppResources.IdRes.tv_difficute);
        scoreBar = (RatingBar) rootView.findViewById(AppResources.IdRes.rb_score);

        LogUtils.log("fddd", "ddd" + (System.currentTimeMillis() - start));
    }

    /**
     * Only null hides the view: an empty string still shows it, with an empty label. The score
     * goes to setProgress unchanged, so the stars it shows depend on the rating bar's max and step
     * set in the layout.
     */
    public void setData(String difficute, int score) {
        if (difficute == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            difficultyText.setText(difficute);
            scoreBar.setProgress(score);
        }
    }

}
