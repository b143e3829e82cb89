/*
 * String helpers: joining with a delimiter, an emptiness test and formatting a millisecond
 * duration as a clock string.
 */
package com.lornevel.stulibrary.util;

import java.util.Formatter;
import java.util.Locale;

public class StringUtil {
    public static String concat(String... strings) {
        return join(strings, "");
    }

    public static String join(String[] array, String delimiter) {
        if (array == null) {
            return null;
        }

        int arraySize   = array.length;
        int delimSize   = (delimiter == null || delimiter.equals("") ? 0 : delimiter.length());
        // Only a capacity hint: the first element's length plus the delimiter, times the count, or
        // 16 per slot when the first is null; {"ab","c"} with "," gives 6.
        int bufSize     = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0]
                .length()) + delimSize) * arraySize);
        StringBuilder buf   = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(delimiter);
            }

            // Null elements add nothing but still get delimiters: {"a", null, "b"} with "," gives
            // a,,b.
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }

        return buf.toString();
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
    /**
     * 格式化时间
     */
    public static String formatDuration(int milliseconds) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Keeps whole seconds only and drops sub-second parts: 3725000 ms gives 1:02:05 and 65000
        // gives 01:05, with hours shown only when there is at least one.
        int totalSeconds =  milliseconds / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
