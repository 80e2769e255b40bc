/*
 * Casing block whose m_6807_ and m_6810_ hooks ask every controller within a 5x5x5 cube around it
 * to recheck formation, because a controller can sit up to two blocks from a casing.
 */
package app.garbetro;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** 外壳方块：放下或拆掉时，重查两格内所有合成器的成型（外壳最远到两格）。 */
public class CasingBlock extends Block {
    public CasingBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        recheckAround(level, pos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        super.m_6810_(state, level, pos, newState, isMoving);
        recheckAround(level, pos);
    }

    /**
     * Visits 125 positions; ControllerBlock.recheck ignores any position without a proxy block
     * entity.
     */
    private static void recheckAround(Level level, BlockPos pos) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    ControllerBlock.recheck(level, pos.m_7918_(dx, dy, dz));
                }
            }
        }
    }
}
