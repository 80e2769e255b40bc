package app.garbetro;

import appeng.me.Grid;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.ModLoader;

/** The host's part in tests: the mods loaded, one server level, and ticks. */
final class TestHost {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);
    final Grid grid = new Grid();

    TestHost() {
        try {
            ModLoader.loadMods(TestHost.class.getClassLoader());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hollow 3x3x3 shell around center, with the crafter at center + (1, 0, 0). */
    RecursiveProxyBlockEntity buildCrafter(BlockPos center) {
        BlockPos controller = center.m_7918_(1, 0, 0);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = center.m_7918_(dx, dy, dz);
                    if ((dx != 0 || dy != 0 || dz != 0) && !p.equals(controller)) {
                        level.m_46597_(p, ModRegistry.CASING_BLOCK.get().m_49966_());
                    }
                }
            }
        }
        level.m_46597_(controller, ModRegistry.PROXY_BLOCK.get().m_49966_());
        tick(1);
        return (RecursiveProxyBlockEntity) level.m_7702_(controller);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.m_5705_(() -> true);
        }
    }

    /** Ticks until the condition holds (work solved off the server thread comes back through execute). */
    void tickUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached within 5 s");
            }
            tick(1);
            Thread.onSpinWait();
        }
    }
}
