// Stand-in for Minecraft 1.20.1's Recipe (not the real interface): a recipe's
// id, ingredients and result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    /** getId */
    ResourceLocation m_6423_();

    /** getIngredients (a NonNullList in the game) */
    List<Ingredient> m_7527_();

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);
}
