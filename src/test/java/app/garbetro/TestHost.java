package app.garbetro;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.me.Grid;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

    static GenericStack stack(Item item, long amount) {
        return new GenericStack(AEItemKey.of(item), amount);
    }

    static ItemStack pattern(List<GenericStack> in, List<GenericStack> out) {
        return PatternDetailsHelper.encodeProcessingPattern(in.toArray(new GenericStack[0]), out.toArray(new GenericStack[0]));
    }

    /** The seed cycle 1 wheat_seeds + 1 bone_meal -> 1 wheat + 1 wheat_seeds: seeds {wheat_seeds: 1}. */
    ItemStack seedCyclePattern() {
        return pattern(List.of(stack(Items.f_42404_, 1), stack(Items.f_42499_, 1)),
                List.of(stack(Items.f_42405_, 1), stack(Items.f_42404_, 1)));
    }

    /** A crafter on a powered grid: the given patterns in slots 0.., then the seed cycle, READY and seeded; storage then full. */
    RecursiveProxyBlockEntity seededCrafter(ItemStack... first) {
        RecursiveProxyBlockEntity be = buildCrafter(new BlockPos(0, 64, 0));
        grid.getEnergyService().injectPower(1.0E6, Actionable.MODULATE);
        grid.connect(be.getMainNode().getNode());
        grid.getStorageService().insert(AEItemKey.of(Items.f_42404_), 1, Actionable.MODULATE, IActionSource.empty());
        for (int i = 0; i < first.length; i++) {
            be.setPattern(i, first[i]);
            tickUntil(() -> !be.cycleLocked());
        }
        be.setPattern(first.length + 1, seedCyclePattern());
        tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        be.replenishSeedsFromNetwork();
        grid.getStorageService().setCapacity(0);
        return be;
    }

    /** An AE2 CPU's push of p, holding its first input for n crafts. */
    static boolean push(RecursiveProxyBlockEntity be, IPatternDetails p, long n) {
        KeyCounter held = new KeyCounter();
        held.add(p.getInputs()[0].getPossibleInputs()[0].what(), n);
        return be.pushPattern(p, new KeyCounter[] {held});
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
