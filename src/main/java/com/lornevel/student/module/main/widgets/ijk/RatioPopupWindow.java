/*
 * Shows the video quality choices as a small popup with three text items, each carrying its
 * quality value as a numeric string tag. toggleAt opens or closes the popup, first highlighting
 * the current value and hiding items not in the allowed list. A tap reports the item's value
 * through RatioSelectListener and dismisses the popup, and every dismissal reports onDismiss.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.AppResources;

import java.util.ArrayList;
import java.util.List;

public class RatioPopupWindow extends PopupWindow implements View.OnClickListener {

    private RatioSelectListener listener;
    TextView highView, normalView, lowView;
    View contentView;

    Context mContext;
    List<Integer> ratioList = new ArrayList<>();

    /**
     * Inflates the three items, sets a 74 dp width and wrapped height, and makes the popup
     * focusable and closable by an outside touch, with a fully transparent background. The allowed
     * list is stored as passed.
     */
    public RatioPopupWindow(Context context, List<Integer> ratios, RatioSelectListener listener) {
        super(context);

        mContext = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(AppResources.LayoutRes.player_popup_ratio, null);
        highView = (TextView) contentView.findViewById(AppResources.IdRes.tv_high);
        highView.setOnClickListener(this);
        normalView = (TextView) contentView.findViewById(AppResources.IdRes.tv_normal);
        normalView.setOnClickListener(this);
        lowView = (TextView) contentView.findViewById(AppResources.IdRes.tv_low);
        lowView.setOnClickListener(this);
        this.setContentView(contentView);

        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(ScreenUtil.dp2px(mContext,74));
        this.setFocusable(true);

        setOutsideTouchable(true);
        this.update();

        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (RatioPopupWindow.this.listener != null)
                    RatioPopupWindow.this.listener.onDismiss();
            }
        });
        ratioList = ratios;
    }

    /**
     * If the popup is open, the call closes it. Otherwise the items are refreshed and the popup is
     * placed at the bottom with an x offset of the anchor's left minus half the screen width, e.g.
     * 900 − 1920/2 = −60. The listener is then told the popup is shown.
     */
    public final void toggleAt(View v, int ratio) {
        if (isShowing()) {
            dismiss();
        } else {
            updateItem(highView, ratio);
            updateItem(normalView, ratio);
            updateItem(lowView, ratio);

            int offsetX = v.getLeft() - ScreenUtil.getScreenWidth(mContext) / 2;
            Logger2.e("offsetX=" + offsetX);
            showAtLocation(v, Gravity.BOTTOM, offsetX, 0);
            listener.onPopupShown();
        }
    }


    /**
     * Tags must be numeric strings, since parseInt throws otherwise. The matching item gets the
     * highlight color and the rest white. With a null or empty allowed list, visibility is left as
     * it was.
     */
    private void updateItem(TextView tv, int ratio) {

        String tag = (String) tv.getTag();
        int tagInt = Integer.parseInt(tag);
        if (tagInt == ratio) {
            tv.setTextColor(mContext.getResources().getColor(AppResources.ColorRes.color_ffd400));
        } else {
            tv.setTextColor(mContext.getResources().getColor(AppResources.ColorRes.white));
        }
        //隐藏不在列表中的清晰度
        if(ratioList!=null&&ratioList.size()>0){
            if(ratioList.contains(tagInt)){
                tv.setVisibility(View.VISIBLE);
            }else {
                tv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        int tagInt = Integer.parseInt(tag);
        if (listener != null) {
            listener.onRatioSelected(tagInt);
        }
        dismiss();
    }

    /**
     * onPopupShown fires after the popup shows. onRatioSelected fires before the dismiss, which
     * then triggers onDismiss.
     */
    public interface RatioSelectListener {

        public void onRatioSelected(int ratio);

        public void onPopupShown();

        void onDismiss();
    }


}
