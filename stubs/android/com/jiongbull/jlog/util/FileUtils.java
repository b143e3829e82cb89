// Stand-in for JLog (a logging library, not served): logs to android.util.Log and, with a storage set, to daily files.
package com.jiongbull.jlog.util;

import java.io.File;
import java.io.FileFilter;

/** File helpers for the log directory. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    /** The .zip files in dir, or null when dir cannot be listed. */
    public static File[] getZipFiles(File dir) {
        if (dir == null) {
            return null;
        }
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().endsWith(LogUtils.ZIP_EXT);
            }
        });
    }
}
