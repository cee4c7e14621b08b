/*
 * Process-wide singleton that runs jobs on one cached thread pool.
 */
package bzdevicesinfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared worker threads for short background jobs. */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();
    /**
     * A cached pool reuses idle threads and makes new ones when all are busy, and threads idle for
     * a minute exit. The number of threads is therefore unbounded.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
