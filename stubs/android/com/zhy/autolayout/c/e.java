// Stand-in for AutoLayout's screen helper under the short name the code calls (com.zhy.autolayout.c.e,
// not served by any registry): the status bar height in pixels, read from the platform's dimension.
package com.zhy.autolayout.c;

import android.content.Context;
import android.content.res.Resources;

public final class e {

    private e() {
    }

    /** Status bar height in pixels, or 0 when the platform does not name one. */
    public static int dx(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
