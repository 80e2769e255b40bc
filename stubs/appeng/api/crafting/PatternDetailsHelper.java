// Stand-in for AE2's PatternDetailsHelper (not the real class): encodes and decodes
// processing patterns.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;
import appeng.crafting.pattern.AEProcessingPattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PatternDetailsHelper {
    private PatternDetailsHelper() {
    }

    public static ItemStack encodeProcessingPattern(GenericStack[] sparseInputs, GenericStack[] sparseOutputs) {
        ItemStack stack = new ItemStack(AEItems.PROCESSING_PATTERN);
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_("in", write(sparseInputs));
        tag.m_128365_("out", write(sparseOutputs));
        return stack;
    }

    private static ListTag write(GenericStack[] stacks) {
        ListTag list = new ListTag();
        for (GenericStack s : stacks) {
            list.add(s == null ? new CompoundTag() : GenericStack.writeTag(s));
        }
        return list;
    }

    /**
     * Only processing patterns count here, unlike AE2, which also accepts crafting, smithing-table
     * and stonecutting patterns.
     */
    public static boolean isEncodedPattern(ItemStack stack) {
        return stack != null && stack.m_150930_(AEItems.PROCESSING_PATTERN);
    }

    /** null when the stack is not a pattern or its tag does not decode. */
    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        if (!isEncodedPattern(stack)) {
            return null;
        }
        try {
            return new AEProcessingPattern(AEItemKey.of(stack));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
