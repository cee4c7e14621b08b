/*
 * A singleton created with the class that wraps one single-thread executor fed with Runnables; the
 * class offers no way to shut it down.
 */
package io.melrevan.virtualapp.ui.album;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread; jobs run one after another in the order given. */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
