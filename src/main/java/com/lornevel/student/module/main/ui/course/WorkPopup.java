/*
 * Full-screen popup listing works. setWorkList sizes the list and fills the adapter, and toggle
 * shows or hides the popup over an anchor view. The WorkListener hears when the popup is shown,
 * when a work is picked and when it is dismissed. Rows with status 0 ignore clicks; any other pick
 * goes to the listener and closes the popup.
 */
package com.lornevel.student.module.main.ui.course;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.ClassTemplateModel;
import com.lornevel.stulibrary.base.BaseApplication;
import com.lornevel.stulibrary.util.StringUtil;

import java.util.List;

public class WorkPopup extends PopupWindow {
    private ListView listView;
    private WorkAdapter adapter;
    private WorkListener listener;
    String workId = "";


    public WorkPopup(Context context, WorkListener listener) {
        super(context);
        // listener may be null; each callback checks it before use.
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(AppResources.LayoutRes.layout_popup_class_seq, null);
        // 取消按钮
        contentView.findViewById(AppResources.IdRes.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(AppResources.IdRes.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClassTemplateModel.TemplateListBean.WorkListBean item = (ClassTemplateModel.TemplateListBean.WorkListBean) adapter.getItem(i);
                // A row with status 0 neither notifies the listener nor closes the popup.
                if (item.status != 0) {
                    if (WorkPopup.this.listener != null) {
                        WorkPopup.this.listener.onWorkSelected(i, item);
                    }
                    dismiss();
                }
            }
        });

        adapter = new WorkAdapter(context);
        listView.setAdapter(adapter);

        setContentView(contentView);
        // The popup covers the window, takes focus and closes on outside touches; the
        // ColorDrawable of 0 gives it a transparent background.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));

        // Runs on every dismissal, whether it comes from the cancel button, a pick, an outside
        // touch or toggle.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (WorkPopup.this.listener != null) {
                    WorkPopup.this.listener.onDismiss();
                }
            }
        });
    }

    public final void setWorkList(List<ClassTemplateModel.TemplateListBean.WorkListBean> list) {
        // More than two works cap the list height at three 99dp rows. Four works get dp2px(99)
        // times 3, so three show and the rest scroll. One or two works use WRAP_CONTENT.
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        //FIXME  更改listview高度，写死，最多显示三行
        if (list.size() > 2) {
            lp.height = ScreenUtil.dp2px(BaseApplication.getInstance(), 99) * 3;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        listView.setLayoutParams(lp);
        adapter.z(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * A call while the popup is showing only dismisses it and leaves workId unchanged; otherwise
     * workId is stored before the popup is shown.
     */
    public final void toggle(View anchorView, String workId) {
        if (isShowing()) {
            dismiss();
        } else {
            this.workId = workId;
            // Gravity 0 with zero offsets places the popup at the window's top-left, and its
            // MATCH_PARENT size lets it cover the window.
            showAtLocation(anchorView, 0, 0, 0);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    class WorkAdapter extends com.c.a.c_2<ClassTemplateModel.TemplateListBean.WorkListBean> {
        public WorkAdapter(Context context) {
            super(context,AppResources.LayoutRes.item_class_seq_pop);
        }

        @Override
        protected void a(com.c.a.a_2 helper, ClassTemplateModel.TemplateListBean.WorkListBean workListBean) {
            helper.e(AppResources.IdRes.titleView, workListBean.name);
            // 0 未开始  1 未完成  3 已结束  其余 已完成
            if (workListBean.status == 0) {
                helper.e(AppResources.IdRes.tv_status, "未开始");
                helper.bc(AppResources.IdRes.tv_status, AppResources.DrawableRes.bg_popup_work_status_over);
            } else if (workListBean.status == 1) {
                helper.e(AppResources.IdRes.tv_status, "未完成");
                helper.bc(AppResources.IdRes.tv_status, AppResources.DrawableRes.bg_popup_work_status_unfinish);
            } else if (workListBean.status == 3) {
                helper.e(AppResources.IdRes.tv_status, "已结束");
                helper.bc(AppResources.IdRes.tv_status, AppResources.DrawableRes.bg_popup_work_status_over);
            } else {
                helper.e(AppResources.IdRes.tv_status, "已完成");
                helper.bc(AppResources.IdRes.tv_status, AppResources.DrawableRes.bg_popup_work_status_finish);
            }

            // Each row's last line shows its workEndTime after a deadline label.
            helper.e(AppResources.IdRes.datelineView, StringUtil.concat("截止时间：", workListBean.workEndTime));
        }
    }

    /**
     * onShow follows a toggle that shows the popup. onWorkSelected receives the row index before
     * the popup closes. onDismiss comes with every close.
     */
    public interface WorkListener {
        void onShow();

        void onWorkSelected(int i, ClassTemplateModel.TemplateListBean.WorkListBean workBean);

        void onDismiss();
    }
}
