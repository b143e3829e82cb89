// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown at the bottom while a load-more runs. */
public interface RefreshFooter {
    View getView();
}
