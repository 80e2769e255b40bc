// Stand-in for Forge 1.20.1's EventPriority (not the real enum).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
