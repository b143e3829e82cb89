/*
 * Runs work off the main thread and posts results back to it. execute starts each Runnable on a
 * new thread unless poolEnabled is set, in which case it picks one of two fixed five-thread pools.
 * BackgroundTask chains these steps so that onPreExecute and onPostExecute run on the main looper
 * around doInBackground.
 */
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    public static boolean poolEnabled = false;
    private static ExecutorService defaultPool = Executors.newFixedThreadPool(5);
    private static ExecutorService alternatePool = Executors.newFixedThreadPool(5);
    private static Handler mainHandler;

    public static void runInMain(Runnable runnable) {
        // Created lazily on the main looper, so anything posted through it runs on the UI thread
        // whatever thread the caller is on.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable, boolean useAltPool) {
        if (poolEnabled) {
            if (useAltPool) {
                alternatePool.execute(runnable);
            } else {
                defaultPool.execute(runnable);
            }
        } else {
            new Thread(runnable).start();
        }
    }

    public static abstract class BackgroundTask<Result> {
        protected Runnable workRunnable;

        protected void onPreExecute() {
        }

        protected void onPostExecute(Result mResult) {
        }

        protected abstract Result doInBackground();

        public final BackgroundTask<Result> execute() {
            workRunnable = new Runnable() {
                @Override
                public void run() {
                    final Result result = doInBackground();

                    ThreadUtils.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                }
            };

            // onPreExecute is only posted here, not run, so the background work started on the
            // next step may begin before it has run.
            ThreadUtils.runInMain(new Runnable() {
                @Override
                public void run() {
                    onPreExecute();
                }
            });

            ThreadUtils.execute(workRunnable, false);

            return this;
        }
    }
}
