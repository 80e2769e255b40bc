// Stand-in for Minecraft 1.20.1's Tag (not the real interface).
package net.minecraft.nbt;

public interface Tag {
    /** TAG_BYTE, TAG_INT, TAG_COMPOUND */
    byte f_178194_ = 1;
    byte f_178196_ = 3;
    byte f_178203_ = 10;

    /** getId: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
