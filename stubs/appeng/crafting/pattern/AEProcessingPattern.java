// Stand-in for AE2's AEProcessingPattern (not the real class): the inputs and outputs
// that a processing pattern stack encodes in its tag ("in" and "out" lists of generic stacks).
package appeng.crafting.pattern;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;

public class AEProcessingPattern implements IPatternDetails {
    private final AEItemKey definition;
    private final GenericStack[] sparseInputs;
    private final GenericStack[] sparseOutputs;

    public AEProcessingPattern(AEItemKey definition) {
        this.definition = definition;
        CompoundTag tag = Objects.requireNonNull(definition.toStack().m_41783_(), "pattern has no tag");
        this.sparseInputs = read(tag.m_128437_("in", 10));
        this.sparseOutputs = read(tag.m_128437_("out", 10));
        if (sparseOutputs.length == 0 || sparseOutputs[0] == null) {
            throw new IllegalArgumentException("pattern has no primary output");
        }
    }

    private static GenericStack[] read(ListTag list) {
        GenericStack[] out = new GenericStack[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.m_128728_(i).m_128456_() ? null : GenericStack.readTag(list.m_128728_(i));
        }
        return out;
    }

    public GenericStack[] getSparseInputs() {
        return sparseInputs;
    }

    public GenericStack[] getSparseOutputs() {
        return sparseOutputs;
    }

    @Override
    public AEItemKey getDefinition() {
        return definition;
    }

    /**
     * Each non-empty slot becomes its own input at its full amount with multiplier 1, whereas AE2
     * first merges slots of the same key into one input whose multiplier is their summed amount.
     */
    @Override
    public IInput[] getInputs() {
        List<IInput> inputs = new ArrayList<>();
        for (GenericStack s : sparseInputs) {
            if (s != null) {
                inputs.add(new Input(s));
            }
        }
        return inputs.toArray(new IInput[0]);
    }

    /**
     * Outputs with the same key stay separate here, whereas AE2 merges them.
     */
    @Override
    public GenericStack[] getOutputs() {
        return java.util.Arrays.stream(sparseOutputs).filter(Objects::nonNull).toArray(GenericStack[]::new);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEProcessingPattern p && p.definition.equals(definition);
    }

    @Override
    public int hashCode() {
        return definition.hashCode();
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
            return input.equals(stack.what());
        }

        @Override
        public AEKey getRemainingKey(AEKey template) {
            return null;
        }
    }
}
