// Stand-in for JLog (a logging library, not served): logs to android.util.Log and, with a storage set, to daily files.
package com.jiongbull.jlog.util;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Where log files live and how they are named: {@code [prefix_]yyyy-MM-dd.log} for 24-hour
 * segments, {@code [prefix_]yyyy-MM-dd_HH.log} (HH = first hour of the segment) for shorter ones,
 * dated in UTC plus the zone offset.
 */
public final class LogUtils {
    public static final String LOG_EXT = ".log";
    public static final String ZIP_EXT = ".zip";

    private LogUtils() {
    }

    /** The absolute log directory, ending with a separator: logDir if absolute, else under external storage. */
    public static String genDirPath(String logDir) {
        String dir = logDir == null ? "" : logDir;
        File base = new File(dir).isAbsolute() ? new File(dir)
                : new File(Environment.getExternalStorageDirectory(), dir);
        String path = base.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The name of the file that holds the lines logged at timeMillis. */
    public static String genFileName(long timeMillis, long zoneOffset, String prefix, int segment) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(timeMillis + zoneOffset);
        int seg = Math.max(1, Math.min(24, segment));
        StringBuilder sb = new StringBuilder();
        if (prefix != null && !prefix.isEmpty()) {
            sb.append(prefix).append('_');
        }
        sb.append(String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)));
        if (seg < 24) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            sb.append(String.format(Locale.US, "_%02d", hour - hour % seg));
        }
        return sb.append(LOG_EXT).toString();
    }

    /** The .log files in dir, or null when dir cannot be listed. */
    public static File[] getLogFiles(File dir) {
        if (dir == null) {
            return null;
        }
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().endsWith(LOG_EXT);
            }
        });
    }

    /**
     * The finished log files among files: .log files of this prefix (any, when the prefix is
     * empty) other than the one being written now.
     */
    public static File[] filterLogFiles(File[] files, long zoneOffset, String prefix, int segment) {
        if (files == null) {
            return new File[0];
        }
        String current = genFileName(System.currentTimeMillis(), zoneOffset, prefix, segment);
        List<File> out = new ArrayList<File>();
        for (File f : files) {
            if (f == null) {
                continue;
            }
            String name = f.getName();
            if (!name.endsWith(LOG_EXT) || name.equals(current)) {
                continue;
            }
            if (prefix != null && !prefix.isEmpty() && !name.startsWith(prefix + "_")) {
                continue;
            }
            out.add(f);
        }
        return out.toArray(new File[0]);
    }

    /** Packs a log file into name.zip beside it and deletes the log file. Returns the zip. */
    public static File zipLogs(File logFile) throws IOException {
        String name = logFile.getName();
        String base = name.endsWith(LOG_EXT) ? name.substring(0, name.length() - LOG_EXT.length()) : name;
        File zip = new File(logFile.getParentFile(), base + ZIP_EXT);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        InputStream in = null;
        try {
            out.putNextEntry(new ZipEntry(name));
            in = new FileInputStream(logFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        } finally {
            if (in != null) {
                in.close();
            }
            out.close();
        }
        if (!logFile.delete()) {
            throw new IOException("cannot delete " + logFile);
        }
        return zip;
    }
}
