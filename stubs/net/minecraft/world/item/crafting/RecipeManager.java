// Stand-in for Minecraft 1.20.1's RecipeManager (not the real class): the
// level's recipes.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private volatile Map<ResourceLocation, Recipe<?>> byName = Map.of();

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return byName.values();
    }

    /** replaceRecipes: the given recipes, by id, take the place of all others. */
    public void m_44024_(Iterable<Recipe<?>> recipes) {
        Map<ResourceLocation, Recipe<?>> map = new LinkedHashMap<>();
        for (Recipe<?> r : recipes) {
            map.put(r.m_6423_(), r);
        }
        byName = map;
    }
}
