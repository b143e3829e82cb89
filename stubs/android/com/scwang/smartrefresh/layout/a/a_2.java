// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Makes the footer of every refresh layout that has none. */
public interface a_2 {
    RefreshFooter a(Context context, RefreshLayout layout);
}
