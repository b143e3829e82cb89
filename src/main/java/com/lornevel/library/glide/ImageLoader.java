package com.lornevel.library.glide;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /** placeholder 为 0 时不显示占位图 */
    public static void loadImage(FragmentActivity activity, ImageView view, int placeholder, String path) {
        if (placeholder != 0) {
            Glide.with(activity).load(path).placeholder(placeholder).into(view);
        } else {
            Glide.with(activity).load(path).into(view);
        }
    }
}
