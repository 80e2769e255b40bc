/*
 * Exercises the solver on looping patterns, first through a crafter on a powered grid and then by
 * calling CraftSolver directly. The crafter test inserts the seed cycle, waits for READY, pulls
 * the seed from grid storage, and only then sees the cycle offered to AE2 as one pattern of its
 * net inputs and outputs. It then empties the slot and checks that an older solve cannot overwrite
 * the newer EMPTY state. The second test feeds pattern lists to CraftSolver.solve to pin down each
 * status.
 */
package app.garbetro;

import static app.garbetro.TestHost.pattern;
import static app.garbetro.TestHost.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class RecursionTest {
    private final TestHost host = new TestHost();

    /**
     * Decodes each encoded pattern with no level, turns it into a solver step, and returns the
     * solution for the whole list without a crafter or ticks.
     */
    private static CraftSolver.CraftSolution solve(ItemStack... patterns) {
        return CraftSolver.solve(java.util.Arrays.stream(patterns).map(p -> PatternDecoder.decode(p, null).toStep()).toList());
    }

    @Test
    void seedCycleSolvesThroughTheCrafterAndIsOfferedOnceSeeded() throws InterruptedException {
        RecursiveProxyBlockEntity be = host.buildCrafter(new BlockPos(0, 64, 0));
        // Power, a grid connection and five seeds in storage come first, so the seed can later be
        // pulled from the network.
        host.grid.getEnergyService().injectPower(1.0E6, Actionable.MODULATE);
        host.grid.connect(be.getMainNode().getNode());
        host.grid.getStorageService().insert(AEItemKey.of(Items.f_42404_), 5, Actionable.MODULATE, IActionSource.empty());
        ItemStack p = host.seedCyclePattern();
        assertEquals(RecursiveProxyBlockEntity.RejectReason.NOT_PATTERN, be.checkPatternInsert(0, new ItemStack(Items.f_42405_)));
        host.tick(70);
        assertEquals(RecursiveProxyBlockEntity.RejectReason.NONE, be.lastReject());

        be.getTerminalPatternInventory().setItemDirect(0, p);
        assertTrue(ItemStack.m_41728_(p, be.patternAt(0)));
        // Inserting starts a solve in the background: the status is SOLVING at once and turns
        // READY only after ticks.
        assertEquals(CraftSolver.CraftStatus.SOLVING, be.displayStatus());
        host.tickUntil(() -> be.displayStatus() == CraftSolver.CraftStatus.READY);
        // The cycle takes one seed and returns it, so one seed is held back; the net effect turns
        // one bone meal into one wheat.
        assertEquals(Map.of("item:minecraft:wheat_seeds", stack(Items.f_42404_, 1)), be.requiredSeeds());
        assertEquals(List.of(stack(Items.f_42405_, 1)), be.netOutputs());
        // With the cycle solved in slot 0, slot 1 refuses the same pattern.
        assertEquals(RecursiveProxyBlockEntity.RejectReason.CYCLE_LOCKED, be.checkPatternInsert(1, p));
        assertTrue(be.getAvailablePatterns().isEmpty());

        // Expected to move the one seed the cycle needs out of grid storage.
        assertEquals(1, be.replenishSeedsFromNetwork());
        assertTrue(be.seedsReady());
        IPatternDetails offered = be.getAvailablePatterns().get(0);
        // The offer is the net: bone meal in, wheat out, with the seed kept inside the crafter.
        assertEquals(List.of(stack(Items.f_42499_, 1)), List.of(offered.getInputs()[0].getPossibleInputs()));
        assertEquals(List.of(stack(Items.f_42405_, 1)), List.of(offered.getOutputs()));
        assertEquals(PatternNet.netOf(List.of(stack(Items.f_42499_, 1)), List.of(stack(Items.f_42405_, 1))).outputs(),
                GhostPatternRegistry.get(offered.getDefinition().toStack()).outputs());
        // An entry like item:minecraft:bucket 2 adds that many of the item as an extra input;
        // bogus is expected to be skipped rather than fail.
        AddonConfig.EXTRA_COSTS.set(List.of("item:minecraft:bucket 2", "bogus"));
        try {
            assertEquals(List.of(stack(Items.f_42499_, 1), stack(Items.f_42446_, 2)),
                    java.util.Arrays.stream(be.getAvailablePatterns().get(0).getInputs()).map(i -> i.getPossibleInputs()[0]).toList());
        } finally {
            // The config value is static, so it is reset here, or it would leak into other tests.
            AddonConfig.EXTRA_COSTS.set(List.of());
        }

        be.getTerminalPatternInventory().setItemDirect(0, ItemStack.f_41583_);
        assertTrue(be.patternAt(0).m_41619_());
        assertEquals(CraftSolver.CraftStatus.EMPTY, be.displayStatus());

        // A newer solve wins: the result of the solve started before the removal is dropped.
        be.getTerminalPatternInventory().setItemDirect(0, p);
        be.getTerminalPatternInventory().setItemDirect(0, ItemStack.f_41583_);
        // The sleep gives the earlier solve time to finish, so the two ticks would apply its
        // result if it were not dropped.
        Thread.sleep(100);
        host.tick(2);
        assertEquals(CraftSolver.CraftStatus.EMPTY, be.displayStatus());
    }

    @Test
    void solverRules() {
        ItemStack aToB = pattern(List.of(stack(Items.f_42446_, 1)), List.of(stack(Items.f_42447_, 1)));
        // An output that never comes back as an input gives no cycle; an empty list gives EMPTY.
        assertEquals(CraftSolver.CraftStatus.NO_CYCLE, solve(aToB).status);
        assertEquals(CraftSolver.CraftStatus.EMPTY, solve().status);

        ItemStack seedLoop = pattern(List.of(stack(Items.f_42404_, 1), stack(Items.f_42499_, 1)),
                List.of(stack(Items.f_42405_, 1), stack(Items.f_42404_, 1)));
        ItemStack bucketLoop = pattern(List.of(stack(Items.f_42446_, 1)), List.of(stack(Items.f_42446_, 1), stack(Items.f_42447_, 1)));
        // Two separate loops, one through seeds and one through buckets, are reported as such, and
        // neither one is picked.
        assertEquals(CraftSolver.CraftStatus.MULTIPLE_CYCLES, solve(seedLoop, bucketLoop).status);

        ItemStack twoXtoY = pattern(List.of(stack(Items.f_42404_, 2)), List.of(stack(Items.f_42405_, 1)));
        ItemStack yToX = pattern(List.of(stack(Items.f_42405_, 1)), List.of(stack(Items.f_42404_, 1)));
        // Two X make one Y and that Y makes one X back, so each round loses an X.
        assertEquals(CraftSolver.CraftStatus.NOT_PRODUCTIVE, solve(twoXtoY, yToX).status);
        ItemStack xToX = pattern(List.of(stack(Items.f_42404_, 1)), List.of(stack(Items.f_42404_, 1)));
        assertEquals(CraftSolver.CraftStatus.NOT_PRODUCTIVE, solve(xToX).status);

        ItemStack xTo2Y = pattern(List.of(stack(Items.f_42404_, 1)), List.of(stack(Items.f_42405_, 2)));
        ItemStack yToXZ = pattern(List.of(stack(Items.f_42405_, 1)), List.of(stack(Items.f_42404_, 1), stack(Items.f_42499_, 1)));
        CraftSolver.CraftSolution two = solve(xTo2Y, yToXZ, aToB);
        assertEquals(CraftSolver.CraftStatus.READY, two.status);
        assertEquals(Map.of("item:minecraft:wheat_seeds", stack(Items.f_42404_, 1), "item:minecraft:wheat", stack(Items.f_42405_, 1)),
                two.requiredSeeds);
        // The cycle becomes one step and comes first; the unrelated aToB pattern is the second
        // step.
        assertEquals(2, two.steps.size());
        CraftSolver.CraftStep cycle = two.steps.get(0).data();
        // One round: 1 X gives 2 Y, then one Y gives the X back plus 1 Z, leaving 1 Y and 1 Z.
        assertEquals(List.of(stack(Items.f_42405_, 1), stack(Items.f_42499_, 1)), PatternNet.netOf(cycle.inputs(), cycle.outputs()).outputs());
        assertFalse(PatternNet.netOf(cycle.inputs(), cycle.outputs()).canRestoreSource());
    }
}
