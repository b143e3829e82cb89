/*
 * A single tile for one class template. It inflates its own item layout, shows the template's
 * name, background style and status, and opens the template's work entries on tap. bind must run
 * before any click or status update, since both read templateBean. Taps on a not-started template
 * do nothing. A template with exactly one work goes straight to onWorkClick; otherwise WorkPopup
 * lists the works and passes the selection on to onWorkClick.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.stulibrary.base.BaseApplication;

public class ClassSeqTemplateView extends LinearLayout implements View.OnClickListener {
    RelativeLayout backgroundLayout;
    TextView overdueText;
    ImageView statusIcon;
    TextView nameText;
    Context mContext;
    WorkPopup workPopup;
    String seqId;

    ClassTemplateModel.TemplateListBean templateBean;


    public ClassSeqTemplateView(Context context) {
        super(context);
        initView(context);
    }

    public ClassSeqTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassSeqTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ClassSeqTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with this as the root, so the item layout's views become children of this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.view_class_seq_item, this);
        backgroundLayout = (RelativeLayout) view.findViewById(AppResources.IdRes.layout_bg);
        overdueText = (TextView) view.findViewById(AppResources.IdRes.tv_over);
        statusIcon = (ImageView) view.findViewById(AppResources.IdRes.iv_status);
        nameText = (TextView) view.findViewById(AppResources.IdRes.tv_name);

        setOrientation(LinearLayout.VERTICAL);
        setOnClickListener(this);

        // One popup per tile, created up front. Its show and dismiss callbacks do nothing, and a
        // selection is logged and passed on to onWorkClick.
        workPopup = new WorkPopup(mContext, new WorkPopup.WorkListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onWorkSelected(int position, ClassTemplateModel.TemplateListBean.WorkListBean workBean) {
                BaseApplication.getInstance().wtf(workBean.toString());
                onWorkClick(workBean);
            }
        });
    }

    /**
     * seqId is stored alongside the bean; backgroundType picks the drawable in setBackgroundResId.
     */
    public void bind(ClassTemplateModel.TemplateListBean templateBean ,int backgroundType,String seqId) {
        this.templateBean = templateBean;
        this.seqId=seqId;
        nameText.setText(templateBean.templateName);
        setBackgroundResId(backgroundType);
        updateStatusView();
    }

    private void setBackgroundResId(int backgroundType) {
        // Defaults to the preview style, so any type outside 0 to 4 looks like type 0.
        int bgResId = AppResources.DrawableRes.course_state_preview_text;
        switch (backgroundType) {
            case 0:
                bgResId = AppResources.DrawableRes.course_state_preview_text;
                break;
            case 1:
                bgResId = AppResources.DrawableRes.course_state_introductory_text;
                break;
            case 2:
                bgResId = AppResources.DrawableRes.course_state_class_text;
                break;
            case 3:
                bgResId = AppResources.DrawableRes.course_state_out_text;
                break;
            case 4:
                bgResId = AppResources.DrawableRes.course_state_homework_text;
                break;
            default:
                break;
        }
        backgroundLayout.setBackgroundResource(bgResId);
    }


    /**
     * After each branch, exactly one of the status icon and the overdue text is visible.
     */
    private void updateStatusView() {
        //templateStatus  1 未完成，0 未开始，2 已经完成
        if (templateBean.templateStatus == 0) {
            statusIcon.setVisibility(View.VISIBLE);
            overdueText.setVisibility(View.INVISIBLE);
            statusIcon.setImageResource(AppResources.DrawableRes.course_state);
        } else if (templateBean.templateStatus == 1) {
            statusIcon.setVisibility(View.VISIBLE);
            overdueText.setVisibility(View.INVISIBLE);

            statusIcon.setImageResource(AppResources.DrawableRes.course_state_is);
            // An unfinished template with a single work shows its deadline instead of the icon.
            // endTime must contain a space and is split at the first one, so "A B" becomes "A" and
            // " B" on two lines, with the space kept.
            if (templateBean.workList != null&&templateBean.workList.size()==1) {
                statusIcon.setVisibility(View.INVISIBLE);
                overdueText.setVisibility(View.VISIBLE);
                int middle_index = templateBean.endTime.indexOf(" ");
                String startStr = templateBean.endTime.substring(0, middle_index);
                String endStr = templateBean.endTime.substring(middle_index, templateBean.endTime.length());
                String newEndTime = startStr + "\n" + endStr;
                overdueText.setText(newEndTime);
            }
        } else if (templateBean.templateStatus == 2) {
            statusIcon.setVisibility(View.VISIBLE);
            overdueText.setVisibility(View.INVISIBLE);
            statusIcon.setImageResource(AppResources.DrawableRes.course_state_completed);
        } else {
            // Any status other than 0, 1 or 2 shows the ended label.
            statusIcon.setVisibility(View.INVISIBLE);
            overdueText.setVisibility(View.VISIBLE);
            overdueText.setText("已结束");
        }
    }

    @Override
    public void onClick(View v) {
        BaseApplication.getInstance().wtf("devuser----------------------- onclick");
        // Status 0 ignores taps. A single work opens directly; otherwise the popup gets the
        // current list and is toggled, anchored on this tile.
        if (templateBean.templateStatus != 0) {
            if (templateBean != null && templateBean.workList != null && templateBean.workList.size() == 1) {
                onWorkClick(templateBean.workList.get(0));
            } else if (workPopup != null) {
                workPopup.setWorkList(templateBean.workList);
                workPopup.toggle(this, "");
            }
        }
    }


    private void onWorkClick(ClassTemplateModel.TemplateListBean.WorkListBean bean) {

    }


}
