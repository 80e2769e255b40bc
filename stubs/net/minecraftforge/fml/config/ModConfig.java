// Stand-in for Forge 1.20.1's ModConfig (not the real class).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
