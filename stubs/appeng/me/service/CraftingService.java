// Stand-in for AE2's CraftingService (not the real class): the grid's crafting CPUs, and the
// patterns of the crafting providers registered through the grid's nodes.
package appeng.me.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.me.Grid;
import appeng.me.cluster.implementations.CraftingCPUCluster;

public class CraftingService implements ICraftingService {
    private final Grid grid;
    private final Set<ICraftingCPU> cpus = new LinkedHashSet<>();
    private final Map<IGridNode, ICraftingProvider> providers = new LinkedHashMap<>();
    private final Map<IPatternDetails, List<ICraftingProvider>> patterns = new LinkedHashMap<>();

    public CraftingService(Grid grid) {
        this.grid = grid;
    }

    /** Reads the node's provider again (joined, left, or its patterns changed). */
    public void refreshNodeCraftingProvider(IGridNode node) {
        ICraftingProvider provider = node.getService(ICraftingProvider.class);
        if (provider == null) {
            return;
        }
        if (node.getGrid() == grid) {
            providers.put(node, provider);
        } else {
            providers.remove(node);
        }
        patterns.clear();
        for (ICraftingProvider p : providers.values()) {
            for (IPatternDetails details : p.getAvailablePatterns()) {
                patterns.computeIfAbsent(details, k -> new ArrayList<>()).add(p);
            }
        }
    }

    public List<ICraftingProvider> getProviders(IPatternDetails details) {
        return patterns.getOrDefault(details, List.of());
    }

    public void addCpu(CraftingCPUCluster cpu) {
        cpus.add(cpu);
    }

    @Override
    public Set<ICraftingCPU> getCpus() {
        return cpus;
    }

    /** AE2 ticks each grid's services at the end of the server tick: every CPU runs its job. */
    public void onServerEndTick() {
        for (ICraftingCPU cpu : cpus) {
            ((CraftingCPUCluster) cpu).craftingLogic.tickCraftingLogic(this);
        }
    }

    void onStored(AEKey what, long amount) {
        for (ICraftingCPU cpu : cpus) {
            ((CraftingCPUCluster) cpu).craftingLogic.onStored(what, amount);
        }
    }

    /** Submits the plan to the first idle CPU; returns the first missing stack, or null once it is running. */
    public GenericStack submitJob(ICraftingPlan plan, IActionSource source) {
        for (ICraftingCPU cpu : cpus) {
            if (!cpu.isBusy() && cpu instanceof CraftingCPUCluster cluster) {
                return cluster.craftingLogic.trySubmitJob(grid, plan, source);
            }
        }
        return plan.finalOutput();
    }
}
