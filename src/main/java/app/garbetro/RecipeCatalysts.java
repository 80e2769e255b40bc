/*
 * Finds the ingredients that a recipe hands back unchanged, looking recipes up by id in the shared
 * RecipeIndex. indexVersion exposes that index's rebuild counter, and prewarm builds the index
 * ahead of time.
 */
package app.garbetro;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** 配方催化剂：配方中原样返还的原料。 */
public final class RecipeCatalysts {
    private RecipeCatalysts() {
    }

    public static int indexVersion() {
        return RecipeIndex.version;
    }

    public static void prewarm(Level level) {
        RecipeIndex.index(level);
    }

    /** 合成剩余物是它自己的原料：id -> 槽数。 */
    public static Map<String, Long> catalystAmounts(String recipeId, Level level) {
        Map<String, Long> out = new LinkedHashMap<>();
        Recipe<?> r = RecipeIndex.index(level).byId().get(recipeId);
        if (r != null) {
            for (Ingredient ing : r.m_7527_()) {
                for (ItemStack s : ing.m_43908_()) {
                    ItemStack rest = s.m_41720_().getCraftingRemainingItem(s);
                    // An unknown recipe id gives an empty map. Each listed stack whose crafting
                    // remainder is the same item adds 1. So an ingredient listing two such items
                    // adds 1 under each of two ids, and two slots of one such item give that id 2.
                    if (!rest.m_41619_() && rest.m_41720_() == s.m_41720_()) {
                        out.merge(RecipeIndex.id(s), 1L, Long::sum);
                    }
                }
            }
        }
        return out;
    }
}
