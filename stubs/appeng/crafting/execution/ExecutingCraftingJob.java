// Stand-in for AE2's ExecutingCraftingJob (not the real class): the runs left per
// pattern, and what the job still waits for.
package appeng.crafting.execution;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.crafting.inv.ListCraftingInventory;

public class ExecutingCraftingJob {
    final Map<IPatternDetails, TaskProgress> tasks = new LinkedHashMap<>();
    final ListCraftingInventory waitingFor = new ListCraftingInventory();
    final ElapsedTimeTracker timeTracker = new ElapsedTimeTracker();

    ExecutingCraftingJob(ICraftingPlan plan) {
        plan.patternTimes().forEach((details, times) -> tasks.put(details, new TaskProgress(times)));
    }

    static class TaskProgress {
        long value;

        TaskProgress(long value) {
            this.value = value;
        }
    }
}
