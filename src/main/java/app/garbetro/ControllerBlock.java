/*
 * Controller block that owns a RecursiveProxyBlockEntity. It creates the entity and installs a
 * ticker that calls serverTick. It rechecks formation from its m_6807_ and m_6861_ hooks, opens
 * the entity's menu on use, and adds the entity's extra drops to the normal loot. The static
 * recheck is also what CasingBlock calls for positions around a changed casing.
 */
package app.garbetro;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

/** 递归代理合成器（控制器）方块：持有 RecursiveProxyBlockEntity。 */
public class ControllerBlock extends Block implements EntityBlock {
    public ControllerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RecursiveProxyBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when f_46443_ is set or when the requested type is another block
        // entity type; this type check is what lets the cast in the ticker succeed.
        if (level.f_46443_ || type != ModRegistry.PROXY_BLOCK_ENTITY.get()) {
            return null;
        }
        return (lvl, pos, st, be) -> ((RecursiveProxyBlockEntity) be).serverTick();
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        recheck(level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos fromPos, boolean isMoving) {
        recheck(level, pos);
    }

    /** 右键：服务端打开菜单，附带 writeClientMenuData 写的数据。 */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            Object hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof RecursiveProxyBlockEntity be) {
            // writeClientMenuData fills the extra buffer that the client-side ProxyMenu
            // constructor reads back.
            NetworkHooks.openScreen(sp, be, be::writeClientMenuData);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        List<ItemStack> drops = super.m_49635_(state, level, pos, blockEntity);
        if (blockEntity instanceof RecursiveProxyBlockEntity be) {
            // The entity appends its own items to the list returned by super, and that list is
            // returned as the drops.
            be.addAdditionalDrops(level, pos, drops);
        }
        return drops;
    }

    /**
     * Package-private and static so that CasingBlock can call it for arbitrary positions;
     * positions without a proxy entity are ignored.
     */
    static void recheck(Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof RecursiveProxyBlockEntity be) {
            be.recheckFormation();
        }
    }
}
