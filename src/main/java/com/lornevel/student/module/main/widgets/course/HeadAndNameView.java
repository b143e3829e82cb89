/*
 * Avatar and name cell for one teacher, built from its own inflated layout. setAvatar always
 * resets to the default image and loads the URL through Glide only when autoLoad is set and the
 * URL is not empty. setName trims long names before display.
 */
package com.lornevel.student.module.main.widgets.course;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.glide.GlideUtils;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.util.StringUtil;

/**
 * 头像姓名控件 传入头像姓名以及url
 */
public class HeadAndNameView extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private String teacherNo;
    private boolean avatarLoaded = false;

    public HeadAndNameView(Context context) {
        super(context);
        init(context);
    }

    public HeadAndNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadAndNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public HeadAndNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_layout_headandname, this);
        avatarView = (ImageView) findViewById(R.id.ivHead);
        nameView = (TextView) findViewById(R.id.tvTeacherName);
    }

    /**
     * description: 提前绑定 教师ID
     */
    public void setTeacherNo(String teacherNo) {
        this.teacherNo = teacherNo;
    }

    /**
     * description:  下载名师头像，autoLoad 为 false 时只显示默认头像
     */
    public void setAvatar(boolean autoLoad, final String url) {
        // Reset first so a reused cell never keeps a previous teacher's picture while the new one
        // loads or when no load happens.
        avatarView.setImageResource(R.drawable.default_avatar_new);
        if (!StringUtil.isEmpty(url) && autoLoad) {
            // The context must be a FragmentActivity or this cast fails; the image is requested at
            // 100x100 with the default avatar resource passed along.
            GlideUtils.loadImage((FragmentActivity) getContext(), avatarView, R.drawable.default_avatar_new, url, 100, 100);
        }
    }

    /**
     * description 只取名字的前4个字
     * 设置名字
     */
    public void setName(String name) {
        if (!StringUtil.isEmpty(name)) {
            // A six-character name keeps its first four characters, while null or empty names
            // reach setText unchanged.
            if (name.length() > 4) {
                name = name.substring(0, 4);
            }
        }
        nameView.setText(name);
    }

}
