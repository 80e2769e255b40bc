// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager (not the real class): the
// level's recipes.
package net.minecraft.world.item.crafting;

public class RecipeManager {
}
