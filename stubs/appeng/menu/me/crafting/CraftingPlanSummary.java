// Stand-in for AE2's CraftingPlanSummary (not the real class): what the confirm screen
// shows of a plan.
package appeng.menu.me.crafting;

import appeng.api.networking.crafting.ICraftingPlan;

public class CraftingPlanSummary {
    private final boolean simulation;

    public CraftingPlanSummary(boolean simulation) {
        this.simulation = simulation;
    }

    public static CraftingPlanSummary fromJob(ICraftingPlan plan) {
        return new CraftingPlanSummary(plan.simulation());
    }

    public boolean isSimulation() {
        return simulation;
    }
}
