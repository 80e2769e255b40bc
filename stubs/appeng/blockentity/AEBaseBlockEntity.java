// Stand-in for AE2's AEBaseBlockEntity (not the real class): onReady on the first server
// tick, loadTag from load, custom name, and the drops hook.
package appeng.blockentity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AEBaseBlockEntity extends BlockEntity implements Nameable {
    private Component customName;

    public AEBaseBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** AE2 calls onReady on the first server tick after the block entity joins a level. */
    @Override
    public void onLoad() {
        if (f_58857_ instanceof ServerLevel sl) {
            sl.m_7654_().execute(() -> {
                if (!m_58901_()) {
                    onReady();
                }
            });
        } else {
            onReady();
        }
    }

    public void onReady() {
    }

    @Override
    public final void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        loadTag(tag);
    }

    public void loadTag(CompoundTag tag) {
        if (tag.m_128425_("customName", 8)) {
            customName = Component.m_237113_(tag.m_128461_("customName"));
        }
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (customName != null) {
            tag.m_128359_("customName", customName.getString());
        }
    }

    @Override
    public Component m_7770_() {
        return customName;
    }

    /** Adds what the block entity carries to its block's drops. */
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
    }

    protected Item getItemFromBlockEntity() {
        return m_58900_().m_60734_().m_5456_();
    }
}
