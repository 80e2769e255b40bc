// Stand-in for AE2's AEFluidKey (not the real class).
package appeng.api.stacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class AEFluidKey extends AEKey {
    private final Fluid fluid;

    private AEFluidKey(Fluid fluid) {
        this.fluid = fluid;
    }

    public static AEFluidKey of(Fluid fluid) {
        return new AEFluidKey(fluid);
    }

    @Override
    public AEKeyType getType() {
        return AEKeyType.fluids();
    }

    @Override
    public ResourceLocation getId() {
        return BuiltInRegistries.f_257020_.m_7981_(fluid);
    }

    /**
     * Shows the registry id as plain text, whereas AE2 shows the fluid's translated name; the key
     * also holds no NBT here.
     */
    @Override
    public Component getDisplayName() {
        return Component.m_237113_(getId().toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AEFluidKey k && k.fluid == fluid;
    }

    @Override
    public int hashCode() {
        return fluid.hashCode();
    }
}
