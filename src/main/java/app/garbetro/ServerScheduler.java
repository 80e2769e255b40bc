/*
 * Runs submitted work one task at a time, in submission order, on a single daemon thread, so the
 * thread never keeps the JVM alive.
 */
package app.garbetro;

import com.vallaria.VallaRia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 服务端线程之外的后台执行器（单个守护线程）：求解与配方预热在此运行。 */
final class ServerScheduler {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "VallaRia-worker");
        t.setDaemon(true);
        return t;
    });

    private ServerScheduler() {
    }

    static void run(Runnable work) {
        EXECUTOR.execute(() -> {
            // Any throw is logged here, and the same worker thread then goes on to the next task.
            try {
                work.run();
            } catch (Throwable t) {
                VallaRia.LOGGER.error("[VallaRia][scheduler] 后台任务失败", t);
            }
        });
    }
}
