/*
 * Full-screen popup with two share views and a cancel view for one ShareLectureBean. The host
 * calls setLecture and then show(anchor), and show toggles between showing and dismissing. A click
 * on either share view builds a ShareEntity from the lecture and passes it to c_2.a with request
 * code 20112, the code TemplateActivity.onActivityResult filters on when it hosts this popup.
 * Tapping the root view or cancel dismisses the popup.
 */
package com.lornevel.student.module.main.ui.template;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.ShareLectureBean;
import com.lornevel.stulibrary.util.CommonUtil;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.d.b_2;
import com.xyzlf.share.library.d.c_2;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    FragmentActivity activity;

    public SharePopupWindow(FragmentActivity a) {
        super(a);
        activity = a;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(AppResources.LayoutRes.layout_popup_share, null);

        // tapping the root view closes the popup
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        weixinView = (TextView) contentView.findViewById(AppResources.IdRes.tv_weixin);
        weixinView.setOnClickListener(this);
        weixinCircleView = (TextView) contentView.findViewById(AppResources.IdRes.tv_weixin_circle);
        weixinCircleView.setOnClickListener(this);
        cancelView = (TextView) contentView.findViewById(AppResources.IdRes.tv_cancel);
        cancelView.setOnClickListener(this);
        // The check runs once, in the constructor, so both share views stay disabled for this
        // popup's lifetime whenever CommonUtil.isWeChatAvailable returns false here.
        if (!CommonUtil.isWeChatAvailable(activity, b_2.du(activity))) {
            weixinView.setEnabled(false);
            weixinCircleView.setEnabled(false);
        }
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // ARGB value 0 is fully transparent, so this background adds no colour of its own under
        // the full-screen content.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
    }

    public void setLecture(ShareLectureBean lecture) {
        this.lecture = lecture;
    }

    /**
     * The anchor only supplies the window to attach to; NO_GRAVITY with offsets 0,0 puts the
     * match-parent content at that window's top-left corner.
     */
    public final void show(View anchorView) {
        if (this.isShowing()) {
            dismiss();
        } else {
            this.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    TextView weixinView;
    TextView weixinCircleView;
    TextView cancelView;
    ShareLectureBean lecture;

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes.tv_weixin) {
            shareTo(1);
        } else if (v.getId() == AppResources.IdRes.tv_weixin_circle) {
            shareTo(2);
        } else if (v.getId() == AppResources.IdRes.tv_cancel) {
            dismiss();
        }
    }

    /**
     * setLecture must have run before either share view is clicked, or reading lecture.title
     * throws a NullPointerException; channel is 1 for the weixin view and 2 for the circle view.
     */
    private void shareTo(int channel) {
        ShareEntity entity = new ShareEntity(lecture.title, lecture.desc);
        entity.setUrl(lecture.jumpUrl);
        entity.dk(lecture.logoUrl);
        c_2.a(activity, channel, entity, 20112);
    }
}
