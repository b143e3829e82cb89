/*
 * Shows one image full screen in a popup window over a given root view, using PhotoView so the
 * image can be zoomed. The constructor builds the PhotoView first and loads imagePath into it when
 * one is given, then wraps it in the popup. loadImage can later put raw image bytes into the same
 * view, show displays the popup, and tapping the image closes it.
 */
package com.lornevel.student.module.main.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.bumptech.glide.Glide;
import com.lornevel.library.glide.ImageLoader;
import com.lornevel.student.module.main.R;
import com.lornevel.stulibrary.base.BaseActivity;

public class ImagePreviewPopup {

    private PopupWindow popupWindow;
    private Context context;
    private PhotoView photoView;
    private String imagePath;

    public ImagePreviewPopup(Context context) {
        this(context, null);
    }

    public ImagePreviewPopup(Context context, String imagePath) {
        // imagePath has to be assigned before createImageView runs on the next line, because that
        // method reads it to decide whether to load anything.
        this.imagePath = imagePath;
        this.context = context;
        // Both sizes are MATCH_PARENT, so the window covers the whole screen, and the final true
        // makes it focusable.
        popupWindow = new PopupWindow(createImageView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PreviewImagePopAnimate); // 设置动画
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set, even though it is fully transparent, so that touches
        // outside the window can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
    }

    private View createImageView(Context context) {
        photoView = new PhotoView(context);
        photoView.setBackgroundColor(0xFFffffff);
        if (!TextUtils.isEmpty(imagePath)) {
            // The context is cast to BaseActivity, so this popup must be created from such an
            // activity or the cast throws.
            ImageLoader.loadImage((BaseActivity) context, photoView, 0, imagePath);
        }

        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                // A tap anywhere on the image closes the popup.
                popupWindow.dismiss();
            }
        });
        return photoView;
    }

    public void loadImage(byte[] bytes) {
        // This uses the same BaseActivity cast, and it loads into the photoView that was built in
        // the constructor.
        Glide.with((BaseActivity) context).load(bytes).into(photoView);
    }

    public void show(View rootView) {
        // The popup is centred on the root view's window with no offset.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
