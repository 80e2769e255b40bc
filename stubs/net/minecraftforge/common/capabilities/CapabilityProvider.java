// Stand-in for Forge 1.20.1's CapabilityProvider (not the real class):
// capabilities attached to an object (as AttachCapabilitiesEvent does), looked up by type.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider {
    private final Map<Capability<?>, Object> attached = new HashMap<>();

    /** Attaches an instance for the capability. */
    public <T> void attachCapability(Capability<T> cap, T instance) {
        attached.put(cap, instance);
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        Object instance = attached.get(cap);
        return instance == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) instance);
    }

    public final <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }
}
