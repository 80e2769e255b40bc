// Stand-in for AE2's CraftingCPUCluster (not the real class): a crafting CPU
// with its co-processor count.
package appeng.me.cluster.implementations;

import appeng.api.networking.crafting.ICraftingCPU;
import appeng.crafting.execution.CraftingCpuLogic;

public class CraftingCPUCluster implements ICraftingCPU {
    public final CraftingCpuLogic craftingLogic = new CraftingCpuLogic(this);
    private final int coProcessors;

    public CraftingCPUCluster(int coProcessors) {
        this.coProcessors = coProcessors;
    }

    public int getCoProcessors() {
        return coProcessors;
    }

    @Override
    public boolean isBusy() {
        return craftingLogic.hasJob();
    }
}
