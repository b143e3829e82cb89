/*
 * Lists teachers with a thumbnail avatar and a name, and draws a divider between a type-2 teacher
 * and a type-3 teacher that follows it. onCreateViewHolder and onBindViewHolder delegate to public
 * create and bind methods. Items, the inflater and the item count come from BaseRecyclerAdapter,
 * and each item is cast to TeacherBean.
 */
package com.lornevel.student.module.main.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerAdapter;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.stulibrary.util.CommonUtil;

/**
 * 老师列表
 */

public class TeacherAdapter extends BaseRecyclerAdapter {

    public TeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacherView((TeacherViewHolder)holder, position);
    }

    public TeacherViewHolder createTeacherViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(AppResources.LayoutRes.item_teacher, parent, false);
        return new TeacherViewHolder(view);
    }

    public void bindTeacherView(TeacherViewHolder holder, int position) {
        TeacherBean teacher = (TeacherBean)getItem(position);

        // The avatar URL is turned into a 100 by 100 thumbnail URL through CommonUtil before
        // loading.
        holder.avatarView.setImageURI(CommonUtil.buildThumbnailUrl(teacher.avatar, 100, 100));
        holder.nameText.setText(teacher.name);

        // 主讲老师和助教分割线的显示
        holder.divider.setVisibility(View.GONE);
        // The divider is reset to GONE first because holders are reused. Skipping the last
        // position avoids reading past the list. Example: types [2, 2, 3] show the divider only at
        // position 1.
        if (position < getItemCount() - 1) {
            // 当前是主讲老师，下一个是助教
            if (teacher.type == 2 && ((TeacherBean) getItem(position + 1)).type == 3) {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Views are found once per inflated row; divider is the v_line view.
     */
    public static class TeacherViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarView;
        TextView nameText;
        View divider;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(AppResources.IdRes.iv_teacher_avatar);
            nameText = (TextView) itemView.findViewById(AppResources.IdRes.tv_teacher_name);
            divider = itemView.findViewById(AppResources.IdRes.v_line);
        }
    }
}
