// Stand-in for AE2's appeng.crafting.execution.CraftingCpuLogic (not the real class): a CPU's job, inventory and
// per-tick operation counters.
package appeng.crafting.execution;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.GenericStack;
import appeng.crafting.inv.ListCraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;

public class CraftingCpuLogic {
    final CraftingCPUCluster cluster;
    private ExecutingCraftingJob job;
    private final ListCraftingInventory inventory = new ListCraftingInventory();
    private final int[] usedOps = new int[3];

    public CraftingCpuLogic(CraftingCPUCluster cluster) {
        this.cluster = cluster;
    }

    /** Extracts the plan's used items into the CPU inventory, then runs the plan's patterns as tasks. */
    public GenericStack trySubmitJob(IGrid grid, ICraftingPlan plan, IActionSource source) {
        if (job != null) {
            return plan.finalOutput();
        }
        GenericStack missing = CraftingCpuHelper.tryExtractInitialItems(plan, grid, inventory, source);
        if (missing != null) {
            return missing;
        }
        job = new ExecutingCraftingJob(plan);
        return null;
    }

    public boolean hasJob() {
        return job != null;
    }

    public ListCraftingInventory getInventory() {
        return inventory;
    }
}
