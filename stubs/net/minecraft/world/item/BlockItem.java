// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem (not the real class).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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

    /** place: sets the block, then loads the stack's BlockEntityTag into its block entity. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_43725_().m_7731_(context.m_8083_(), block.m_49966_(), 11)) {
            return InteractionResult.FAIL;
        }
        m_40582_(context.m_43725_(), context.m_43723_(), context.m_8083_(), context.m_43722_());
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    /** updateCustomBlockEntityTag: the block entity's save merged with BlockEntityTag, loaded back if it changed. */
    public static boolean m_40582_(Level level, Player player, BlockPos pos, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        BlockEntity be = level.m_7702_(pos);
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
