// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Makes the header of every refresh layout that has none. */
public interface c_2 {
    RefreshHeader b(Context context, RefreshLayout layout);
}
