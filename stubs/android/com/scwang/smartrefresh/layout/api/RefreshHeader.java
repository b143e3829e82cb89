// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown at the top while a refresh runs. */
public interface RefreshHeader {
    View getView();
}
