/*
 * Lays out class templates in a vertical stack of ClassSeqLayout rows, with at most five templates
 * per row. Each setData call rebuilds every row from the given list, and each row except the last
 * is told to show its line.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lornevel.student.module.main.request.models.ClassTemplateModel;

import java.util.List;

public class ClassSeqView extends LinearLayout {

    Context mContext;
    /**
     * Row width, used both for the row count and for each row's slice bounds.
     */
    final int itemsPerRow=5;

    public ClassSeqView(Context context) {
        super(context);
        initView(context);
    }

    public ClassSeqView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassSeqView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ClassSeqView(Context context,  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<ClassTemplateModel.TemplateListBean> templateList,String moPanels){
        // Null or empty input only hides the view, so rows from an earlier call stay as children,
        // just not visible.
        if(templateList==null || templateList.size()==0){
            setVisibility(GONE);
            return;
        }
        removeAllViews();
        setVisibility(VISIBLE);
        // This is ceiling division: 12 templates give 12/5 = 2 plus 1 for the remainder, so 3
        // rows.
        int lineCount = templateList.size()/itemsPerRow + (templateList.size()%itemsPerRow==0?0:1);
        for (int i=0;i<lineCount;i++) {
            ClassSeqLayout layout = new ClassSeqLayout(mContext);
            boolean isShowLine = i<lineCount-1;
            int endOfSwitch=(i+1)*itemsPerRow;
            if(endOfSwitch>=templateList.size()){
                endOfSwitch = templateList.size();
            }
            // subList returns a view backed by templateList, not a copy; with 12 templates, row 2
            // gets indices 10 up to 12 after the clamp above.
            layout.bindTemplates(templateList.subList(i*itemsPerRow,endOfSwitch),moPanels,isShowLine);
            this.addView(layout);
        }
    }
}
