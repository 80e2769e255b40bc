/*
 * Converts a PatternNet to a ghost stack of the runtime definition item and back. ghostOf writes
 * the input and output stack lists, plus the source pattern when it can be restored, under one
 * compound tag. get reads those lists back with the same keys, skipping entries that
 * GenericStack.readTag returns null for. When no source was stored, get uses an empty source.
 */
package app.garbetro;

import appeng.api.stacks.GenericStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/** 幽灵样板与它代表的 PatternNet 互转：净输入、净输出与来源样板都写在幽灵物品的 tag 里。 */
public final class GhostPatternRegistry {
    static final String NET_TAG = "vallaria_net";

    private GhostPatternRegistry() {
    }

    static ItemStack ghostOf(PatternNet net) {
        ItemStack ghost = new ItemStack(RuntimeGhosts.runtimeDefinitionItem());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("in", write(net.inputs()));
        tag.m_128365_("out", write(net.outputs()));
        // Only a non-empty source is stored; on read an absent "source" key becomes an empty
        // source, so both sides agree.
        if (net.canRestoreSource()) {
            tag.m_128365_("source", net.source().m_41739_(new CompoundTag()));
        }
        ghost.m_41784_().m_128365_(NET_TAG, tag);
        return ghost;
    }

    /** 不是幽灵样板时返回 null。 */
    public static PatternNet get(ItemStack ghost) {
        // The tag read below happens only for stacks that RuntimeGhosts recognises as ghosts.
        if (!RuntimeGhosts.isRuntimeGhost(ghost)) {
            return null;
        }
        CompoundTag tag = ghost.m_41783_().m_128469_(NET_TAG);
        ItemStack source = tag.m_128425_("source", Tag.f_178203_) ? ItemStack.m_41712_(tag.m_128469_("source")) : ItemStack.f_41583_;
        // Both lists are read with the same keys and element type that write used.
        return new PatternNet(read(tag.m_128437_("in", Tag.f_178203_)), read(tag.m_128437_("out", Tag.f_178203_)), source);
    }

    private static ListTag write(List<GenericStack> stacks) {
        ListTag list = new ListTag();
        stacks.forEach(s -> list.add(GenericStack.writeTag(s)));
        return list;
    }

    private static List<GenericStack> read(ListTag list) {
        List<GenericStack> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GenericStack s = GenericStack.readTag(list.m_128728_(i));
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }
}
