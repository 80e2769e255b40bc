package app.garbetro;

import net.minecraft.world.item.ItemStack;

/** 幽灵样板 → 它代表的 PatternNet。 */
public final class GhostPatternRegistry {
    private GhostPatternRegistry() {
    }

    public static PatternNet get(ItemStack ghost) {
        return null;
    }
}
