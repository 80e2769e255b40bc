// Stand-in for Minecraft 1.20.1's BlockItem (not the real class).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    /** updateCustomBlockEntityTag: the block entity's save merged with BlockEntityTag, loaded back if it changed. */
    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        BlockEntity be = level.m_7702_(pos);
        // Skips Minecraft's check that only an operator may set the data of a block entity that
        // asks for it.
        if (level.f_46443_ || be == null || tag == null || !tag.m_128425_("BlockEntityTag", 10)) {
            return false;
        }
        CompoundTag merged = be.m_187482_();
        CompoundTag before = merged.m_6426_();
        merged.m_128391_(tag.m_128469_("BlockEntityTag"));
        if (merged.equals(before)) {
            return false;
        }
        be.m_142466_(merged);
        be.m_6596_();
        return true;
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }
}
