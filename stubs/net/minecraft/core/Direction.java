// Stand-in for Minecraft 1.20.1's Direction (not the real enum).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** The neighbour of pos on this side (stand-in for BlockPos.relative). */
    public BlockPos offset(BlockPos pos) {
        return pos.m_7918_(dx, dy, dz);
    }
}
