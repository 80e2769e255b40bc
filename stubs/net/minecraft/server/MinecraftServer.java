// Stand-in for Minecraft 1.20.1's MinecraftServer (not the real class): a task queue that
// runs on the next tick, and its levels.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<ServerLevel> levels = new ArrayList<>();

    /** Queues work for the server thread; it runs on the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** getAllLevels */
    public List<ServerLevel> m_129785_() {
        return levels;
    }

    /** tickServer: the queued work, then each level's tick. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        for (ServerLevel level : levels) {
            level.m_8793_(hasTimeLeft);
        }
    }
}
