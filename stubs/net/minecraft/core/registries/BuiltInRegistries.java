// Stand-in for Minecraft 1.20.1's BuiltInRegistries (not the real class).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only ITEM falls back to air for an unknown id here; Minecraft's BLOCK and FLUID are defaulted
 * registries too, to air and empty.
 */
public final class BuiltInRegistries {
    /** ITEM, defaulted to air (registered by Items). */
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(null) {
        @Override
        public Item m_7745_(ResourceLocation id) {
            Item item = super.m_7745_(id);
            return item != null ? item : super.m_7745_(new ResourceLocation("minecraft", "air"));
        }
    };
    /** FLUID. */
    public static final MappedRegistry<net.minecraft.world.level.material.Fluid> f_257020_ = new MappedRegistry<>(null);
    /** BLOCK. */
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(null);
    /** BLOCK_ENTITY_TYPE. */
    public static final MappedRegistry<BlockEntityType<?>> f_257049_ = new MappedRegistry<>(null);
    /** MENU. */
    public static final MappedRegistry<MenuType<?>> f_256818_ = new MappedRegistry<>(null);

    private BuiltInRegistries() {
    }
}
