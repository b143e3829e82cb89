/*
 * Shows rich text, rendered by a MathViewLayout, under a collapsible header. init inflates the
 * layout and makes the header's open/close toggle the math view, scrolling the nearest enclosing
 * MyScrollView to this view on open. setData wraps the content through ContentFormatter or in an
 * inline-styled span, depending on AppConfig.renderMode, and passes it to the math view.
 * reloadMath, recycleMath and stopMath forward lifecycle calls to the math view.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.fragments.ContentFormatter;
import com.lornevel.stuanswer.widgets.MyScrollView;
import com.lornevel.stuanswer.widgets.math.MathViewLayout;
import com.lornevel.stulibrary.util.AppConfig;
import com.zhy.autolayout.AutoLinearLayout;

public class AnalysisTextView extends AutoLinearLayout {

    Context context;
    AnalysisHeaderView headerView;
    MathViewLayout mathView;
    private MyScrollView scrollView;

    public AnalysisTextView(Context context) {
        super(context);
        init(context);
    }

    public AnalysisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnalysisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        this.context = context;

        View rootView = inflate(context, AppResources.LayoutRes.view_analysis_text, this);

        headerView = (AnalysisHeaderView) rootView.findViewById(AppResources.IdRes.textHeaderView);
        headerView.setOnOpenCloseListener(new AnalysisHeaderView.OpenCloseListener() {
            @Override
            public void onOpenCloseChanged(boolean open) {
                if (open) {
                    mathView.setVisibility(VISIBLE);
                    scrollToSelf();
                } else {
                    mathView.setVisibility(GONE);
                }
            }
        });

        mathView = (MathViewLayout) rootView.findViewById(AppResources.IdRes.mathViewLayout);
    }

    public void setData(String content, int textSize) {
        // Whitespace-only content counts as empty, e.g. "  " trims to "" and hides the view.
        if (content == null || content.trim().equals("")) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            StringBuilder builder = new StringBuilder();
            // renderMode 1 formats with colour #333333. Any other value wraps the content as is,
            // e.g. textSize 16 gives <span style="color:#000000;font-size:16px" >content</span>.
            if (AppConfig.renderMode == 1) {
                builder.append(ContentFormatter.format(content, "#333333", textSize));
            } else {
                builder.append("<span style=\"color:#000000;font-size:" + textSize + "px\" >");
                builder.append(content).append("</span>");
            }
            mathView.setText(builder.toString());
        }
    }

    /**
     * Delegates to the header, which hides its divider line.
     */
    public void hideDivider(){
        headerView.hideDivider();
    }

    /**
     * These three calls do nothing when mathView was not found in the layout; otherwise each is
     * passed straight to the math view.
     */
    public void reloadMath(){
        if(mathView != null){
            mathView.reload();
        }
    }


    public void recycleMath(){
        if(mathView != null){
            mathView.recycle();
        }
    }

    public void stopMath(){
        if(mathView != null){
            mathView.stop();
        }
    }

    /**
     * Finds and caches the nearest MyScrollView ancestor, then posts the scroll so it runs after
     * the math view's visibility change. If there is no such ancestor, the search repeats on the
     * next open.
     */
    private void scrollToSelf(){
        if(scrollView == null){
            ViewParent m_parent = getParent();
            while(m_parent!=null&&!(m_parent instanceof MyScrollView)){
                m_parent = m_parent.getParent();
            }
            if(m_parent!=null){
                scrollView = (MyScrollView)m_parent;
            }

        }

        if(scrollView!=null){
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.ensureChildVisible(AnalysisTextView.this);
                }
            });
        }
    }
}
