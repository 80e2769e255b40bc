// Stand-in for Minecraft 1.20.1's Fluid (not the real class).
package net.minecraft.world.level.material;

public class Fluid {
}
