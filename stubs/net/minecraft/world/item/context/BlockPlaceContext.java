// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext (not the real class): where a
// player places the item in hand.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** getLevel, getPlayer, getClickedPos, getItemInHand */
public record BlockPlaceContext(Level m_43725_, Player m_43723_, BlockPos m_8083_, ItemStack m_43722_) {
}
