// Stand-in for Minecraft 1.20.1's MappedRegistry (not the real class): id <-> value maps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final T defaultValue;

    public MappedRegistry(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public synchronized T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        // An unknown id gives the constructor's default, whereas vanilla's plain MappedRegistry
        // gives null.
        return byId.getOrDefault(id, defaultValue);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
