// Stand-in for AE2's GenericStack (not the real record).
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;

public record GenericStack(AEKey what, long amount) {
    /**
     * A null stack throws here, whereas AE2 writes an empty tag.
     */
    public static CompoundTag writeTag(GenericStack stack) {
        CompoundTag tag = stack.what().toTagGeneric();
        tag.m_128356_("#", stack.amount());
        return tag;
    }

    public static GenericStack readTag(CompoundTag tag) {
        AEKey key = AEKey.fromTagGeneric(tag);
        return key == null ? null : new GenericStack(key, tag.m_128454_("#"));
    }
}
