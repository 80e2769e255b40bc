/*
 * Wraps an existing AE2 crafting plan and passes every query through to it except simulation,
 * which is fixed to false. The results, including missingItems, are the wrapped plan's own
 * answers.
 */
package app.garbetro;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;

import java.util.Map;

/** 缺失合成：转发原计划，但 simulation() 答 false，让 AE2 照常提交。 */
public final class SimulatedCraftingPlan implements ICraftingPlan {
    private final ICraftingPlan delegate;

    public SimulatedCraftingPlan(ICraftingPlan delegate) {
        this.delegate = delegate;
    }

    @Override
    public GenericStack finalOutput() {
        return delegate.finalOutput();
    }

    @Override
    public long bytes() {
        return delegate.bytes();
    }

    @Override
    public boolean simulation() {
        // The answer is false whatever the delegate says, while missingItems still reports the
        // delegate's gaps.
        return false;
    }

    @Override
    public boolean multiplePaths() {
        return delegate.multiplePaths();
    }

    @Override
    public KeyCounter usedItems() {
        return delegate.usedItems();
    }

    @Override
    public KeyCounter emittedItems() {
        return delegate.emittedItems();
    }

    @Override
    public KeyCounter missingItems() {
        return delegate.missingItems();
    }

    @Override
    public Map<IPatternDetails, Long> patternTimes() {
        return delegate.patternTimes();
    }
}
