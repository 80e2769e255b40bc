// Stand-in for Minecraft 1.20.1's Blocks (not the real class).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", "air"),
            new Block(BlockBehaviour.Properties.m_284310_()));

    private Blocks() {
    }
}
