/*
 * Gives the registered runtime definition item and tests whether a stack is one that carries net
 * pattern data.
 */
package app.garbetro;

import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 运行时样板定义（幽灵）物品：CraftTaskKey 交给 AE2 时的样板定义。 */
public final class RuntimeGhosts {
    private RuntimeGhosts() {
    }

    public static Item runtimeDefinitionItem() {
        return ModRegistry.RUNTIME_DEFINITION.get();
    }

    /** 带净样板数据的运行时定义物品。 */
    public static boolean isRuntimeGhost(ItemStack stack) {
        // Returns false for null, for any other item, for a stack with no tag, and when NET_TAG is
        // not of type Tag.f_178203_.
        return stack != null && stack.m_150930_(runtimeDefinitionItem()) && stack.m_41783_() != null
                && stack.m_41783_().m_128425_(GhostPatternRegistry.NET_TAG, Tag.f_178203_);
    }
}
