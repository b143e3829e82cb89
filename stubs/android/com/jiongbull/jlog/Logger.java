// Stand-in for JLog (a logging library, not served): logs to android.util.Log and, with a storage set, to daily files.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import com.jiongbull.jlog.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A logger. Every line goes to android.util.Log under the tag. When a storage is set, lines are
 * also appended to a file in the log directory (see {@link LogUtils#genDirPath}): one file per
 * segment of logSegment hours (24 by default: one file a day), named
 * {@code [prefix_]yyyy-MM-dd[_HH].log} in local time (UTC plus zoneOffset). When a new segment's
 * file is started, the storage is asked, on a background thread, to upload the finished files.
 *
 * <p>Made with {@link Builder}.
 */
public class Logger {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final String tag;
    private final String logDir;
    private final String logPrefix;
    private final int logSegment;
    private final long zoneOffset;
    private final IStorage storage;
    private final Object fileLock = new Object();
    private String currentFileName;
    private ExecutorService uploadExecutor;

    private Logger(Builder b) {
        this.context = b.context;
        this.tag = b.tag;
        this.logDir = b.logDir;
        this.logPrefix = b.logPrefix;
        this.logSegment = b.logSegment;
        this.zoneOffset = b.zoneOffset;
        this.storage = b.storage;
    }

    public Context getContext() {
        return context;
    }

    /** The log directory as configured (relative to external storage unless absolute). */
    public String getLogDir() {
        return logDir;
    }

    /** The file name prefix; "" for none. */
    public String getLogPrefix() {
        return logPrefix;
    }

    /** Hours covered by one log file (1 to 24). */
    public int getLogSegment() {
        return logSegment;
    }

    /** Offset of local time from UTC, in milliseconds, used to date the files. */
    public long getZoneOffset() {
        return zoneOffset;
    }

    public void d(String msg) {
        println(Log.DEBUG, "D", msg);
    }

    /** A plain line, logged at debug priority. */
    public void log(String msg) {
        println(Log.DEBUG, "D", msg);
    }

    public void i(String msg) {
        println(Log.INFO, "I", msg);
    }

    public void w(String msg) {
        println(Log.WARN, "W", msg);
    }

    public void e(String msg) {
        println(Log.ERROR, "E", msg);
    }

    /** A failure that should never happen; logged at the highest priority (never fatal). */
    public void wtf(String msg) {
        println(Log.ASSERT, "A", msg);
    }

    /** Asks the storage, on a background thread, to upload the finished log files. */
    public void upload() {
        if (storage == null) {
            return;
        }
        synchronized (this) {
            if (uploadExecutor == null) {
                uploadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "jlog-upload");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
        }
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    storage.upload(Logger.this);
                } catch (RuntimeException e) {
                    Log.w(tag, "log upload failed", e);
                }
            }
        });
    }

    private void println(int priority, String level, String msg) {
        String text = msg == null ? "null" : msg;
        Log.println(priority, tag, text);
        if (storage != null) {
            writeToFile(level, text);
        }
    }

    private void writeToFile(String level, String msg) {
        long now = System.currentTimeMillis();
        String fileName = LogUtils.genFileName(now, zoneOffset, logPrefix, logSegment);
        boolean newSegment;
        synchronized (fileLock) {
            File dir = new File(LogUtils.genDirPath(logDir));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
            String line = time.format(new Date(now + zoneOffset)) + " " + level + "/" + tag + ": " + msg + "\n";
            Writer out = null;
            try {
                out = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), UTF8);
                out.write(line);
            } catch (IOException e) {
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            newSegment = currentFileName != null && !currentFileName.equals(fileName);
            currentFileName = fileName;
        }
        if (newSegment) {
            upload();
        }
    }

    /** Builds a {@link Logger}. */
    public static class Builder {
        private final Context context;
        private String tag = "JLog";
        private String logDir = "jlog";
        private String logPrefix = "";
        private int logSegment = 24;
        private long zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        private IStorage storage;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder setTag(String tag) {
            if (tag != null && !tag.isEmpty()) {
                this.tag = tag;
            }
            return this;
        }

        /** The log directory: absolute, or relative to external storage. */
        public Builder setLogDir(String logDir) {
            if (logDir != null && !logDir.isEmpty()) {
                this.logDir = logDir;
            }
            return this;
        }

        public Builder setLogPrefix(String logPrefix) {
            this.logPrefix = logPrefix == null ? "" : logPrefix;
            return this;
        }

        /** Hours per file, 1 to 24 (values outside are clamped). */
        public Builder setLogSegment(int hours) {
            this.logSegment = Math.max(1, Math.min(24, hours));
            return this;
        }

        /** Offset of local time from UTC, in milliseconds. */
        public Builder setZoneOffset(long zoneOffset) {
            this.zoneOffset = zoneOffset;
            return this;
        }

        /** With a storage, lines are also written to files and finished files are uploaded. */
        public Builder setStorage(IStorage storage) {
            this.storage = storage;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
