// Stand-in for AE2's CraftingCpuLogic (not the real class): a CPU's job, inventory and
// per-tick operation counters, and the tick that pushes the job's patterns to their providers.
package appeng.crafting.execution;

import java.util.Arrays;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.inv.ListCraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import appeng.me.service.CraftingService;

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

    /**
     * One tick: pushes up to coProcessors + 1 - sum(usedOps) runs to the providers of the job's tasks, then clears
     * usedOps. The job ends once no task has runs left and everything it waits for has come back.
     */
    public void tickCraftingLogic(CraftingService service) {
        int ops = cluster.getCoProcessors() + 1 - (usedOps[0] + usedOps[1] + usedOps[2]);
        Arrays.fill(usedOps, 0);
        if (job == null) {
            return;
        }
        boolean runsLeft = false;
        for (var task : job.tasks.entrySet()) {
            IPatternDetails details = task.getKey();
            ExecutingCraftingJob.TaskProgress progress = task.getValue();
            for (ICraftingProvider provider : service.getProviders(details)) {
                while (ops > 0 && progress.value > 0 && !provider.isBusy()) {
                    KeyCounter[] holder = extractInputs(details.getInputs());
                    if (holder == null) {
                        break;
                    }
                    if (!provider.pushPattern(details, holder)) {
                        putBack(holder);
                        break;
                    }
                    progress.value--;
                    for (GenericStack out : details.getOutputs()) {
                        job.waitingFor.insert(out.what(), out.amount(), Actionable.MODULATE);
                    }
                    ops--;
                }
            }
            runsLeft |= progress.value > 0;
        }
        if (!runsLeft && job.waitingFor.list.isEmpty()) {
            job = null;
        }
    }

    /** One run's inputs, one counter per input (the first possible input held in full); null when one is short. */
    private KeyCounter[] extractInputs(IPatternDetails.IInput[] inputs) {
        KeyCounter[] holder = new KeyCounter[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            holder[i] = new KeyCounter();
            for (GenericStack option : inputs[i].getPossibleInputs()) {
                long need = option.amount() * inputs[i].getMultiplier();
                if (inventory.extract(option.what(), need, Actionable.SIMULATE) == need) {
                    holder[i].add(option.what(), inventory.extract(option.what(), need, Actionable.MODULATE));
                    break;
                }
            }
            if (holder[i].isEmpty()) {
                putBack(holder);
                return null;
            }
        }
        return holder;
    }

    private void putBack(KeyCounter[] holder) {
        for (KeyCounter counter : holder) {
            if (counter != null) {
                counter.forEach(e -> inventory.insert(e.getKey(), e.getLongValue(), Actionable.MODULATE));
            }
        }
    }

    /** Items that reached network storage: what the job waits for is counted off. */
    public void onStored(AEKey what, long amount) {
        if (job != null) {
            job.waitingFor.extract(what, amount, Actionable.MODULATE);
        }
    }
}
