// Stand-in for the click tracker the code calls as com.analytics.ClickTracker (no library by that name is
// served by any registry): analytics hooks, which do nothing here.
package com.analytics;

import android.view.View;

public final class ClickTracker {

    private ClickTracker() {
    }

    public static void onClick(View view) {
    }

    public static void trackClick(View view) {
    }
}
