// Stand-in for SmartRefreshLayout 1.x (a pull-to-refresh library, not served), under the short names the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.f.a_2;
import com.scwang.smartrefresh.layout.f.c_2;

/** A layout that refreshes on a pull down and loads more on a pull up. */
public interface RefreshLayout {
    /** Sets the refresh listener. */
    RefreshLayout a(c_2 listener);

    /** Sets the load-more listener. */
    RefreshLayout a(a_2 listener);

    /** Finishes the running refresh. */
    RefreshLayout Ek();

    /** Finishes the running load-more. */
    RefreshLayout El();

    /** Starts a refresh as the program's own request (calls the refresh listener); false if one is running. */
    boolean Em();

    /** Enables or disables load-more (pull up). */
    RefreshLayout bg(boolean enabled);

    /** Enables or disables refresh (pull down). */
    RefreshLayout bh(boolean enabled);

    /** A boolean option the stand-in keeps but does not act on (the callers do not show its meaning). */
    RefreshLayout bi(boolean enabled);

    /** Finishes the running refresh, telling whether it succeeded. */
    RefreshLayout bl(boolean success);

    /** Finishes the running load-more, telling whether it succeeded. */
    RefreshLayout bm(boolean success);
}
