/*
 * Places four picture options in the corners of the layout instead of a row or column. It uses its
 * own drawables for the normal, selected, correct and wrong states. All selection, answer and
 * marking behaviour comes from OptionLayout; only the image set and the final child positions
 * change.
 */
package com.lornevel.student.module.main.widgets.optionlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lornevel.student.module.main.AppResources;

public class CenterOptionLayout extends OptionLayout {
    public CenterOptionLayout(Context context) {
        super(context);
        // The parent constructor already ran this class's loadImageResources override while the
        // type was 0. Switching to type 1 here makes onFinishInflate build the four ImageViews
        // itself, and the images are then loaded a second time.
        setType(1);
        loadImageResources();
    }

    public CenterOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(1);
        loadImageResources();
    }

    public CenterOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(1);
        loadImageResources();
    }

    /**
     * Fills the same four-slot arrays the parent uses, with index 0 to 3 matching options A to D.
     * Unlike the parent version it never sets an orientation, because onLayout places the children
     * itself.
     */
    @Override
    protected void loadImageResources() {
        normalImageIds[0] = AppResources.DrawableRes.ic_push_a;
        normalImageIds[1] = AppResources.DrawableRes.ic_push_b;
        normalImageIds[2] = AppResources.DrawableRes.ic_push_c;
        normalImageIds[3] = AppResources.DrawableRes.ic_push_d;
        selectedImageIds[0] = AppResources.DrawableRes.ic_push_a_h;
        selectedImageIds[1] = AppResources.DrawableRes.ic_push_b_h;
        selectedImageIds[2] = AppResources.DrawableRes.ic_push_c_h;
        selectedImageIds[3] = AppResources.DrawableRes.ic_push_d_h;
        correctImageIds[0] = AppResources.DrawableRes.ic_push_ac;
        correctImageIds[1] = AppResources.DrawableRes.ic_push_bc;
        correctImageIds[2] = AppResources.DrawableRes.ic_push_cc;
        correctImageIds[3] = AppResources.DrawableRes.ic_push_dc;
        wrongImageIds[0] = AppResources.DrawableRes.ic_push_ae;
        wrongImageIds[1] = AppResources.DrawableRes.ic_push_be;
        wrongImageIds[2] = AppResources.DrawableRes.ic_push_ce;
        wrongImageIds[3] = AppResources.DrawableRes.ic_push_de;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent layout pass runs first and then every child is moved, so the corner positions
        // below replace the linear arrangement.
        super.onLayout(changed, l, t, r, b);
        final int count = getChildCount();

        // 四个选项分别放在左上、右上、左下、右下四个角
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Child positions are relative to this layout, so r - l is its width. With width 400
            // and a 100-wide child, indices 1 and 3 start at x 300 while 0 and 2 stay at 0.
            // Indices 2 and 3 sit at the layout height minus the child height.
            int offsetX = i % 2 == 0 ? 0 : r - l - childWidth;
            int offsetY = i < 2 ? 0 : b - t - childHeight;
            child.layout(offsetX, offsetY, offsetX + childWidth, offsetY + childHeight);
        }
    }
}
