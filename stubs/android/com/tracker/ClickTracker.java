// Stand-in for the click tracker the code calls as com.tracker.ClickTracker (no library by that name is served
// by any registry): analytics hooks, which do nothing here.
package com.tracker;

import android.view.View;

public final class ClickTracker {

    private ClickTracker() {
    }

    public static void track(View view) {
    }

    public static void trackClick(View view) {
    }
}
