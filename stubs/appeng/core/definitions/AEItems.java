// Stand-in for AE2's AEItems (not the real class): the processing pattern item.
package appeng.core.definitions;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AEItems {
    public static final Item PROCESSING_PATTERN = BuiltInRegistries.f_257033_.register(
            new ResourceLocation("ae2", "processing_pattern"), new Item(new Item.Properties()));

    private AEItems() {
    }
}
