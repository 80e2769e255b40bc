/*
 * Wraps a CraftStep as an AE2 IPatternDetails so that the crafting system can schedule it. Inputs
 * become single-option IInput entries with multiplier 1, and outputs are passed through unchanged.
 * The definition item is a ghost built on first use that encodes the step through
 * GhostPatternRegistry. Equality and hashing use a precomputed map of summed amounts keyed by
 * direction and id, so two keys with the same merged amounts are equal whatever their list order
 * or net flag.
 */
package app.garbetro;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 交给 AE2 的一个步骤样板。相等只看输入与输出（按 KeyIds 合并后的数量），不看是否为净样板。
 * 样板定义是运行时幽灵物品，GhostPatternRegistry 能把它映射回步骤。
 */
public final class CraftTaskKey implements IPatternDetails {
    private final CraftSolver.CraftStep data;
    private final boolean net;
    /** 相等比较用：按 KeyIds 合并后的输入与输出数量（步骤不变，构造时算一次）。 */
    private final Map<String, Long> amounts = new HashMap<>();
    private AEItemKey definition;

    CraftTaskKey(CraftSolver.CraftStep data, boolean net) {
        this.data = data;
        this.net = net;
        // The "in " and "out " prefixes keep an id used on both sides as two entries; e.g. a step
        // using 1 fluid:minecraft:water and returning 2 stores "in fluid:minecraft:water"=1 and
        // "out fluid:minecraft:water"=2.
        PatternNet.sum(data.inputs()).forEach((id, s) -> amounts.put("in " + id, s.amount()));
        PatternNet.sum(data.outputs()).forEach((id, s) -> amounts.put("out " + id, s.amount()));
    }

    /** 净输出为空时返回 null。 */
    public static CraftTaskKey ofOrNull(PatternNet net) {
        // Keys built here always carry the net flag; a net with no outputs would describe a step
        // that produces nothing, so no key is made for it.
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
        // Created once and then reused; the ghost gets an empty source, so no source tag is
        // written into it.
        if (definition == null) {
            definition = AEItemKey.of(GhostPatternRegistry.ghostOf(new PatternNet(data.inputs(), data.outputs(),
                    ItemStack.f_41583_)));
        }
        return definition;
    }

    @Override
    public IInput[] getInputs() {
        return data.inputs().stream().map(Input::new).toArray(IInput[]::new);
    }

    @Override
    public GenericStack[] getOutputs() {
        return data.outputs().toArray(new GenericStack[0]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftTaskKey k && k.amounts.equals(amounts);
    }

    @Override
    public int hashCode() {
        return amounts.hashCode();
    }

    @Override
    public String toString() {
        return "CraftTaskKey" + data;
    }

    private record Input(GenericStack stack) implements IInput {
        @Override
        public GenericStack[] getPossibleInputs() {
            return new GenericStack[] {stack};
        }

        @Override
        public long getMultiplier() {
            return 1;
        }

        @Override
        public boolean isValid(AEKey input, Level level) {
            // Accepts only a key equal to the stored stack's key; no substitutes are allowed.
            return input.equals(stack.what());
        }

        @Override
        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
