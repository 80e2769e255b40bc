// Stand-in for Minecraft 1.20.1's FormattedCharSequence (not the real interface): text laid
// out for drawing.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The characters in visual order (stand-in only). */
    String text();
}
