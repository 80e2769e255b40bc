// Stand-in for AE2's ElapsedTimeTracker (not the real class): how many items the job
// makes in all, by key type.
package appeng.crafting.execution;

import java.util.HashMap;
import java.util.Map;

import appeng.api.stacks.AEKeyType;

public class ElapsedTimeTracker {
    private final Map<AEKeyType, Long> maxItems = new HashMap<>();

    void addMaxItems(long amount, AEKeyType type) {
        maxItems.merge(type, amount, Long::sum);
    }
}
