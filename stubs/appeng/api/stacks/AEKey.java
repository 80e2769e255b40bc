// Stand-in for AE2's AEKey (not the real class): a kind of resource (item or fluid) and its
// save/packet forms.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AEKey {
    public abstract AEKeyType getType();

    /** The registry id of the item or fluid. */
    public abstract ResourceLocation getId();

    /** The item's NBT, or null. */
    CompoundTag tag() {
        return null;
    }

    public abstract Component getDisplayName();

    public final CompoundTag toTagGeneric() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("#c", getType().getId().toString());
        tag.m_128359_("id", getId().toString());
        if (tag() != null) {
            tag.m_128365_("tag", tag().m_6426_());
        }
        return tag;
    }

    /** null when the tag names no known type or resource. */
    public static AEKey fromTagGeneric(CompoundTag tag) {
        try {
            AEKeyType type = AEKeyType.fromId(new ResourceLocation(tag.m_128461_("#c")));
            return type == null ? null : type.loadKeyFromTag(tag);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void writeKey(FriendlyByteBuf buf, AEKey key) {
        buf.m_130085_(key.getType().getId());
        buf.m_130085_(key.getId());
        buf.m_130079_(key.tag());
    }

    public static AEKey readKey(FriendlyByteBuf buf) {
        return AEKeyType.fromId(buf.m_130281_()).readFromPacket(buf);
    }

    @Override
    public String toString() {
        return getId().toString();
    }
}
