/*
 * A process-wide singleton, created eagerly, that wraps one fixed thread pool for background
 * Runnables.
 */
package com.jallatec.tongxing.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance = new ThreadPoolManager();

    /**
     * Uses one more thread than there are CPU cores, for example 9 threads on 8 cores. Extra tasks
     * wait in the pool's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
