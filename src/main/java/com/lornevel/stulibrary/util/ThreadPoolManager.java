/*
 * Runs background tasks on one process-wide thread pool sized from the CPU count; getInstance
 * hands out a lazily created manager whose execute forwards to that pool.
 */
package com.lornevel.stulibrary.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPoolManager {

     //CPU数量
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    //Core池大小
    private static final int corePoolSize =  cpuCount + 1;
    //最大线程池容量
    private static final int maxPoolSize = 2 * cpuCount + 1;
    //线程等待任务的存活时间
    private static final long keepAlive = 10L;

    /**
     * Names threads ThreadPool#1, ThreadPool#2 and so on, numbered across the pool's lifetime.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
           return new Thread(runnable, "ThreadPool#"+threadCounter.getAndIncrement());
        }
    };

    /**
     * On four CPUs this gives 5 core threads and up to 9 in all, with idle extras ending after 10
     * seconds; waiting tasks go to an unbounded deque.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAlive,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);


    private static ThreadPoolManager instance = null;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable r) {
        THREAD_POOL_EXECUTOR.execute(r);
    }
}
