// Stand-in for Minecraft 1.20.1's Tag (not the real interface).
package net.minecraft.nbt;

public interface Tag {
    /** getId: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
