// Stand-in for PhotoView 1.x's PhotoView (uk.co.senab.photoview, not served by any registry): an
// ImageView that reports taps through PhotoViewAttacher.OnViewTapListener. No pinch zoom.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float lastTouchX;
    private float lastTouchY;
    private boolean touched;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A tap on the view calls the listener with the tap's place in the view (its centre when not known). */
    public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
        if (listener == null) {
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float x = touched ? lastTouchX : getWidth() / 2f;
                float y = touched ? lastTouchY : getHeight() / 2f;
                touched = false;
                listener.onViewTap(v, x, y);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            touched = true;
        }
        return super.onTouchEvent(event);
    }
}
