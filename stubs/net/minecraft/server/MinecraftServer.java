// Stand-in for Minecraft 1.20.1's MinecraftServer (not the real class): a task queue that
// runs on the next tick, its levels, and the players' open menus.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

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

    /** tickServer: the queued work, each level's tick, then each player's open menu sends what changed. */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        for (ServerLevel level : levels) {
            level.m_8793_(hasTimeLeft);
        }
        for (ServerLevel level : levels) {
            for (ServerPlayer player : level.m_6907_()) {
                if (player.f_36096_ != null) {
                    player.f_36096_.m_38946_();
                }
            }
        }
    }
}
