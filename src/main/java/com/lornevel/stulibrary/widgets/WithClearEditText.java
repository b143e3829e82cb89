/*
 * EditText that shows a clear icon as its right compound drawable while it is enabled and holds
 * text, and empties the field when a tap is released over that icon. The icon comes from the
 * wl_clear_drawable attribute, or from wl_icon_del when that attribute is absent. Text changes,
 * focus changes and touches all pass through the overridden
 * setCompoundDrawablesWithIntrinsicBounds, which records the left and right drawables. The right
 * drawable stored there is what the touch hit test uses. setEnabled swaps between the text and
 * hint colors captured at construction.
 */
package com.lornevel.stulibrary.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lornevel.stulibrary.R;

/**
 * WithClearEditText Component
 */
public class WithClearEditText extends EditText implements TextWatcher {

    private Drawable leftDrawable; // left drawable。
    private Drawable rightDrawable; // right drawable
    private Drawable clearDrawable;

    /**
     * 0 means no attribute was given and selects the default icon in init.
     */
    private int clearDrawableResId;

    /**
     * Both colors are captured once in init, so setEnabled restores these original colors even if
     * the text color is changed later.
     */
    private int textColor;



    private int hintTextColor;

    public WithClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run before init, because init chooses the icon from
        // clearDrawableResId. The Context-only constructor skips it and always gets the default
        // icon.
        readAttributes(attrs);
        init(context);
    }

    public WithClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init(context);
    }

    @TargetApi(21)
    public WithClearEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
        init(context);
    }

    public WithClearEditText(Context context) {
        super(context);
        init(context);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the clear icon resource from the wl_WithClearEditText styleable. The
            // TypedArray is recycled right after the single read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.wl_WithClearEditText);
            this.clearDrawableResId = typedArray.getResourceId(R.styleable.wl_WithClearEditText_wl_clear_drawable, 0);
            typedArray.recycle();
        }
    }

    public void init(Context context) {
        // clear drawable.
        if (clearDrawableResId != 0) {
            clearDrawable = getResources().getDrawable(clearDrawableResId);
        } else {
            clearDrawable = getResources().getDrawable(R.drawable.wl_icon_del);
        }
        // The view registers itself, so the onTextChanged below runs as its own TextWatcher
        // callback.
        addTextChangedListener(this);

        this.textColor = getCurrentTextColor();
        this.hintTextColor = getCurrentHintTextColor();
    }

    /**
     * Only replaces the stored icon. The new icon appears on the next text or focus change that
     * re-applies the drawables.
     */
    public void setClearDrawable(int drawResId) {
        this.clearDrawable = getResources().getDrawable(drawResId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This signature also overrides TextView's protected onTextChanged, so the super call goes
        // to TextView's version.
        super.onTextChanged(s, start, before, count);
        if (isEnabled()) {
            Drawable[] drawables = getCompoundDrawables();
            // Top and bottom drawables are kept from the current set, while the right slot
            // switches between the clear icon and nothing. Indexes 1 and 3 are top and bottom in
            // getCompoundDrawables order.
            if (s != null && s.length() > 0) {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawables[1], clearDrawable, drawables[3]);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawables[1], null, drawables[3]);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Every drawable change in this class goes through here, so leftDrawable persists across
        // updates and rightDrawable is non-null exactly while some right icon is set.
        this.leftDrawable = left;
        this.rightDrawable = right;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus while enabled shows the icon only when there is text, and drops the top
        // and bottom drawables. Losing focus, or being disabled, hides the icon.
        if (focused && isEnabled()) {
            if (getText() != null && !TextUtils.isEmpty(getText().toString())) {
                setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, clearDrawable, null);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        // Action 1 is MotionEvent.ACTION_UP, so the field clears on release, and only while a
        // right drawable is present.
        if (1 == event.getAction() && rightDrawable != null) {
            Rect bounds = rightDrawable.getBounds();

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Hit zone is the strip from the right padding edge leftward by the icon's width. For
            // example, with width 600, paddingRight 20 and a 48 px wide icon, any x ≥ 532 clears
            // the text.
            if (bounds != null && x >= (this.getWidth() - this.getPaddingRight() - bounds.width()) &&
                    y >= 0 && y <= getHeight()) {
                // Emptying the text triggers onTextChanged, which removes the clear icon while the
                // field is enabled.
                setText("");
                // Turning the release into a cancel before passing it to super stops TextView from
                // handling it as an ordinary tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        leftDrawable = null;
        rightDrawable = null;
        clearDrawable = null;
        super.finalize();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Setting the same state again does nothing, so the text color is only swapped on a real
        // change.
        if (enabled != isEnabled()) { // only enabled a different value
            super.setEnabled(enabled);
            if (enabled) {
                // Enabled fields use the captured text color, and disabled fields show their text
                // in the captured hint color.
                setTextColor(textColor);
            } else {
                setTextColor(hintTextColor);
            }
        }
    }


}
