// Stand-in for JLog (a logging library, not served): logs to android.util.Log and, with a storage set, to daily files.
package com.jiongbull.jlog;

/**
 * Where finished log files go. {@link Logger} calls upload on a background thread when it starts
 * a new log file (so the older ones are finished) and when {@link Logger#upload()} is called.
 */
public interface IStorage {
    void upload(Logger logger);
}
