package app.garbetro;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 运行时样板定义（幽灵）物品。 */
public final class RuntimeGhosts {
    private RuntimeGhosts() {
    }

    public static Item runtimeDefinitionItem() {
        return ModRegistry.RUNTIME_DEFINITION.get();
    }

    public static boolean isRuntimeGhost(ItemStack stack) {
        return stack != null && stack.m_150930_(runtimeDefinitionItem());
    }
}
