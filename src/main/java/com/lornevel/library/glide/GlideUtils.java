package com.lornevel.library.glide;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void loadImage(FragmentActivity activity, ImageView view, int placeholder, String url, int width, int height) {
        Glide.with(activity).load(url).placeholder(placeholder).error(placeholder).override(width, height).into(view);
    }
}
