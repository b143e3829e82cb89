// Stand-in for the sticky-header decoration's group listener, under the short name the code calls
// (com.a.a.a.b.c_2; the library is not served by any registry). The app implements it.
package com.a.a.a.b;

import android.view.View;

public interface c_2 {

    /** The group key of the item at position; null: the item belongs to no group. */
    String fM(int position);

    /** The header view of the group of the item at position; null: no header. */
    View fQ(int position);
}
