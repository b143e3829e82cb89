// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.f;

import com.scwang.smartrefresh.layout.a.j;

/** Load-more listener: called when a load-more starts. */
public interface a_2 {
    void b(j refreshLayout);
}
