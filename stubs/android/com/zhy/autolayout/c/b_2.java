// Stand-in for AutoLayout's size helper under the short name the code calls (com.zhy.autolayout.c.b_2,
// not served by any registry). AutoLayout would scale a design-width size to the screen; the
// stand-in scales by 1, so the size comes back as given.
package com.zhy.autolayout.c;

public final class b_2 {

    private b_2() {
    }

    /** Height in design pixels to screen pixels: unchanged. */
    public static int hF(int size) {
        return size;
    }
}
