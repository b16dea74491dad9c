/*
 * Hands work to three static executors, all making daemon threads named sdk-scheduler. post and
 * postDelayed share one thread, so those tasks run one at a time in order. execute and
 * executeDelayed use a cached pool that adds threads as needed, so tasks there may run at the same
 * time.
 */
package app.signing;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A serial queue (post) and a background pool (execute). Delays are in milliseconds.
 */
public class Scheduler {
    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-scheduler");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ScheduledExecutorService queue = Executors.newSingleThreadScheduledExecutor(DAEMONS);
    private static final ExecutorService pool = Executors.newCachedThreadPool(DAEMONS);
    /** Only hands delayed tasks to the pool, so a busy queue does not hold them up. */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMONS);

    public static void post(Runnable task) {
        queue.execute(task);
    }

    public static void postDelayed(Runnable task, int delayMs) {
        // A delayed task still waits behind whatever the queue is running: given 500 ms while a 2
        // s task runs, it starts only after that task ends.
        queue.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static void executeDelayed(final Runnable task, int delayMs) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                pool.execute(task);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
