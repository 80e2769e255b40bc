// Stand-in for Minecraft 1.20.1's Items (not the real class): the vanilla items the
// mod, its tests and the example use, registered on first use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties()));
    public static final Item f_42447_ = register("water_bucket", new Item(new Item.Properties().m_41495_(f_42446_)));
    public static final Item f_42404_ = register("wheat_seeds", new Item(new Item.Properties()));
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    public static final Item f_42499_ = register("bone_meal", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", path), item);
    }
}
