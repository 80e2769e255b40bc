// Stand-in for Minecraft 1.20.1's Fluids (not the real class).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    /** WATER */
    public static final Fluid f_76193_ = BuiltInRegistries.f_257020_.register(new ResourceLocation("minecraft", "water"), new Fluid());

    private Fluids() {
    }
}
