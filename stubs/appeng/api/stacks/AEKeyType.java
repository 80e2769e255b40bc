// Stand-in for AE2's AEKeyType (not the real class): the item and fluid key types.
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public abstract class AEKeyType {
    private static final AEKeyType ITEMS = new AEKeyType(new ResourceLocation("ae2", "i")) {
        @Override
        AEKey fromId(ResourceLocation id, CompoundTag tag) {
            return AEItemKey.of(BuiltInRegistries.f_257033_.m_7745_(id), tag);
        }
    };
    private static final AEKeyType FLUIDS = new AEKeyType(new ResourceLocation("ae2", "f")) {
        // Fluid keys here drop the read tag, unlike AE2's, which keep NBT.
        @Override
        AEKey fromId(ResourceLocation id, CompoundTag tag) {
            var fluid = BuiltInRegistries.f_257020_.m_7745_(id);
            return fluid == null ? null : AEFluidKey.of(fluid);
        }
    };
    private final ResourceLocation id;

    private AEKeyType(ResourceLocation id) {
        this.id = id;
    }

    public static AEKeyType items() {
        return ITEMS;
    }

    public static AEKeyType fluids() {
        return FLUIDS;
    }

    public ResourceLocation getId() {
        return id;
    }

    static AEKeyType fromId(ResourceLocation id) {
        return ITEMS.id.equals(id) ? ITEMS : FLUIDS.id.equals(id) ? FLUIDS : null;
    }

    abstract AEKey fromId(ResourceLocation id, CompoundTag tag);

    AEKey loadKeyFromTag(CompoundTag tag) {
        return fromId(new ResourceLocation(tag.m_128461_("id")), tag.m_128425_("tag", 10) ? tag.m_128469_("tag") : null);
    }

    AEKey readFromPacket(FriendlyByteBuf buf) {
        return fromId(buf.m_130281_(), buf.m_130260_());
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
