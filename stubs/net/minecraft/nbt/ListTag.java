// Stand-in for Minecraft 1.20.1's ListTag (not the real class).
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes any mix of tag types, unlike Minecraft's ListTag, which rejects an element of another
 * type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte m_7060_() {
        return 9;
    }

    /** getElementType */
    public int m_7264_() {
        return isEmpty() ? 0 : get(0).m_7060_();
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.m_6426_()));
        return copy;
    }

    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
