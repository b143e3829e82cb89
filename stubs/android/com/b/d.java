// Stand-in for the click tracker the code calls by its short name com.b.d (no library is served under
// that name): a(view) is an analytics hook, which does nothing here.
package com.b;

import android.view.View;

public final class d {

    private d() {
    }

    public static void a(View view) {
    }
}
