package app.garbetro;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

/** 交给 AE2 的一个步骤样板。 */
public final class CraftTaskKey implements IPatternDetails {
    private final CraftSolver.CraftStep data;
    private final boolean net;

    CraftTaskKey(CraftSolver.CraftStep data, boolean net) {
        this.data = data;
        this.net = net;
    }

    public static CraftTaskKey ofOrNull(PatternNet net) {
        return net.outputs().isEmpty() ? null : new CraftTaskKey(new CraftSolver.CraftStep(net.inputs(), net.outputs()), true);
    }

    public CraftSolver.CraftStep data() {
        return data;
    }

    public boolean isNet() {
        return net;
    }

    @Override
    public AEItemKey getDefinition() {
        return null;
    }

    @Override
    public IInput[] getInputs() {
        return new IInput[0];
    }

    @Override
    public GenericStack[] getOutputs() {
        return data.outputs().toArray(new GenericStack[0]);
    }
}
