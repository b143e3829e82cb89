// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.j;

/** Refresh listener: called when a refresh starts. */
public interface c_2 {
    void a(j refreshLayout);
}
