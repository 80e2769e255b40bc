// Stand-in for AE2's CraftConfirmMenu (not the real class): holds the planned job and
// starts it on a CPU of the grid.
package appeng.menu.me.crafting;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.security.IActionSource;
import appeng.me.service.CraftingService;
import appeng.menu.AEBaseMenu;

import net.minecraft.world.entity.player.Inventory;

public class CraftConfirmMenu extends AEBaseMenu {
    private final IGrid grid;
    private ICraftingPlan result;
    private CraftingPlanSummary plan;

    public CraftConfirmMenu(int id, Inventory playerInventory, IGrid grid) {
        super(null, id, playerInventory);
        this.grid = grid;
    }

    /** The planner's result arrives (AE2's planner is not rebuilt: the host hands the plan in). */
    public void setResult(ICraftingPlan result) {
        this.result = result;
        this.plan = result == null ? null : CraftingPlanSummary.fromJob(result);
    }

    public CraftingPlanSummary getPlan() {
        return plan;
    }

    /** A simulation (a plan with missing items) is not started. */
    public void startJob() {
        if (isClientSide() || result == null || result.simulation() || grid == null) {
            return;
        }
        if (grid.getCraftingService() instanceof CraftingService cs
                && cs.submitJob(result, IActionSource.empty()) == null) {
            setResult(null);
        }
    }
}
