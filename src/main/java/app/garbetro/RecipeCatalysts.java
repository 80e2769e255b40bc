package app.garbetro;

import java.util.Map;

import net.minecraft.world.level.Level;

/** 配方催化剂：配方中原样返还的原料。 */
public final class RecipeCatalysts {
    private RecipeCatalysts() {
    }

    public static int indexVersion() {
        return 0;
    }

    public static void prewarm(Level level) {
    }

    public static Map<String, Long> catalystAmounts(String recipeId, Level level) {
        return Map.of();
    }
}
