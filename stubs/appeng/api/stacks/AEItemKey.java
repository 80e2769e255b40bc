// Stand-in for AE2's AEItemKey (not the real class).
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class AEItemKey extends AEKey {
    private final Item item;
    private final CompoundTag tag;

    private AEItemKey(Item item, CompoundTag tag) {
        this.item = item;
        this.tag = tag;
    }

    /** null for an empty stack. */
    public static AEItemKey of(ItemStack stack) {
        return stack == null || stack.m_41619_() ? null : of(stack.m_41720_(), stack.m_41783_());
    }

    public static AEItemKey of(ItemLike item) {
        return of(item.m_5456_(), null);
    }

    static AEItemKey of(Item item, CompoundTag tag) {
        return item == null || new ItemStack(item).m_41619_() ? null : new AEItemKey(item, tag == null ? null : tag.m_6426_());
    }

    public Item getItem() {
        return item;
    }

    public ItemStack toStack() {
        return toStack(1);
    }

    public ItemStack toStack(int count) {
        ItemStack stack = new ItemStack(item, count);
        stack.m_41751_(tag == null ? null : tag.m_6426_());
        return stack;
    }

    @Override
    public AEKeyType getType() {
        return AEKeyType.items();
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.f_257033_.m_7981_(item);
    }

    @Override
    CompoundTag tag() {
        return tag;
    }

    @Override
    public Component getDisplayName() {
        return toStack().m_41611_();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEItemKey k && k.item == item && Objects.equals(k.tag, tag);
    }

    @Override
    public int hashCode() {
        return item.hashCode() * 31 + Objects.hashCode(tag);
    }
}
