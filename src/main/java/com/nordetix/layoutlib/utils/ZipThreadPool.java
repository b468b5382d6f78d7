/*
 * Keeps one shared worker pool behind a lazily created singleton and rebuilds the pool whenever it
 * is missing or shut down. submit, addTask and getExecutor all call checkExecutor first, so work
 * handed over after shutdown goes to a fresh pool. removeTask and shutdown act only on a live pool
 * and otherwise return at once.
 */
package com.nordetix.layoutlib.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池辅助类
 */
public class ZipThreadPool {

    private static ZipThreadPool helper = null;

    private ThreadPoolExecutor executor = null;

    private ZipThreadPool() {
    }

    private synchronized void checkExecutor() {
        // 线程池不存在或已经被关闭时，重新创建
        if (executor == null || executor.isShutdown()) {
            // With an unbounded queue the executor never starts threads beyond the single core
            // thread, so tasks run one after another in queue order.
            executor = new ThreadPoolExecutor(1, 3, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    public static synchronized ZipThreadPool getInstance() {
        if (helper == null) {
            helper = new ZipThreadPool();
        }

        return helper;
    }

    public void submit(Runnable runnable) {
        checkExecutor();

        executor.submit(runnable);
    }

    public void addTask(Runnable runnable) {
        submit(runnable);
    }

    public Executor getExecutor() {
        checkExecutor();

        return executor;
    }

    public void removeTask(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            return;
        }

        executor.remove(runnable);
    }

    public void shutdown() {
        if (executor == null || executor.isShutdown()) {
            return;
        }

        executor.shutdown();
    }
}
