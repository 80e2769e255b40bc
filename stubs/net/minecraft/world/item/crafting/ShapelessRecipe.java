// Stand-in for Minecraft 1.20.1's ShapelessRecipe (not the real class): its
// ingredients in any order make its result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public record ShapelessRecipe(ResourceLocation m_6423_, ItemStack result, List<Ingredient> m_7527_) implements Recipe<Container> {
    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }
}
