// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** The refresh layout as the listeners receive it. */
public interface j extends RefreshLayout {
}
