/*
 * Runs tasks on a cached thread pool: each gets an idle thread or a new one, so downloads run in
 * parallel with no fixed limit.
 */
package io.melrevan.virtualapp.download.strategy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks on background threads.
 */
public class TaskExecutor {

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
