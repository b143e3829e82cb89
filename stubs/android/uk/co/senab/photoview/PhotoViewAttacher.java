// Stand-in for PhotoView 1.x's PhotoViewAttacher (uk.co.senab.photoview, not served by any registry):
// only the tap listener type the app implements.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /** Called when the photo view is tapped; x and y are in the view's pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
