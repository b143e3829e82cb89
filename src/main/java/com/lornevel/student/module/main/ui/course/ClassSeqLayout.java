/*
 * Shows a fixed set of child views, one slot per class template. bindTemplates reads each child's
 * String tag as its position and shows the children whose position is below the template count. It
 * hands the next template to each template view among those children and hides the rest.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;

import java.util.List;

public class ClassSeqLayout extends RelativeLayout {
    Context mContext;

    public ClassSeqLayout(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(AppResources.LayoutRes.layout_class_seq, this);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Example with three templates and children tagged 0 to 5: tags 0 to 2 are shown and bound, 3
     * and 4 are gone, and 5 shows only when hasXxts is true.
     */
    public void bindTemplates(List<ClassTemplateModel.TemplateListBean> templates, String status, boolean hasXxts) {
        int templateSize = templates.size();
        int templateIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 子view的position
            int childPosition = Integer.parseInt((String) child.getTag());
            if (childPosition < templateSize) {
                child.setVisibility(VISIBLE);
                if (child instanceof ClassSeqTemplateView) {
                    // templateIndex counts only the template views already bound, not child
                    // positions, so templates are handed out in child order.
                    ClassTemplateModel.TemplateListBean template = templates.get(templateIndex);
                    ((ClassSeqTemplateView) child).bind(template, templateIndex, status);
                    templateIndex = templateIndex + 1;
                }
            } else {
                // position为5的子view只在hasXxts为true时显示
                if (hasXxts && childPosition == 5) {
                    child.setVisibility(VISIBLE);
                } else {
                    child.setVisibility(GONE);
                }
            }
        }
    }
}
