// Stand-in for AE2's ICraftingProvider (not the real interface).
package appeng.api.networking.crafting;

import java.util.List;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNodeService;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;
import appeng.me.service.CraftingService;

public interface ICraftingProvider extends IGridNodeService {
    List<IPatternDetails> getAvailablePatterns();

    default int getPatternPriority() {
        return 0;
    }

    boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputHolder);

    boolean isBusy();

    /** Asks the node's grid to read this provider's patterns again. */
    static void requestUpdate(IManagedGridNode managedNode) {
        IGrid grid = managedNode.getGrid();
        if (grid != null && grid.getCraftingService() instanceof CraftingService cs) {
            cs.refreshNodeCraftingProvider(managedNode.getNode());
        }
    }
}
