// Stand-in for the click tracker the code calls as com.tracking.ClickTracker (no library by that name is served
// by any registry): analytics hooks, which do nothing here.
package com.tracking;

import android.view.View;

public final class ClickTracker {

    private ClickTracker() {
    }

    public static void track(View view) {
    }

    public static void trackClick(View view) {
    }
}
