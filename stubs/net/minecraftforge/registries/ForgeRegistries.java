// Stand-in for Forge 1.20.1's ForgeRegistries (not the real class): Forge's views
// of the vanilla registries.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only four registries here; Forge's class has many more.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = of(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = of(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = of(BuiltInRegistries.f_257049_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = of(BuiltInRegistries.f_256818_);

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> of(MappedRegistry<V> vanilla) {
        return new IForgeRegistry<>() {
            @Override
            public ResourceLocation getKey(V value) {
                return vanilla.m_7981_(value);
            }

            @Override
            public V getValue(ResourceLocation key) {
                return vanilla.m_7745_(key);
            }

            @Override
            public void register(ResourceLocation key, V value) {
                vanilla.register(key, value);
            }
        };
    }
}
