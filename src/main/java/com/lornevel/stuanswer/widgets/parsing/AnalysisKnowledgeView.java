/*
 * Shows a list of knowledge-point strings as one text block under a collapsible header. init
 * inflates the layout and connects the header, so closing hides the text. Opening shows the text
 * and then scrolls the nearest enclosing MyScrollView to bring this view into sight. setData joins
 * the strings, or hides the whole view when the list is null or empty.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.lornevel.stuanswer.AppResources;
import com.lornevel.stuanswer.widgets.MyScrollView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

/**
 * 解析下的 知识掌握 相关
 */

public class AnalysisKnowledgeView extends AutoLinearLayout {

    Context context;
    TextView contentView;
    AnalysisHeaderView headerView;
    /**
     * Cached after the first successful parent search in scrollToSelf.
     */
    private MyScrollView scrollView;

    public AnalysisKnowledgeView(Context context) {
        super(context);
        init(context);
    }

    public AnalysisKnowledgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnalysisKnowledgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnalysisKnowledgeView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        this.context = context;

        View rootView = inflate(context, AppResources.LayoutRes.view_analysis_knowledge, this);

        headerView = (AnalysisHeaderView) rootView.findViewById(AppResources.IdRes.textHeaderView);
        headerView.setOnOpenCloseListener(new AnalysisHeaderView.OpenCloseListener() {
            @Override
            public void onOpenCloseChanged(boolean open) {
                if (open) {
                    // The view is made visible before scrolling so that the scroll target includes
                    // the opened text.
                    contentView.setVisibility(View.VISIBLE);
                    scrollToSelf();
                } else {
                    contentView.setVisibility(View.GONE);
                }
            }
        });

        contentView = (TextView) rootView.findViewById(AppResources.IdRes.tv_content);
    }

    /**
     * An empty list hides the view in the same way as null, and the text set by an earlier call
     * stays in contentView.
     */
    public void setData(List<String> knowledges) {
        boolean shouldShowKnowledge = knowledges != null && knowledges.size() != 0;
        if (shouldShowKnowledge) {
            StringBuilder builder = new StringBuilder();
            for (String knowledge : knowledges) {
                // Each item is followed by two spaces, e.g. ["A", "B"] gives "A  B  " with
                // trailing spaces; a null item appends the text "null".
                builder.append(knowledge).append("  ");
            }
            contentView.setText(builder.toString());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Walks up the parent chain to the first MyScrollView and caches it. If there is none, nothing
     * scrolls, and the walk is tried again on the next open.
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
            // Posted so the scroll runs on a later pass of the message queue, after the visibility
            // change has had a chance to update the layout and this view's height.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.ensureChildVisible(AnalysisKnowledgeView.this);
                }
            });
        }
    }

}
