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
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.execution.CraftingCpuLogic;
import appeng.crafting.execution.ElapsedTimeTracker;
import appeng.crafting.inv.ListCraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CraftingJobTest {
    private final TestHost host = new TestHost();
    private final AEItemKey boneMeal = AEItemKey.of(Items.f_42499_);
    private final AEItemKey wheat = AEItemKey.of(Items.f_42405_);
    private final RecursiveProxyBlockEntity be = host.buildCrafter(new BlockPos(0, 64, 0));
    private IPatternDetails offered;

    @AfterEach
    void resetConfig() {
        AddonConfig.CRAFT_POWER_FE.set(0);
        AddonConfig.GARBETRO_CALCULATION_MODE.set(false);
    }

    /** Formed, READY, seeded, on a grid with gridPower AE, runs x bone meal in storage and a CPU running the job. */
    private CraftingCPUCluster startJob(double gridPower, int coProcessors, long runs) {
        host.grid.getEnergyService().injectPower(gridPower, Actionable.MODULATE);
        host.grid.connect(be.getMainNode().getNode());
        host.grid.getStorageService().insert(AEItemKey.of(Items.f_42404_), 1, Actionable.MODULATE, IActionSource.empty());
        host.grid.getStorageService().insert(boneMeal, runs, Actionable.MODULATE, IActionSource.empty());
        assertTrue(be.setPattern(0, host.seedCyclePattern()));
        host.tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        be.replenishSeedsFromNetwork();
        offered = be.getAvailablePatterns().get(0);
        CraftingCPUCluster cpu = new CraftingCPUCluster(coProcessors);
        host.grid.getCraftingService().addCpu(cpu);
        assertNull(host.grid.getCraftingService().submitJob(new Plan(offered, runs), IActionSource.empty()));
        return cpu;
    }

    private long stored(AEItemKey key) {
        return host.grid.getStorageService().extract(key, Long.MAX_VALUE, Actionable.SIMULATE, IActionSource.empty());
    }

    @Test
    void jobOfSeveralRunsEndsInStorageEachPushPaidFeThenBufferThenGrid() {
        int[] fe = {25};
        be.attachCapability(ForgeCapabilities.ENERGY, new Fe(fe));
        AddonConfig.CRAFT_POWER_FE.set(10);
        be.injectAEPower(15, Actionable.MODULATE);
        CraftingCPUCluster cpu = startJob(1000, 0, 4);
        host.grid.getStorageService().setCapacity(2);

        host.tick(10);
        assertEquals(Map.of(wheat, 2L), be.pendingOutputsSnapshot());
        assertTrue(cpu.isBusy());
        host.grid.getStorageService().setCapacity(Long.MAX_VALUE);
        host.tickUntil(() -> !cpu.isBusy());
        assertEquals(4, stored(wheat));
        assertTrue(be.pendingOutputsSnapshot().isEmpty());
        assertEquals(5, fe[0]);
        assertEquals(0, be.getAECurrentPower(), 1e-9);
        assertEquals(995, host.grid.getEnergyService().getStoredPower(), 1e-9);

        KeyCounter threeCrafts = new KeyCounter();
        threeCrafts.add(boneMeal, 3);
        assertTrue(be.pushPattern(offered, new KeyCounter[] {threeCrafts}));
        assertEquals(Map.of(wheat, 3L), be.pendingOutputsSnapshot());
        assertEquals(965, host.grid.getEnergyService().getStoredPower(), 1e-9);
    }

    @Test
    void pushWithoutPowerIsRefusedUntilPowerComesBack() {
        CraftingCPUCluster cpu = startJob(5, 0, 2);
        host.tick(3);
        assertTrue(be.isPowerWaiting());
        assertEquals(2, cpu.craftingLogic.getInventory().list.get(boneMeal));
        assertTrue(be.pendingOutputsSnapshot().isEmpty());

        host.grid.getEnergyService().injectPower(100, Actionable.MODULATE);
        host.tickUntil(() -> !cpu.isBusy());
        assertEquals(2, stored(wheat));
        assertFalse(be.isPowerWaiting());
    }

    @Test
    void garbeTroModeDispatchesTheRunsLeftInBulkAndRollsBackWhenPowerIsShort() throws Exception {
        AddonConfig.GARBETRO_CALCULATION_MODE.set(true);
        CraftingCPUCluster cpu = startJob(25, 0, 2000);
        host.tick(1);
        assertEquals(Map.of(wheat, 2L), be.pendingOutputsSnapshot());
        assertEquals(1998, cpu.craftingLogic.getInventory().list.get(boneMeal));

        host.grid.getEnergyService().injectPower(1.0E5, Actionable.MODULATE);
        host.tick(1);
        assertEquals(Map.of(wheat, 1998L), be.pendingOutputsSnapshot());
        Field jobField = CraftingCpuLogic.class.getDeclaredField("job");
        jobField.setAccessible(true);
        Object job = jobField.get(cpu.craftingLogic);
        assertEquals(1998, ((ListCraftingInventory) AeCpuBridge.waitingForField.get(job)).list.get(wheat));
        assertEquals(1997, ((ElapsedTimeTracker) AeCpuBridge.timeTrackerField.get(job)).getMaxItems(AEKeyType.items()));
        host.tickUntil(() -> !cpu.isBusy());
        assertEquals(2000, stored(wheat));
    }

    @Test
    void atMost1024PushesATick() {
        CraftingCPUCluster cpu = startJob(1.0E5, 2000, 1100);
        host.tick(1);
        assertEquals(Map.of(wheat, 1024L), be.pendingOutputsSnapshot());
        host.tickUntil(() -> !cpu.isBusy());
        assertEquals(1100, stored(wheat));
    }

    /** What AE2's planner would hand over: runs x the offered pattern, its inputs taken from storage. */
    private record Plan(IPatternDetails details, long runs) implements ICraftingPlan {
        public GenericStack finalOutput() {
            return new GenericStack(details.getOutputs()[0].what(), runs);
        }

        public long bytes() {
            return runs;
        }

        public boolean simulation() {
            return false;
        }

        public boolean multiplePaths() {
            return false;
        }

        public KeyCounter usedItems() {
            KeyCounter used = new KeyCounter();
            for (IPatternDetails.IInput in : details.getInputs()) {
                used.add(in.getPossibleInputs()[0].what(), in.getPossibleInputs()[0].amount() * runs);
            }
            return used;
        }

        public KeyCounter emittedItems() {
            return new KeyCounter();
        }

        public KeyCounter missingItems() {
            return new KeyCounter();
        }

        public Map<IPatternDetails, Long> patternTimes() {
            return Map.of(details, runs);
        }
    }

    private record Fe(int[] stored) implements IEnergyStorage {
        public int receiveEnergy(int max, boolean simulate) {
            stored[0] += simulate ? 0 : max;
            return max;
        }

        public int extractEnergy(int max, boolean simulate) {
            int taken = Math.min(max, stored[0]);
            stored[0] -= simulate ? 0 : taken;
            return taken;
        }

        public int getEnergyStored() {
            return stored[0];
        }

        public int getMaxEnergyStored() {
            return Integer.MAX_VALUE;
        }

        public boolean canExtract() {
            return true;
        }

        public boolean canReceive() {
            return true;
        }
    }
}
