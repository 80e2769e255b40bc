// Stand-in for AE2's CraftingCpuHelper (not the real class).
package appeng.crafting.execution;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.MEStorage;
import appeng.crafting.inv.ListCraftingInventory;

public final class CraftingCpuHelper {
    private CraftingCpuHelper() {
    }

    /**
     * Moves the plan's used items from network storage into the CPU inventory. When storage lacks any of
     * them, nothing moves and the first missing stack is returned; otherwise null.
     */
    public static GenericStack tryExtractInitialItems(ICraftingPlan plan, IGrid grid, ListCraftingInventory cpuInventory,
            IActionSource src) {
        MEStorage storage = grid.getStorageService().getInventory();
        for (var e : plan.usedItems()) {
            long available = storage.extract(e.getKey(), e.getLongValue(), Actionable.SIMULATE, src);
            if (available < e.getLongValue()) {
                return new GenericStack(e.getKey(), e.getLongValue() - available);
            }
        }
        for (var e : plan.usedItems()) {
            long extracted = storage.extract(e.getKey(), e.getLongValue(), Actionable.MODULATE, src);
            cpuInventory.insert(e.getKey(), extracted, Actionable.MODULATE);
        }
        return null;
    }
}
