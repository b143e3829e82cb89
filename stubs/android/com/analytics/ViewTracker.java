// Stand-in for the view tracker the code calls as com.analytics.ViewTracker (no library by that name is
// served by any registry): attaches analytics data to a view, which does nothing here.
package com.analytics;

import android.view.View;

public final class ViewTracker {

    private ViewTracker() {
    }

    public static void setViewData(View view, Object data) {
    }
}
