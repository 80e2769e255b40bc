// Stand-in for Minecraft 1.20.1's Level (not the real class): block states and block
// entities by position, block callbacks on change, neighbour updates, game time, the recipe manager, and drops.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final RegistryAccess registryAccess = new RegistryAccess() {
    };
    /** Stand-in for the item entities that broken blocks drop. */
    public final List<ItemStack> droppedItems = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** setBlock: the old block's onRemove, the new block entity, the new block's onPlace, then the neighbours. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        old.m_60734_().m_6810_(old, this, pos, state, false);
        if (state.m_60734_() instanceof EntityBlock eb && m_7702_(pos) == null) {
            BlockEntity be = eb.m_142194_(pos, state);
            if (be != null) {
                m_151523_(be);
            }
        }
        if (!f_46443_) {
            state.m_60734_().m_6807_(state, this, pos, old, false);
        }
        m_46672_(pos, state.m_60734_());
        return true;
    }

    /** setBlockEntity */
    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_(), be);
        be.onLoad();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            be.m_7651_();
        }
    }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** destroyBlock: on a server level the drops land in droppedItems. */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        if (dropBlock && this instanceof ServerLevel sl) {
            droppedItems.addAll(Block.m_49874_(state, sl, pos, m_7702_(pos)));
        }
        return m_7471_(pos, false);
    }

    /**
     * Stand-in for a chunk save, unload and load of the block entity at pos: its save, Forge's onChunkUnloaded, its
     * removal, then a new one of its type that loads the save before it joins the level.
     */
    public BlockEntity reloadBlockEntity(BlockPos pos) {
        BlockEntity old = m_7702_(pos);
        CompoundTag saved = old.m_187482_();
        old.onChunkUnloaded();
        m_46747_(pos);
        BlockEntity loaded = ((EntityBlock) old.m_58900_().m_60734_()).m_142194_(pos, old.m_58900_());
        loaded.m_142466_(saved);
        m_151523_(loaded);
        return loaded;
    }

    /** updateNeighborsAt */
    public void m_46672_(BlockPos pos, Block source) {
        for (Direction d : Direction.values()) {
            BlockPos n = d.offset(pos);
            BlockState ns = m_8055_(n);
            ns.m_60734_().m_6861_(ns, this, n, source, pos, false);
        }
    }

    /** blockEntityChanged */
    public void m_151543_(BlockPos pos) {
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getRecipeManager */
    public RecipeManager m_7465_() {
        return recipeManager;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** tickBlockEntities: each block entity whose block gives a ticker is ticked. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void m_46463_() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = be.m_58900_();
            if (!be.m_58901_() && state.m_60734_() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.m_142354_(this, state, be.m_58903_());
                if (ticker != null) {
                    ticker.m_155252_(this, be.m_58899_(), state, be);
                }
            }
        }
    }
}
