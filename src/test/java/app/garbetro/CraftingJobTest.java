/*
 * Runs whole AE2 crafting jobs against one crafter in TestHost's grid. startJob forms and seeds
 * the crafter, stocks bone meal, builds a minimal plan and hands it to a fresh CPU. Each test then
 * ticks the host and checks where outputs, power and bone meal end up, covering the order in which
 * power is paid, per-push outputs, waiting for power, bulk mode and the per-tick push cap. The
 * config values are static, so resetConfig restores both touched values after each test.
 */
package app.garbetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.KeyCounter;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.service.EnergyService;
import appeng.me.service.StorageService;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CraftingJobTest {
    private final TestHost host = new TestHost();
    private final AEItemKey boneMeal = AEItemKey.of(Items.f_42499_);
    private final AEItemKey wheat = AEItemKey.of(Items.f_42405_);
    private final StorageService storage = host.grid.getStorageService();
    private final EnergyService energy = host.grid.getEnergyService();
    private final RecursiveProxyBlockEntity be = host.buildCrafter(new BlockPos(0, 64, 0));

    @AfterEach
    void resetConfig() {
        AddonConfig.CRAFT_POWER_FE.set(0);
        AddonConfig.GARBETRO_CALCULATION_MODE.set(false);
    }

    /** Formed, READY, seeded, on a grid with gridPower AE; a CPU runs the offered bone_meal -> wheat runs times. */
    private CraftingCPUCluster startJob(double gridPower, int coProcessors, long runs) {
        energy.injectPower(gridPower, Actionable.MODULATE);
        host.grid.connect(be.getMainNode().getNode());
        // One Items.f_42404_ for replenishSeedsFromNetwork to pull, and runs bone meal for the
        // job.
        storage.insert(AEItemKey.of(Items.f_42404_), 1, Actionable.MODULATE, IActionSource.empty());
        storage.insert(boneMeal, runs, Actionable.MODULATE, IActionSource.empty());
        assertTrue(be.setPattern(0, host.seedCyclePattern()));
        host.tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        be.replenishSeedsFromNetwork();
        IPatternDetails offered = be.getAvailablePatterns().get(0);
        // used and the proxy plan below describe one run of the offered pattern per bone meal.
        // usedItems answers used, and every other call answers Map.of(offered, runs), which is the
        // shape patternTimes returns.
        KeyCounter used = new KeyCounter();
        used.add(boneMeal, runs);
        // AE2's planner is not rebuilt: the plan answers what submitJob reads.
        ICraftingPlan plan = (ICraftingPlan) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ICraftingPlan.class},
                (p, m, a) -> m.getName().equals("usedItems") ? used : Map.of(offered, runs));
        CraftingCPUCluster cpu = new CraftingCPUCluster(coProcessors);
        host.grid.getCraftingService().addCpu(cpu);
        // The test expects null from submitJob when the job is accepted.
        assertNull(host.grid.getCraftingService().submitJob(plan, IActionSource.empty()));
        return cpu;
    }

    @Test
    void jobEndsWithOutputsInStorageEachPushPaidFeThenBufferThenGrid() {
        // A fake FE store holding 25. extractEnergy gives at most what is left, getEnergyStored
        // reports the remainder, and every other call answers true.
        int[] fe = {25};
        be.attachCapability(ForgeCapabilities.ENERGY, (IEnergyStorage) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IEnergyStorage.class}, (p, m, a) -> switch (m.getName()) {
                    case "extractEnergy" -> {
                        int taken = Math.min(fe[0], (int) a[0]);
                        fe[0] -= taken;
                        yield taken;
                    }
                    case "getEnergyStored" -> fe[0];
                    default -> true;
                }));
        AddonConfig.CRAFT_POWER_FE.set(10);
        be.injectAEPower(15, Actionable.MODULATE);
        CraftingCPUCluster cpu = startJob(1000, 0, 4);
        // With room for only 2 wheat, after 10 ticks 2 of the 4 sit in the crafter's buffer and
        // the CPU stays busy.
        storage.setCapacity(2);
        host.tick(10);
        assertEquals(Map.of(wheat, 2L), be.pendingOutputsSnapshot());
        assertTrue(cpu.isBusy());

        storage.setCapacity(Long.MAX_VALUE);
        host.tickUntil(() -> !cpu.isBusy());
        assertEquals(4, storage.extract(wheat, Long.MAX_VALUE, Actionable.SIMULATE, IActionSource.empty()));
        // Each push costs 10. Two pushes are paid in FE (25 down to 5, too little for a third).
        // The other two draw 20 AE: all 15 from the crafter's buffer, then 5 from the grid (1000
        // down to 995).
        assertEquals(5, fe[0]);
        assertEquals(0, be.getAECurrentPower(), 1e-9);
        assertEquals(995, energy.getStoredPower(), 1e-9);
    }

    /** A plain step 2 wheat_seeds + 2 bone_meal -> 2 wheat also makes the cycle's item: each push gets its own outputs. */
    @Test
    void eachOfferedStepDeliversItsOwnNetOutputs() {
        // Slot 1 gets an ordinary step that also makes wheat.
        assertTrue(be.setPattern(1, TestHost.pattern(List.of(TestHost.stack(Items.f_42404_, 2), TestHost.stack(Items.f_42499_, 2)),
                List.of(TestHost.stack(Items.f_42405_, 2)))));
        host.tickUntil(() -> !be.cycleLocked());
        CraftingCPUCluster cpu = startJob(1000, 0, 8);
        host.tickUntil(() -> !cpu.isBusy());
        assertEquals(8, storage.extract(wheat, Long.MAX_VALUE, Actionable.SIMULATE, IActionSource.empty()));
        // Pushing slot 1 once after the job leaves exactly that step's 2 wheat in the buffer, not
        // the cycle's output.
        assertTrue(TestHost.push(be, be.getAvailablePatterns().get(1), 1));
        assertEquals(Map.of(wheat, 2L), be.pendingOutputsSnapshot());
    }

    @Test
    void pushWithoutPowerIsRefusedUntilPowerComesBackAndTheOpenMenuFollows() {
        ProxyMenu client = host.open(be, new ServerPlayer(host.level));
        // With only 5 AE on the grid, after 3 ticks the crafter is waiting for power and the CPU
        // still holds both bone meal.
        CraftingCPUCluster cpu = startJob(5, 0, 2);
        host.tick(3);
        assertTrue(be.isPowerWaiting());
        assertTrue(client.snapshot.powerWaiting());
        assertEquals(2, cpu.craftingLogic.getInventory().list.get(boneMeal));

        energy.injectPower(100, Actionable.MODULATE);
        host.tickUntil(() -> !cpu.isBusy());
        assertFalse(be.isPowerWaiting());
        // The extra ticks give the next snapshot time to reach the open menu.
        host.tick(5);
        assertFalse(client.snapshot.powerWaiting());
    }

    @Test
    void garbeTroModeLiftsTheBudgetDispatchesInBulkAndRollsBackWhenPowerIsShort() {
        AddonConfig.GARBETRO_CALCULATION_MODE.set(true);
        // With bulk mode on and only 25 AE, the first tick lets 2 runs through and the CPU keeps
        // the other 1998 bone meal.
        CraftingCPUCluster cpu = startJob(25, 0, 2000);
        host.tick(1);
        assertEquals(Map.of(wheat, 2L), be.pendingOutputsSnapshot());
        assertEquals(1998, cpu.craftingLogic.getInventory().list.get(boneMeal));

        energy.injectPower(1.0E5, Actionable.MODULATE);
        host.tick(1);
        // Once power arrives, the next tick delivers all 1998 remaining runs at once, beyond the
        // 1024 limit seen in the normal mode.
        assertEquals(Map.of(wheat, 1998L), be.pendingOutputsSnapshot());
        storage.setCapacity(3);
        host.tick(1);
        assertTrue(cpu.isBusy(), "the job waits for the bulk's outputs too");
        storage.setCapacity(Long.MAX_VALUE);
        host.tickUntil(() -> !cpu.isBusy());
    }

    @Test
    void atMost1024PushesATick() {
        // Outside GarbeTro mode, 1100 runs on a CPU with 2000 co-processors stop at 1024 pushes in
        // the first tick.
        startJob(1.0E5, 2000, 1100);
        host.tick(1);
        assertEquals(Map.of(wheat, 1024L), be.pendingOutputsSnapshot());
    }
}
