// Stand-in for Minecraft 1.20.1's RegistryAccess (not the real interface): what recipes take
// to build their results; the stand-in registries are global, so it holds none.
package net.minecraft.core;

public interface RegistryAccess {
}
