/*
 * ImageView that can paint a small filled circle, a badge, over the top-right corner of its image.
 * setBadgeVisible stores a flag and invalidates the view, and onDraw draws the circle after the
 * normal image drawing whenever that flag is set. init builds the fill paint and the radius once,
 * from every constructor.
 */
package com.lornevel.stulibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lornevel.library.util.ScreenUtil;

public class BadgeImageView extends ImageView {
    private float badgeRadius;
    private Paint paint;
    private int direction = 1;
    /**
     * Read only in init, so changing it afterwards does not recolor the paint.
     */
    private int badgeColor = Color.RED;
    private boolean badgeVisible;

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init();
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init();
    }

    public BadgeImageView(Context context) {
        super(context);
        init();
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(badgeRadius);
        paint.setColor(badgeColor);
        paint.setStyle(Paint.Style.FILL);

        // The radius is 3 dp as converted by ScreenUtil.dp2px, so the badge keeps roughly the same
        // physical size across screen densities.
        badgeRadius = ScreenUtil.dp2px(getContext(), 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(badgeVisible) {
            // Center at (width − r, r) with radius r, so the circle touches the top and right
            // edges of the view and never spills outside it.
            canvas.drawCircle(getWidth() - badgeRadius, badgeRadius, badgeRadius, paint);
        }
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        invalidate();
    }

}
