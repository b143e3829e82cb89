/*
 * An image-style option layout that uses its own set of A–D drawables. It places its up to four
 * icon children in the four corners of its box instead of in a row. Selection, answer tracking and
 * touch handling come unchanged from the base class.
 */
package com.lornevel.stuanswer.widgets.optionlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lornevel.stuanswer.R;

public class CenterOptionLayout extends OptionLayout {


	public CenterOptionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The base constructor has already run with type 0 and, through virtual dispatch, this
		// class's initIcons. Switching to 1 makes onFinishInflate add the four image options, and
		// makes click handling treat children as plain ImageViews.
		setType(1);
		initIcons();
	}

	public CenterOptionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(1);
		initIcons();
	}

	public CenterOptionLayout(Context context) {
		super(context);
		setType(1);
		initIcons();
	}

	@Override
	protected void initIcons() {
		// Fills the base class's four state arrays, with index 0..3 standing for A..D, so
		// selecting, resetting and showing answers pick these drawables.
		normalIcons[0] = R.drawable.ic_push_a;
		normalIcons[1] = R.drawable.ic_push_b;
		normalIcons[2] = R.drawable.ic_push_c ;
		normalIcons[3] = R.drawable.ic_push_d;

		selectedIcons[0] = R.drawable.ic_push_a_h;
		selectedIcons[1] = R.drawable.ic_push_b_h;
		selectedIcons[2] = R.drawable.ic_push_c_h;
		selectedIcons[3] = R.drawable.ic_push_d_h;
		
		correctIcons[0] = R.drawable.ic_push_ac;
		correctIcons[1] = R.drawable.ic_push_bc;
		correctIcons[2] = R.drawable.ic_push_cc;
		correctIcons[3] = R.drawable.ic_push_dc;
		
		wrongIcons[0] = R.drawable.ic_push_ae;
		wrongIcons[1] = R.drawable.ic_push_be;
		wrongIcons[2] = R.drawable.ic_push_ce;
		wrongIcons[3] = R.drawable.ic_push_de;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {

        // The superclass first lays children out in a line; the loop then repositions every child,
        // so only the corner placement takes effect.
        super.onLayout(changed, l, t, r, b);
        // Place children
        for(int i=0; i < getChildCount(); i++) {

            View child = getChildAt(i);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();;

            // Index parity picks the column and index < 2 picks the row, giving A top-left, B
            // top-right, C bottom-left, D bottom-right. For example, a 100x100 child at index 3 in
            // a 400x400 box gets left 300 and top 300.
            int left = (i%2 == 0) ? 0 : (r-l)-width;
            int top = (i<2) ? 0 : (b-t)-height;

            child.layout(left, top, width+left, top + height);
        }
    }
}
